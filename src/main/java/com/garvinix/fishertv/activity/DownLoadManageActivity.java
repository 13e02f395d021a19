/*
 * Queues a video for download when the screen is opened with id, type and title extras, then lists
 * every download with its progress. A new download is written to the database before
 * DownloadService is started with the same id and type, so both sides find the row by that pair.
 * While the screen is resumed, a runnable reloads the whole list from DBServices every second and
 * redraws it, and onPause stops it. Tapping a row whose progress is 100 opens LocalVedioBuffer
 * with that row's id and type.
 */
package com.garvinix.fishertv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gqsjdszb.tv.R;
import com.garvinix.fishertv.model.download.YouKuVideoDownloadModel;
import com.garvinix.fishertv.service.DBServices;
import com.garvinix.fishertv.service.DownloadService;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：带 extras 打开时先把该视频加入下载队列；列出所有下载及进度，下载完成的点击后本地播放
 */
public class DownLoadManageActivity extends Activity {
	private ListView lvDownload;
	private DBServices service;
	private List<YouKuVideoDownloadModel> downloadList = new ArrayList<YouKuVideoDownloadModel>();
	private DownloadAdapter adapter = new DownloadAdapter();
	private Handler refreshHandler = new Handler();
	/**
	 * Re-queries all downloads on the main thread and swaps in the list the adapter reads. It then
	 * reposts itself one second later, so progress saved by the download service appears within
	 * about a second.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			downloadList = service.GetKuVideoDownloadList();
			adapter.notifyDataSetChanged();
			refreshHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.downloadmanage);
		findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		service = new DBServices(this);
		Bundle extras = getIntent().getExtras();
		// Reopening the screen with an id and type already in the download table adds no second
		// row and does not start the service again.
		if (extras != null && !service.ISVideoExist(extras.getString("id"), extras.getInt("type"))) {
			YouKuVideoDownloadModel model = new YouKuVideoDownloadModel();
			model.id = extras.getString("id");
			model.type = extras.getInt("type");
			model.title = extras.getString("title");
			service.AddKuVideoDownload(model);
			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtra("id", model.id);
			intent.putExtra("type", model.type);
			startService(intent);
		}
		lvDownload = (ListView) findViewById(R.id.lvDownload);
		lvDownload.setAdapter(adapter);
		lvDownload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the list as of the last reload, and a tap on a row below 100
				// percent does nothing.
				YouKuVideoDownloadModel model = downloadList.get(position);
				if (model.progress == 100) {
					Intent intent = new Intent(DownLoadManageActivity.this, LocalVedioBuffer.class);
					intent.putExtra("id", model.id);
					intent.putExtra("type", model.type);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// post rather than postDelayed, so the first reload runs at once on resume instead of a
		// second later.
		refreshHandler.post(refreshRunnable);
	}

	@Override
	protected void onPause() {
		// Removed before super so the self-reposting loop ends; without this it would keep
		// querying the database every second after the screen is hidden.
		refreshHandler.removeCallbacks(refreshRunnable);
		super.onPause();
	}

	private class DownloadAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return downloadList.size();
		}

		@Override
		public Object getItem(int position) {
			return downloadList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(DownLoadManageActivity.this).inflate(R.layout.item_download, parent, false);
			}
			// A progress of 100 shows the finished text, and any other value shows as a
			// percentage; for example, 42 gives the downloaded text followed by 42%.
			YouKuVideoDownloadModel model = downloadList.get(position);
			((TextView) convertView.findViewById(R.id.tvTitle)).setText(model.title);
			((TextView) convertView.findViewById(R.id.tvProgress)).setText(model.progress == 100 ? "下载完成" : "已下载" + model.progress + "%");
			return convertView;
		}
	}
}
