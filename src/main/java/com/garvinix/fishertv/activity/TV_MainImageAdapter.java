/*
 * Fills the home-screen grid with one tile per KeyManager.tv_types entry. Each tile takes its icon
 * from KeyManager.tv_img at the same index and its label from the type name plus the count in
 * Global.positonTVCountArray, which the entry screen fills before this screen opens.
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
import com.garvinix.fishertv.helper.Global;
import com.garvinix.fishertv.helper.KeyManager;
import com.garvinix.fishertv.service.DBServices;

/**
 * 首页的图标显示
 * 
 */
public class TV_MainImageAdapter extends BaseAdapter {
	private Context mContext;
	private DBServices service;
	public TV_MainImageAdapter(Context c) {
		mContext = c;
		service=new DBServices(mContext);
	}

	/**
	 * The count comes from tv_types, so tv_img and positonTVCountArray are indexed by the same
	 * positions and need at least as many entries.
	 */
	public int getCount() {
		return KeyManager.tv_types.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// 创建一个View，显示第pos项数据	
	public View getView(final int position, View convertView, ViewGroup parent) {
			View view=convertView;
			if(view==null)
			{
    			// Inflates only when no recycled view is passed in; a recycled view keeps its old
    			// text if the null checks below skip setting the label.
    			view = LayoutInflater.from(mContext).inflate(R.layout.tv_type_grid_item, null);
			}
		ImageView img =(ImageView)view.findViewById(R.id.ItemImage);
		img.setBackgroundResource(KeyManager.tv_img[position]);
		TextView txt_tvtypename=(TextView)view.findViewById(R.id.ItemText);
		if(KeyManager.tv_types[position]!=null)
		{
		if(Global.positonTVCountArray!=null)
		{
			
			// Positions 10 and 11 show only the name; any other position shows the name and its
			// count, e.g. a count of 25 gives "name(25)".
			if(position==10 || position==11)
			{	
				txt_tvtypename.setText(KeyManager.tv_types[position]);
			}
			else
			{
				txt_tvtypename.setText(KeyManager.tv_types[position]+"("+Global.positonTVCountArray[position]+")");
			}
			
			
		}
		}
		
		return view;
	}

	public class ViewHolder {
        public int id;
        public ImageView img_ico;
        public TextView txt_tvtypename;
	
    }
}
