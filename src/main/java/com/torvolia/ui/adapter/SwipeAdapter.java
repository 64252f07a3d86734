package com.torvolia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cylenex.torvolia.R;

import java.util.List;

/**
 * 常用地址列表：左边是地址（默认地址带“默认”标记），左滑露出右边的“删除”和“设为默认”
 */
public class SwipeAdapter extends BaseAdapter {

	private Context context;
	private List<Boolean> isDefault;
	private List<String> data;
	/** 右边部分的宽度 */
	private int mRightWidth;
	private onRightItemClickListener mListener;
	private onRightItemClickListener1 mListener1;

	public SwipeAdapter(List<Boolean> isDefault, Context context, List<String> data, int rightWidth) {
		this.isDefault = isDefault;
		this.context = context;
		this.data = data;
		this.mRightWidth = rightWidth;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public void setonRightItemClickListener1(onRightItemClickListener1 listener) {
		mListener1 = listener;
	}

	/** 删除 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	/** 设为默认 */
	public interface onRightItemClickListener1 {
		void onRightItemClick(View v, int position);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
			holder.item_left = (LinearLayout) convertView.findViewById(R.id.item_left);
			holder.item_right = (LinearLayout) convertView.findViewById(R.id.item_right);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_default = (TextView) convertView.findViewById(R.id.tv_text);
			holder.item_right_txt = (TextView) convertView.findViewById(R.id.item_right_txt);
			holder.item_right_address = (TextView) convertView.findViewById(R.id.item_right_address);
			// 左边占满整行，右边宽 mRightWidth，滑开才看得到
			holder.item_left.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			holder.item_right.setLayoutParams(new LayoutParams(mRightWidth, LayoutParams.MATCH_PARENT));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_address.setText(data.get(position));
		holder.tv_default.setVisibility(isDefault.get(position) ? View.VISIBLE : View.GONE);
		holder.item_right_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		holder.item_right_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener1 != null) {
					mListener1.onRightItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout item_left;
		LinearLayout item_right;
		TextView tv_address;
		TextView tv_default;
		TextView item_right_txt;
		TextView item_right_address;
	}
}
