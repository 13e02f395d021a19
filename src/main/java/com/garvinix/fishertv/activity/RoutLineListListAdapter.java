/*
 * Adapts a channel's route list to numbered one-line rows and highlights the row at currentIndex
 * in green. Labels come from Global.addressName plus a one-based number, not from the route
 * models. currentIndex is fixed at construction, so moving the highlight needs a new adapter.
 */
package com.garvinix.fishertv.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvinix.fishertv.helper.Global;
import com.garvinix.fishertv.model.TVAdressModel;

import java.util.List;

/**
 * 播放界面的线路列表，正在连接的线路标为绿色
 */
public class RoutLineListListAdapter extends BaseAdapter {
	private Context context;
	private List<TVAdressModel> tvsourceList;
	private int currentIndex;

	public RoutLineListListAdapter(Context context, List<TVAdressModel> tvsourceList, int currentIndex) {
		this.context = context;
		this.tvsourceList = tvsourceList;
		this.currentIndex = currentIndex;
	}

	@Override
	public int getCount() {
		return tvsourceList.size();
	}

	@Override
	public Object getItem(int position) {
		return tvsourceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView textView = (TextView) convertView;
		// Position 0 is labelled with addressName followed by 1.
		textView.setText(Global.addressName + (position + 1));
		// The background is set on every call, because a recycled row that was highlighted would
		// otherwise stay green.
		textView.setBackgroundColor(position == currentIndex ? Color.GREEN : Color.TRANSPARENT);
		return convertView;
	}
}
