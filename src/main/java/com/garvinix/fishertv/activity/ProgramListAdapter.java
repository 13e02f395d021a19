/*
 * Adapts a list of channel-name strings to rows in the platform's one-line list layout, reusing
 * recycled rows. Only the list reference is stored, so later changes to that list show after
 * notifyDataSetChanged. Each item id is simply its position.
 */
package com.garvinix.fishertv.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 播放界面的频道列表
 */
public class ProgramListAdapter extends BaseAdapter {
	private Context context;
	private List<String> tvnameList;

	public ProgramListAdapter(Context context, List<String> tvnameList) {
		this.context = context;
		this.tvnameList = tvnameList;
	}

	@Override
	public int getCount() {
		return tvnameList.size();
	}

	@Override
	public Object getItem(int position) {
		return tvnameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root view of simple_list_item_1 is a TextView, which is why getView casts the
			// row to TextView directly.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(tvnameList.get(position));
		return convertView;
	}
}
