/*
 * Binds a list of HotCar records into rows of the hotcar layout. Each row shows the logo image
 * through BitmapUtils, with car1 shown while loading and on failure, plus the series name, the
 * daily rent after a yen sign, and a gearbox/seat/箱 line. Views are cached in a ViewHolder stored
 * as the row's tag, so recycled rows skip findViewById.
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

import com.torvolia.ui.constant.HotCar;
import com.lidroid.xutils.BitmapUtils;
import com.cylenex.torvolia.R;

import java.util.List;

public class HotCarAdapter extends BaseAdapter{
	
	private Context context;
	private List<HotCar> hotCars;
	
	private BitmapUtils bitmapUtils ;
	public HotCarAdapter(Context context,List<HotCar> hotCars){
		this.context = context;
		this.hotCars = hotCars;
		
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.car1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.car1);
		// The bitmaps are decoded as RGB_565, which uses half the memory of ARGB_8888 and has no
		// transparency.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView never reads from it.
		return hotCars==null?0:hotCars.size();
	}

	@Override
	public Object getItem(int position) {
		return hotCars==null?null:hotCars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// New rows are inflated and tagged with their holder; recycled rows reuse the holder from
		// the tag.
		if(null == convertView){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.hotcar, null);
			holder.iv_car = (ImageView)convertView.findViewById(R.id.iv_car);
			holder.tv_carName = (TextView)convertView.findViewById(R.id.tv_carName);
			holder.tv_carType = (TextView)convertView.findViewById(R.id.tv_carType);
			holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		bitmapUtils.display(holder.iv_car,"http://images.carrental.example//"+hotCars.get(position).getLogoUrl());
		holder.tv_carName.setText(hotCars.get(position).getSeriesName());
		holder.tv_price.setText("￥"+hotCars.get(position).getDayRent());
		// Parts are separated by tabs; for example a gearbox "AT" with 5 seats and 2 boxes gives
		// "AT\t5座\t2箱".
		holder.tv_carType.setText(hotCars.get(position).getGearboxType()+"\t"+hotCars.get(position).getSeatNum()+"座"+"\t"+hotCars.get(position).getCarriageNum()+"箱");
		return convertView;
	}

	class ViewHolder{
		ImageView iv_car;
		TextView tv_carName;
		TextView tv_carType;
		TextView tv_price;
	}
	


}
