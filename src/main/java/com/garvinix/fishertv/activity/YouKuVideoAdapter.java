/*
 * Binds a program's videos to list rows that each offer play, download and download-manager
 * buttons. getView fills the title, thumbnail, publish date and duration, then attaches button
 * listeners that look up the video by position when clicked. Play and download both first ask the
 * user to pick one of the video's streamtypes. Play starts the buffering player with the chosen
 * type. Download maps the choice to a download type and asks DBServices whether that id and type
 * already exist; only if they don't does it pass the video's details to the download manager
 * screen. updateData and addData change the list and refresh the view.
 */
package com.garvinix.fishertv.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gqsjdszb.tv.R;
import com.garvinix.fishertv.helper.AsynImageLoader;
import com.garvinix.fishertv.helper.DownloadHelper;
import com.garvinix.fishertv.model.YouKuProgramModel;
import com.garvinix.fishertv.model.YouKuVideoModel;
import com.garvinix.fishertv.service.DBServices;

import java.util.List;

public class YouKuVideoAdapter extends BaseAdapter {

	private Context context;
	private List<YouKuVideoModel> youKuVideoModels;
	/**
	 * Database access, opened once per adapter and used here only for the already-queued check.
	 */
	private DBServices service;
	public YouKuVideoAdapter(Context context,
			List<YouKuVideoModel> youKuVideoModels) {
		this.context = context;
		this.youKuVideoModels = youKuVideoModels;
		service = new DBServices(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return youKuVideoModels == null ? 0 : youKuVideoModels.size();
	}

	@Override
	public Object getItem(int position) {
		return youKuVideoModels == null ? new YouKuProgramModel()
				: youKuVideoModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void ShowMessage(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Row views are looked up once and cached in the tag's ViewHolder; recycled rows reuse
		// them.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_ukvideo, null);
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.ivIcon);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			viewHolder.tvPublished = (TextView) convertView
					.findViewById(R.id.tvPublished);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tvTime);
			viewHolder.tvBtnPlay = (TextView) convertView
					.findViewById(R.id.tvBtnPlay);
			viewHolder.tvBtnDownload = (TextView) convertView
					.findViewById(R.id.tvBtnDownload);
			viewHolder.tvBtnDownloadManage = (TextView) convertView
					.findViewById(R.id.tvBtnDownloadManage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		YouKuVideoModel youKuVideoModel = youKuVideoModels.get(position);
		AsynImageLoader asynImageLoader = new AsynImageLoader();
		asynImageLoader.showImageAsyn(viewHolder.ivIcon,
				youKuVideoModel.thumbnail, R.drawable.bg_youklist_hor);
		viewHolder.tvName.setText(youKuVideoModel.title);
		// A date ending in -00-00 keeps only its year. Any other date longer than ten characters
		// is cut to ten, so yyyy-MM-dd HH:mm:ss shows as yyyy-MM-dd.
		if (youKuVideoModel.published.endsWith("-00-00"))
			viewHolder.tvPublished.setText("发布时间:"
					+ youKuVideoModel.published.substring(0, 4));
		else {
			if (youKuVideoModel.published.length() > 10)
				viewHolder.tvPublished.setText("发布时间:"
						+ youKuVideoModel.published.substring(0, 10));
			else
				viewHolder.tvPublished.setText("发布时间:"
						+ youKuVideoModel.published);
		}
		// The duration is truncated to whole seconds, then split into hours, minutes and seconds;
		// 3725 gives 1, 2 and 5, and the label 时长:1时2分5秒.
		int time = (int) (youKuVideoModel.duration);
		int h = time / 3600;
		time = time % 3600;
		int m = time / 60;
		time = time % 60;
		int s = time;
		// Zero parts are dropped, so 3600 seconds shows only 1时, and a zero duration shows just
		// the prefix.
		String timeString = "时长:" + (h == 0 ? "" : h + "时") + (m == 0 ? "" : m + "分") + (s == 0? "" : s + "秒");
		viewHolder.tvTime.setText(timeString);

		// Listeners are set again on every bind so that a recycled row acts on its current
		// position. This button opens the manager screen with no extras.
		viewHolder.tvBtnDownloadManage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						DownLoadManageActivity.class);
				context.startActivity(intent);
			}
		});
		viewHolder.tvBtnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stream types are read when the button is pressed. The dialog index which
				// lines up with streamTypes because streamNames was built in the same order.
				final String[] streamTypes = youKuVideoModels.get(position).streamtypes;
				String[] streamNames = new String[streamTypes.length];
				for (int i = 0; i < streamTypes.length; i++)
					streamNames[i] = DownloadHelper
							.GetStreamName(streamTypes[i]);
				
				new AlertDialog.Builder(context)
						.setTitle("请选择格式类型")
						.setItems(streamNames, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								YouKuVideoModel model = youKuVideoModels
										.get(position);
								Intent intent = new Intent(context,
										YouKuVideoBufferActivity.class);
								intent.putExtra("id", model.id);
								// The raw stream type goes to the player, which puts it into its
								// playlist request.
								intent.putExtra("playFlag", streamTypes[which]);
								context.startActivity(intent);
							}
						}).create().show();
			}
		});

		viewHolder.tvBtnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String[] streamTypes = youKuVideoModels.get(position).streamtypes;
				String[] streamNames = new String[streamTypes.length];
				for (int i = 0; i < streamTypes.length; i++)
					streamNames[i] = DownloadHelper
							.GetStreamName(streamTypes[i]);

				new AlertDialog.Builder(context)
				.setTitle("请选择格式类型")
				.setItems(streamNames,
						new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
									YouKuVideoModel model = youKuVideoModels
											.get(position);
									// The duplicate check is keyed on the video id plus the
									// download type mapped from the chosen stream, not on the
									// stream name.
									int type = DownloadHelper
											.GetDownloadType(streamTypes[which]);
									if(service.ISVideoExist(model.id, type)){												
										Toast.makeText(context, "该视频已经在您的缓冲队列中", Toast.LENGTH_LONG).show();
									}
									else{
										// When no entry exists, the manager screen gets the type,
										// id, title, thumbnail, duration and publish date it needs
										// to queue the video.
										Intent intent = new Intent(
												context,
												DownLoadManageActivity.class);
										intent.putExtra("type", type);
										intent.putExtra("id", model.id);
										intent.putExtra("title", model.title);
										intent.putExtra("thumbnail",
												model.thumbnail);
										intent.putExtra("duration",
												model.duration);
										intent.putExtra("published",
												model.published);
										context.startActivity(intent);
									}
								
							}
						}).create().show();
			}
		});
		// An empty listener is set on every row, so a tap on the row itself does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		return convertView;
	}

	/**
	 * Stores the caller's list reference as is and refreshes.
	 */
	public void updateData(List<YouKuVideoModel> youKuVideoModels) {
		this.youKuVideoModels = youKuVideoModels;
		notifyDataSetChanged();
	}

	/**
	 * Appends in place, so the current list must be non-null and support addAll.
	 */
	public void addData(List<YouKuVideoModel> youKuVideoModels) {
		this.youKuVideoModels.addAll(youKuVideoModels);
		notifyDataSetChanged();
	}

	/**
	 * Cached child views of one video row.
	 */
	private static class ViewHolder {
		public ImageView ivIcon;
		public TextView tvName;
		public TextView tvArea;
		public TextView tvDescription;
		public TextView tvPublished;
		public TextView tvTime;
		public TextView tvBtnDownload;
		public TextView tvBtnDownloadManage;
		public TextView tvBtnPlay;
	}
}
