package com.torvolia.ui.adapter;

import android.content.Context;

import com.cylenex.torvolia.R;

import java.util.List;

/**
 * 车辆评价里的门店列表，每行一个门店名
 */
public class CarEnvalutionAdapter extends DateAdapter {

	public CarEnvalutionAdapter(Context context, List<String> list) {
		super(context, list, R.layout.item_car_envaluation, R.id.tv_storeName);
	}
}
