/*
 * Adapter for a grid of nine fixed channel category labels, one text cell per entry. getView
 * reuses a recycled cell when one is given and only resets its text. getItem returns null and
 * getItemId returns 0 for every position, so the position index is the only way to tell the cells
 * apart.
 */
package com.garvinix.fishertv.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gqsjdszb.tv.R;

public class ImageAdapter extends BaseAdapter {
	private String[] tv_types = { "CCTV", "卫视频道", "少儿频道", "体育频道", "财经频道", "港澳台","新闻频道", "收藏频道", "全部频道" };
	private Context mContext;

	public ImageAdapter(Context context) {
		this.mContext = context;
	}

	public int getCount() {
		return tv_types.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View newView = convertView;
		if (newView == null) {
			// The cell is inflated without a parent. On a recycled cell only the label text is
			// changed.
			newView = LayoutInflater.from(mContext).inflate(R.layout.tv_subtype_grid_item, null);
		}
		TextView txt_tvtypename = (TextView) newView.findViewById(R.id.ItemText);
		txt_tvtypename.setText(tv_types[position]);
		return newView;
	}

	public class ViewHolder {
		public ImageView img_ico;
		public TextView txt_tvtypename;
		public int id;
	}
}
