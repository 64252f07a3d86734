package com.torvolia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvolia.ui.constant.Coupons;
import com.cylenex.torvolia.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 优惠券列表：金额、使用类型、有效期（开始-结束）、说明
 */
public class CouponsAdapter extends BaseAdapter {

	private Context context;
	private List<Coupons> list;

	public CouponsAdapter(Context context, List<Coupons> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_coupons, parent, false);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_descr = (TextView) convertView.findViewById(R.id.tv_descr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Coupons coupons = list.get(position);
		// 50.0 显示为 ￥50
		holder.tv_money.setText("￥" + new DecimalFormat("0.##").format(coupons.getMoney()));
		holder.tv_title.setText(coupons.getUseType());
		holder.tv_time.setText(coupons.getStartDate() + "-" + coupons.getEndDate());
		holder.tv_descr.setText(coupons.getDescr());
		return convertView;
	}

	class ViewHolder {
		TextView tv_money;
		TextView tv_title;
		TextView tv_time;
		TextView tv_descr;
	}
}
