package com.torvolia.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.torvolia.ui.adapter.WheelViewAdapter;
import com.cylenex.torvolia.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择对话框：年、月、日、时四个滚轮，确定时把选中的值交给 OnBirthListener
 */
public class ChangeBirthDialog extends Dialog implements View.OnClickListener {

	/** 年滚轮的第一年 */
	private static final int START_YEAR = 1950;

	private Context context;
	private WheelView wvYear, wvMonth, wvDay, wvTime;
	private List<String> arry_years = new ArrayList<String>();
	private List<String> arry_months = new ArrayList<String>();
	private List<String> arry_days = new ArrayList<String>();
	private List<String> arry_times = new ArrayList<String>();
	private CalendarTextAdapter mDayAdapter;
	private OnBirthListener onBirthListener;

	public ChangeBirthDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_myinfo_changebirth);
		wvYear = (WheelView) findViewById(R.id.wv_birth_year);
		wvMonth = (WheelView) findViewById(R.id.wv_birth_month);
		wvDay = (WheelView) findViewById(R.id.wv_birth_day);
		wvTime = (WheelView) findViewById(R.id.wv_birth_time);
		findViewById(R.id.btn_myinfo_sure).setOnClickListener(this);
		findViewById(R.id.btn_myinfo_cancel).setOnClickListener(this);

		Calendar c = Calendar.getInstance();
		for (int i = START_YEAR; i <= c.get(Calendar.YEAR) + 10; i++) {
			arry_years.add(i + "年");
		}
		for (int i = 1; i <= 12; i++) {
			arry_months.add(i + "月");
		}
		for (int i = 0; i < 24; i++) {
			arry_times.add(String.format("%02d:00", i));
		}
		wvYear.setViewAdapter(new CalendarTextAdapter(arry_years));
		wvMonth.setViewAdapter(new CalendarTextAdapter(arry_months));
		mDayAdapter = new CalendarTextAdapter(arry_days);
		wvDay.setViewAdapter(mDayAdapter);
		wvTime.setViewAdapter(new CalendarTextAdapter(arry_times));

		// 年、月变了，日的个数跟着变
		OnWheelChangedListener dayCounter = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				calDays();
			}
		};
		wvYear.addChangingListener(dayCounter);
		wvMonth.addChangingListener(dayCounter);

		// 默认今天
		setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0);
	}

	/**
	 * 设置选中的日期
	 * 
	 * @param month 从0开始，与 Calendar.MONTH 相同
	 * @param time 小时（0-23）
	 */
	public void setDate(int year, int month, int day, int time) {
		wvYear.setCurrentItem(year - START_YEAR);
		wvMonth.setCurrentItem(month);
		calDays();
		wvDay.setCurrentItem(day - 1);
		wvTime.setCurrentItem(time);
	}

	public void setBirthdayListener(OnBirthListener onBirthListener) {
		this.onBirthListener = onBirthListener;
	}

	/** 按选中的年月重算天数 */
	private void calDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (arry_days.size() != days) {
			arry_days.clear();
			for (int i = 1; i <= days; i++) {
				arry_days.add(i + "日");
			}
			mDayAdapter.notifyDataChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_myinfo_sure) {
			if (onBirthListener != null) {
				onBirthListener.onClick(arry_years.get(wvYear.getCurrentItem()), arry_months.get(wvMonth.getCurrentItem()),
						arry_days.get(wvDay.getCurrentItem()), arry_times.get(wvTime.getCurrentItem()));
			}
		}
		dismiss();
	}

	public interface OnBirthListener {
		public void onClick(String year, String month, String day, String time);
	}

	/**
	 * 滚轮的文字适配器，每行是 item_birth_year
	 */
	private class CalendarTextAdapter implements WheelViewAdapter {
		private List<String> list;
		private DataSetObservable observable = new DataSetObservable();

		CalendarTextAdapter(List<String> list) {
			this.list = list;
		}

		void notifyDataChanged() {
			observable.notifyChanged();
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return bind(convertView, parent, list.get(index));
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			return bind(convertView, parent, "");
		}

		private View bind(View convertView, ViewGroup parent, String text) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_birth_year, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tempValue)).setText(text);
			return convertView;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}
	}
}
