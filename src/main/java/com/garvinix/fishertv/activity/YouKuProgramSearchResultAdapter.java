/*
 * Binds a list of program search results to list rows, and opens a program's video list when a row
 * is tapped. The constructor takes the first list plus a fallback category. updateData replaces
 * the list and addData appends to it; each then calls notifyDataSetChanged so the list view calls
 * getCount and getView again. getView reuses inflated rows through a ViewHolder kept in the row
 * tag, fills the text and starts a poster load. Its click listener reads the field
 * youKuProgramModels at tap time, so a tap sees whatever list is current then.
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

import com.gqsjdszb.tv.R;
import com.garvinix.fishertv.helper.AsynImageLoader;
import com.garvinix.fishertv.model.YouKuProgramModel;

import java.util.List;

public class YouKuProgramSearchResultAdapter extends BaseAdapter {

	private Context context;
	private List<YouKuProgramModel> youKuProgramModels;
	/**
	 * Used as the type label for any result whose showcategory is null; getView writes it into the
	 * model itself, so later binds of that model already see it as set.
	 */
	private String category;
	public YouKuProgramSearchResultAdapter(Context context,
			List<YouKuProgramModel> youKuProgramModels,String category)
	{
		this.context = context;
		this.youKuProgramModels = youKuProgramModels;
		this.category = category;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view has nothing to bind.
		return youKuProgramModels == null ? 0 : youKuProgramModels.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this hands back a fresh empty model rather than null.
		return youKuProgramModels == null ? new YouKuProgramModel()
				: youKuProgramModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they carry no identity across updateData or addData.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Rows are inflated once and their child views cached in a ViewHolder on the tag, so
		// recycled rows skip the findViewById lookups.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_lv_uk, null);
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.ivIcon);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			viewHolder.tvArea = (TextView) convertView
					.findViewById(R.id.tvArea);
			viewHolder.tvDescription = (TextView) convertView
					.findViewById(R.id.tvDescription);
			viewHolder.tvPublished = (TextView) convertView
					.findViewById(R.id.tvPublished);
			viewHolder.tvScore = (TextView) convertView
					.findViewById(R.id.tvScore);
			viewHolder.tvShowcategory = (TextView) convertView
					.findViewById(R.id.tvShowcategory);
			viewHolder.tvEpisode_count = (TextView) convertView
					.findViewById(R.id.tvEpisode_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// The listener is set again on every bind because a recycled row still holds the listener
		// of its previous position; position is final so the anonymous class can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception from the lookup or startActivity is printed and the tap is
				// otherwise dropped, for example when the list has shrunk since this row was
				// bound.
				try{
					YouKuProgramModel model = youKuProgramModels.get(position);
					Intent intent = new Intent(context,ProgramVideoListActivity.class);
					System.out.println("0312....id:"+position +":"+model.id);
					// The target activity receives only the program id, under the key "id".
					intent.putExtra("id", model.id);
					context.startActivity(intent);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
		YouKuProgramModel youKuProgramModel = youKuProgramModels.get(position);
		// A new loader is made per bind; the placeholder drawable shows until the poster arrives.
		AsynImageLoader asynImageLoader = new AsynImageLoader();
		asynImageLoader.showImageAsyn(viewHolder.ivIcon,
				youKuProgramModel.poster, R.drawable.bg_youklist);
		viewHolder.tvName.setText(youKuProgramModel.name);
		// A date with unknown month and day, of the form yyyy-00-00, is cut to its four-digit
		// year; any other value is shown whole.
		if(youKuProgramModel.published.endsWith("-00-00"))
			viewHolder.tvPublished.setText("时间:"+youKuProgramModel.published.substring(0,4));
		else
			viewHolder.tvPublished.setText("时间:"+youKuProgramModel.published);		
		// Visibility is set in both branches because a recycled row may still carry the other
		// state from its previous item.
		if(youKuProgramModel.area == null){
			viewHolder.tvArea.setVisibility(View.GONE);
		}
		else
			viewHolder.tvArea.setVisibility(View.VISIBLE);
		viewHolder.tvArea.setText("地区:"+youKuProgramModel.area);
		if(youKuProgramModel.description == null){
			viewHolder.tvDescription.setVisibility(View.GONE);
		}
		else
			viewHolder.tvDescription.setVisibility(View.VISIBLE);
		viewHolder.tvDescription.setText("    "+youKuProgramModel.description);
		viewHolder.tvScore.setText(String.valueOf(youKuProgramModel.score));
		// This fills the model's own field, so the fallback stays in the list and the episode
		// label below can call trim() on it.
		if(youKuProgramModel.showcategory == null)
			youKuProgramModel.showcategory = category;
		viewHolder.tvShowcategory.setText("类型:"+youKuProgramModel.showcategory);		
		// A count of 0 or 1 leaves the label empty. A count of 20 with 12 updated gives
		// 共20集/更新至第12集, and the variety category uses 期 in place of 集.
		if(youKuProgramModel.episode_count > 1){	
			String typeString = "集";
			if(youKuProgramModel.showcategory.trim().equals("综艺"))
				typeString = "期";
			String tempString = "共"+youKuProgramModel.episode_count+typeString;
			if(youKuProgramModel.episode_updated > 0)
				tempString += "/更新至第"+youKuProgramModel.episode_updated+typeString;
			viewHolder.tvEpisode_count.setText(tempString);
		}
		else 
			viewHolder.tvEpisode_count.setText("");
		
		return convertView;
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list show on the next
	 * bind.
	 */
	public void updateData(List<YouKuProgramModel> youKuProgramModels) {
		this.youKuProgramModels = youKuProgramModels;
		notifyDataSetChanged();
	}

	/**
	 * Appends in place, so the current list must be non-null and support addAll.
	 */
	public void addData(List<YouKuProgramModel> youKuProgramModels) {
		this.youKuProgramModels.addAll(youKuProgramModels);
		notifyDataSetChanged();
	}

	/**
	 * Cached child views of one row, held in the row's tag.
	 */
	private static class ViewHolder {
		public ImageView ivIcon;
		public TextView tvName;
		public TextView tvArea;
		public TextView tvDescription;
		public TextView tvPublished;
		public TextView tvScore;
		public TextView tvShowcategory ;
		public TextView tvEpisode_count;
	}
}
