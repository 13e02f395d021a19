/*
 * Shows a grid of channel names for one type. Each cell shows its 1-based number, the name and a
 * heart whose colour depends on whether Global.collectionNames contains the name. Tapping the cell
 * or its list icon opens RoutLineSelectAcctivity with the name and type. Tapping the heart adds
 * the channel to favourites or removes it through DBServices.
 */
package com.garvinix.fishertv.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gqsjdszb.tv.R;
import com.garvinix.fishertv.helper.Global;
import com.garvinix.fishertv.service.DBServices;

import java.util.List;

/**
 * 频道列表的显示
 * 
 */
public class TV_VedioImageAdapter extends BaseAdapter {
	private Context mContext;
    // 频道名称的集合
	private List<String> tvNames;
	/**
	 * Passed unchanged as the "type" extra to the line-selection screen.
	 */
	private int type;
	private DBServices service;
	// 构造函数参数，频道名称、类型和上下文
	public TV_VedioImageAdapter(List<String> names,int t,Context c) {
		mContext = c;
		tvNames =names;
		type=t;
		service=new DBServices(c);
	}

	public int getCount() {
		return tvNames.size();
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
		ViewHolder viewholder;
		// Views are looked up once per inflated cell and cached in the tag, so a recycled cell
		// reuses the same holder.
		if(view==null)                
		{
			view = LayoutInflater.from(mContext).inflate(R.layout.tv_subtype_grid_item, null);
			viewholder=new ViewHolder();
			viewholder.ItemNum=(TextView)view.findViewById(R.id.ItemNum);
			viewholder.txt_tvtypename=(TextView)view.findViewById(R.id.ItemText);                             
			viewholder.ivHeart=(ImageView)view.findViewById(R.id.ivHeart);  
			viewholder.ivVedioList=(ImageView)view.findViewById(R.id.ivVedioList);   
			view.setTag(viewholder);
		}
		else
		{
			viewholder=(ViewHolder)view.getTag();
		}
		
		// Declared final so the click listeners below can capture the name for this position.
		final String tv_name = tvNames.get(position);
		
		viewholder.txt_tvtypename.setText(tv_name);
		
		// Numbering starts at 1, so position 0 shows "1".
		viewholder.ItemNum.setText(String.valueOf(position+1));
		
		// Listeners are attached again on every bind so that a recycled cell opens the channel at
		// its current position, not an earlier one.
		viewholder.ivVedioList.setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View v) {
				// 打开线路选择界面
				Intent intent = new Intent(mContext,RoutLineSelectAcctivity.class);
				intent.putExtra("name", tvNames.get(position));
				intent.putExtra("type", type);
				mContext.startActivity(intent);
			}
			});
		view.setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View v) {
				// 打开线路选择界面
				Intent intent = new Intent(mContext,RoutLineSelectAcctivity.class);
				intent.putExtra("name", tvNames.get(position));
				intent.putExtra("type", type);
				mContext.startActivity(intent);
			}
			});
		// The heart is set from favourite membership at bind time, because a recycled cell may
		// still show the previous channel's state.
		if(Global.collectionNames.contains(tv_name))
		{
			viewholder.ivHeart.setImageResource(R.drawable.heart);
		}
		else
		{
			viewholder.ivHeart.setImageResource(R.drawable.heart_gray);
		}
		viewholder.ivHeart.setOnClickListener(new View.OnClickListener() {
		@Override  
		public void onClick(View v) {
			ImageView imv=(ImageView)v;
			// Add or remove is chosen by membership in Global.collectionNames, the same set used
			// above to pick the icon.
			if(Global.collectionNames.contains(tv_name))
			{
				service.DeleteCollectTV(tv_name);
				imv.setImageResource(R.drawable.heart_gray);
				Toast.makeText(mContext, "从收藏中移除["+tv_name+"]成功", Toast.LENGTH_SHORT).show();
			}
			else
			{
				service.AddCollectTV(tv_name);
				imv.setImageResource(R.drawable.heart);
				Toast.makeText(mContext, "["+tv_name+"]收藏成功", Toast.LENGTH_SHORT).show();
			}
		}
		});
		return view;
	}

	public class ViewHolder {
        public int id;
        public TextView ItemNum;
        public ImageView img_ico;
        public TextView txt_tvtypename;
        public ImageView ivHeart;  
        public ImageView ivVedioList;  
    }
}
