/*
 * Lists Order records, each with an evaluate button that starts EvaluationActivity for that order.
 * getView fills a recycled or newly inflated row from its ViewHolder, labels it from the order
 * type, starts an ImageLoaders task for the picture and attaches the button listener. The listener
 * passes the store, order and config ids and the order type in a Bundle.
 */
package com.torvolia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolia.ui.activity.EvaluationActivity;
import com.torvolia.ui.constant.Order;
import com.torvolia.ui.utils.ImageLoaders;
import com.cylenex.torvolia.R;

import java.util.List;

/** 
 * 评论的adapter
 */
public class PersonEnvaluationAdapter extends BaseAdapter {
	
	private Context context;
	private List<Order> list_data;
	
	public PersonEnvaluationAdapter(Context context,List<Order> list_data){
		this.context = context;
		this.list_data = list_data;
	}

	@Override
	public int getCount() {
		return list_data == null ? 0 : list_data.size();
	}

	@Override
	public Object getItem(int position) {
		return list_data == null ? null : list_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			// Passing parent with false uses the parent's layout params without attaching the row,
			// which is left to the ListView.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_person_envaluation, parent, false);
			holder.tv_airportName = (TextView) convertView.findViewById(R.id.tv_airportName);
			holder.tv_carName = (TextView) convertView.findViewById(R.id.tv_carName);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.btn_evaluation = (Button) convertView.findViewById(R.id.btn_evaluation);
			holder.tv_carType = (TextView) convertView.findViewById(R.id.tv_carType);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_car);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Order types 1, 2 and 3 map to 自驾, 代驾 and 接送机; any other type leaves whatever text the
		// row already had, which can be a recycled row's old label.
		if(list_data.get(position).getOrderType()==1){
			holder.tv_carType.setText("自驾");
		}else if(list_data.get(position).getOrderType()==2){
			holder.tv_carType.setText("代驾");
		}else if(list_data.get(position).getOrderType()==3){
			holder.tv_carType.setText("接送机");
		}
		holder.tv_airportName.setText(list_data.get(position).getStoreName());
		holder.tv_carName.setText(list_data.get(position).getCarType());
		// The start and end dates are joined with "-".
		holder.tv_time.setText(list_data.get(position).getStartDate()+"-"+list_data.get(position).getEndeDate());
		holder.tv_price.setText(list_data.get(position).getTotalFee());
		// A new ImageLoaders task is started for the row's imgUrl on every bind, including rebinds
		// of recycled rows.
		new ImageLoaders(holder.img, null).execute(list_data.get(position).imgUrl);
		// The listener is replaced on every bind, so the position it captures always matches the
		// order now shown in the row.
		holder.btn_evaluation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context.getApplicationContext(),EvaluationActivity.class);
				// An application context is not an Activity, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle= new Bundle();
				// EvaluationActivity reads these keys: storeId, orderId and configId as longs and
				// orderType as an int.
				bundle.putLong("storeId", list_data.get(position).getStoredId());
				bundle.putLong("orderId", list_data.get(position).getOrerId());
				bundle.putLong("configId", list_data.get(position).getConfigId());
				bundle.putInt("orderType", list_data.get(position).getOrderType());
				intent.putExtras(bundle);
				context.getApplicationContext().startActivity(intent);
			}
		});
		
		return convertView;
	}

	
	class ViewHolder{
		TextView tv_airportName;
		TextView tv_carName;
		TextView tv_time;
		TextView tv_price;
		Button btn_evaluation;
		TextView tv_carType;
		ImageView img;
	}

}
