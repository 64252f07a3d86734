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
 * 消息列表，每行一条消息；子类换上自己的行布局和文字控件
 */
public class DateAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private int layout;
	private int textId;

	public DateAdapter(Context context, List<String> list) {
		this(context, list, R.layout.item_time_line, R.id.tv_messege);
	}

	protected DateAdapter(Context context, List<String> list, int layout, int textId) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.textId = textId;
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
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
			holder.tv_text = (TextView) convertView.findViewById(textId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_text.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView tv_text;
	}
}
