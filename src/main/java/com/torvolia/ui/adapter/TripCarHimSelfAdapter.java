/*
 * Shows one row per string in the list as a car name and, based on the mode passed to setTexts,
 * sets up a button that opens an order-details or payment screen. Rows reuse inflated views
 * through a ViewHolder stored in the view's tag. In mode 1 the button depends on a second list of
 * status strings read at the same position. Call setTexts before rows are bound, because mode 1
 * reads that second list.
 */
package com.torvolia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvolia.ui.activity.PayActivity;
import com.torvolia.ui.activity.ResevesDetailsActivity;
import com.cylenex.torvolia.R;

import java.util.List;

public class TripCarHimSelfAdapter extends BaseAdapter {
	/**
	 * Row source: getCount returns 0 when this is null, and each row's name is taken from the
	 * entry at its position.
	 */
	private List<String> list;
	private Context context;
	private int which;
	/**
	 * Status text per position, read only in mode 1, so it must have at least as many entries as
	 * list.
	 */
	private List<String> lists;

	public TripCarHimSelfAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Does not refresh the list itself, so the caller must call notifyDataSetChanged for rows
	 * already shown to pick up a new mode.
	 */
	public void setTexts(List<String> lists, int which) {
		this.lists = lists;
		this.which = which;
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
		// Inflates only when there is no recycled view; the holder kept in the tag lets later
		// binds skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_trip_car, null);
			holder.tv_carName = (TextView) convertView
					.findViewById(R.id.tv_carName);
			// The second label is bound from R.id.tv_shensu; it is shown only for the "已付款" status
			// in mode 1.
			holder.tv_alreadypay = (TextView) convertView
					.findViewById(R.id.tv_shensu);
			holder.tv_reserve = (TextView) convertView
					.findViewById(R.id.tv_reserve);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_carName.setText(list.get(position));
		// The mode is 0 until setTexts is called, and 0 matches no case, so such rows show only
		// the car name.
		switch (which) {
		case 1:
			// A null status entry would throw here, because equals is called on the entry rather
			// than on the literal.
			if (lists.get(position).equals("已付款")) {
				holder.tv_reserve.setText("查看订单");
				holder.tv_reserve.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ResevesDetailsActivity.class);
						// The "which" extra always equals the current mode, 1 to 4, so the details
						// screen receives the same number the list was set to.
						intent.putExtra("which", 1);
						context.startActivity(intent);
					}
				});
				holder.tv_alreadypay.setVisibility(View.VISIBLE);
			} else if (lists.get(position).equals("未付款")) {
				holder.tv_reserve.setText("去付款");
				holder.tv_alreadypay.setVisibility(View.INVISIBLE);
				holder.tv_reserve.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, PayActivity.class);
						intent.putExtra("vs_relet", 16);
						context.startActivity(intent);
					}
				});
			}
			break;
		// Cases 2, 3 and 4 differ only in the value put in the "which" extra.
		case 2:
			holder.tv_reserve.setText("查看订单");
			holder.tv_alreadypay.setVisibility(View.INVISIBLE);
			holder.tv_reserve.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ResevesDetailsActivity.class);
					intent.putExtra("which", 2);
					context.startActivity(intent);
				}
			});
			break;
		case 3:
			holder.tv_reserve.setText("查看订单");
			holder.tv_alreadypay.setVisibility(View.INVISIBLE);
			holder.tv_reserve.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ResevesDetailsActivity.class);
					intent.putExtra("which", 3);
					context.startActivity(intent);
				}
			});
			break;
		case 4:
			holder.tv_reserve.setText("查看订单");
			holder.tv_alreadypay.setVisibility(View.INVISIBLE);
			holder.tv_reserve.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ResevesDetailsActivity.class);
					intent.putExtra("which", 4);
					context.startActivity(intent);
				}
			});
			break;
		default:
			break;
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_carName;
		TextView tv_alreadypay;
		TextView tv_reserve;
	}
}
