package com.torvolia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;


import java.util.List;

// SKELETON: helper fills in
public class CarEnvalutionAdapter extends BaseAdapter {
	public CarEnvalutionAdapter(Context context, List<String> list) {
	}

	public int getCount() { return 0; }
	public Object getItem(int p) { return null; }
	public long getItemId(int p) { return p; }
	public View getView(int p, View c, ViewGroup g) { return c; }
}
