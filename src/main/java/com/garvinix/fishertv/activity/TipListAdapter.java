/*
 * Backs a list with a string array and shows each entry as a plain wrap-content TextView.
 */
package com.garvinix.fishertv.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class TipListAdapter extends BaseAdapter {

	private Context context;
	private String[] tipList;
	
	public TipListAdapter(Context context,String[] tipList){
		this.context = context;
		this.tipList = tipList;
	}
	
	@Override
	public int getCount() {
		// A null array yields zero rows, so getView is not asked for any position.
		return tipList == null ? 0 : tipList.length;
	}

	@Override
	public Object getItem(int position) {
		return tipList == null ? "" :tipList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a new TextView on every call and ignores convertView, so rows are never recycled.
		TextView textView = new TextView(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(params);
		textView.setText(tipList[position]);
		return textView;
	}

}
