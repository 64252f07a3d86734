/*
 * Binds a list of Car records to list rows and picks the row layout from targ, which is fixed when
 * the adapter is built. targ 0 uses the car-select row with distance and gear/seat/箱 text. targ 1
 * uses the airport row with hours, kilometres and store name. Images load through one BitmapUtils
 * instance that shows car1 while loading and on failure. Row views are cached in a ViewHolder tag,
 * so recycled rows skip findViewById.
 */
package com.torvolia.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolia.ui.constant.Car;
import com.lidroid.xutils.BitmapUtils;
import com.cylenex.torvolia.R;

import java.text.DecimalFormat;
import java.util.List;

public class CarSelectAdapter extends BaseAdapter{

	private Context context;
	private List<Car> list;
	private BitmapUtils bitmapUtils ;
	private int targ;
	public CarSelectAdapter(Context context,List<Car> list,int targ){
		bitmapUtils = new BitmapUtils(context);	
		bitmapUtils.configDefaultLoadingImage(R.drawable.car1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.car1);
		// RGB_565 uses two bytes per pixel instead of four and has no alpha channel, which halves
		// bitmap memory.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		this.targ = targ;
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never called with it.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled row always has the layout this adapter picked, because targ cannot change
		// after construction.
		if(null == convertView){
			holder = new ViewHolder();
			if(targ == 0){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_car_select, null);
				holder.tv_km = (TextView)convertView.findViewById(R.id.tv_km);
				holder.tv_carType = (TextView)convertView.findViewById(R.id.tv_carType);
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.item_air_select, null);
				holder.tv_storeName = (TextView)convertView.findViewById(R.id.tv_storeName);
			}
			holder.iv_car = (ImageView)convertView.findViewById(R.id.iv_car);
			holder.tv_carName = (TextView)convertView.findViewById(R.id.tv_carName);
			holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			holder.tv_kms = (TextView)convertView.findViewById(R.id.tv_kms);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
	
		}
		// The image URL is a fixed host prefix followed by the car's logo path.
		bitmapUtils.display(holder.iv_car,"http://images.carrental.example//"+ list.get(position).getLogoUrl());
		if(targ!= 1){
			// With no gear type, the line falls back to package text, for example 4 hours and 50
			// km shown as "4小时50公里".
			if(list.get(position).getGearType()==null){
				holder.tv_carType.setText(list.get(position).getContainHour()+"小时"+list.get(position).getContainKm()+"公里");
			}else{
				holder.tv_carType.setText(list.get(position).getGearType()+"\t "+list.get(position).getSeatNum()+"座"+"  "+list.get(position).getCarriageNum()+"箱");
			}
			// "###.0" always gives one decimal and no leading zero where it rounds below 1. For
			// example, 0.5 gives ".5", shown as "0.5km", 0.97 gives "1.0km" and 12.34 "12.3km".
			DecimalFormat df =new DecimalFormat("###.0");
			System.out.println("result:di======"+df.format(list.get(position).getDistance()));
			if(df.format(list.get(position).getDistance()).startsWith(".")){
				holder.tv_km.setText("0"+df.format(list.get(position).getDistance())+"km");
			}else{
				holder.tv_km.setText(df.format(list.get(position).getDistance())+"km");
			}
		}else{
			holder.tv_kms.setText(list.get(position).getContainHour()+"小时"+list.get(position).getContainKm()+"公里");
			holder.tv_storeName.setText(list.get(position).getStoreName());
		}
		holder.tv_carName.setText(list.get(position).getCarType());
		// The daily rent is shown after a yen sign through string concatenation.
		holder.tv_price.setText("￥"+list.get(position).getFactDayRent());
		return convertView;
	}

	/**
	 * The fields that are filled depend on the layout: tv_km and tv_carType exist only in the targ
	 * 0 row and tv_storeName only in the other row, so the rest stay null.
	 */
	class ViewHolder{
		ImageView iv_car;
		TextView tv_carName;
		TextView tv_carType;
		TextView tv_km;
		TextView tv_price;
		/**接送机*/
		TextView tv_kms;
		TextView tv_storeName;
	}

}
