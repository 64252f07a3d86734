package com.torvolia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylenex.torvolia.R;

import java.util.List;

/**
 * 车辆评价里的门店列表，每行一个门店名
 */
public class CarEnvalutionAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public CarEnvalutionAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_car_envaluation, parent, false);
			holder.tv_storeName = (TextView) convertView.findViewById(R.id.tv_storeName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_storeName.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView tv_storeName;
	}
}
