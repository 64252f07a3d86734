package com.torvolia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

// SKELETON: helper fills in
public class SwipeAdapter extends BaseAdapter {
	public SwipeAdapter(List<Boolean> isDefault, Context context, List<String> data, int rightWidth) {
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
	}

	public void setonRightItemClickListener1(onRightItemClickListener1 listener) {
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	public interface onRightItemClickListener1 {
		void onRightItemClick(View v, int position);
	}

	public int getCount() { return 0; }
	public Object getItem(int p) { return null; }
	public long getItemId(int p) { return p; }
	public View getView(int p, View c, ViewGroup g) { return c; }
}
