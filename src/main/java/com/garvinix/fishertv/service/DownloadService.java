/*
 * Queues downloads of a video's segment files on one background thread, so the models of one or
 * several start commands are downloaded one after another in the order they were submitted. Each
 * start command replaces the shared database helper, which the queued tasks use to save the
 * segment list, the total seconds and the progress. A model whose segment list is empty first gets
 * its list fetched and stored. Then each segment without a saved path is written to the app's
 * download folder, and progress is saved after every segment.
 */
package com.garvinix.fishertv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garvinix.fishertv.activity.ProgramVideoListActivity;
import com.garvinix.fishertv.helper.DownloadHelper;
import com.garvinix.fishertv.helper.JsonParse;
import com.garvinix.fishertv.model.download.YouKuVideoDownloadModel;
import com.garvinix.fishertv.model.download.YouKuVideoFileModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按顺序下载视频的分段文件。action 为 100 时继续所有未完成的下载，否则下载 extras 中 id、type 的视频。
 */
public class DownloadService extends Service {
	/**
	 * A single thread means two videos never download at once; a second start command only adds
	 * its models behind the ones already queued.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Replaced on every start command and read by the background tasks when they run, so a queued
	 * task uses whichever instance was set last.
	 */
	private DBServices service;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky service restarted by the system can receive a null intent; it is kept running
		// without queueing anything.
		if (intent == null) {
			return START_STICKY;
		}
		service = new DBServices(this);
		if (intent.getIntExtra("action", 0) == 100) {
			for (YouKuVideoDownloadModel model : service.GetKuVideoDownloadList()) {
				if (model.progress < 100) {
					Download(model);
				}
			}
		} else {
			for (YouKuVideoDownloadModel model : service.GetKuVideoDownloadList(intent.getStringExtra("id"),
					intent.getIntExtra("type", 0))) {
				Download(model);
			}
		}
		return START_STICKY;
	}

	private void Download(final YouKuVideoDownloadModel model) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					DownloadVideo(model);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 先取得分段列表，再逐个下载还没有文件的分段，每下完一段保存进度
	 */
	private void DownloadVideo(YouKuVideoDownloadModel model) throws Exception {
		// An empty list means the segments were never fetched; after fetching, the total is
		// summed, so segments of 300, 300 and 120 seconds give 720, and saved before any file is
		// downloaded.
		if (model.videoFileList.size() == 0) {
			model.videoFileList = JsonParse.ParseYouKuVideoFileList(model.id, DownloadHelper.GetStreamType(model.type));
			model.totalseconds = 0;
			for (YouKuVideoFileModel file : model.videoFileList) {
				model.totalseconds += file.seconds;
			}
			service.UpdateKuVideoDownload(model);
		}
		File dir = new File(getFilesDir(), "download");
		dir.mkdirs();
		int size = model.videoFileList.size();
		for (int i = 0; i < size; i++) {
			YouKuVideoFileModel file = model.videoFileList.get(i);
			// Segments that already have a path are not fetched again, but progress is still
			// recomputed and saved for them.
			if (file.filePath == null) {
				// Named id_type_index, so each segment of each stream type gets its own file.
				File target = new File(dir, model.id + "_" + model.type + "_" + i);
				InputStream in = new URL(file.url).openStream();
				OutputStream out = new FileOutputStream(target);
				// The whole segment is read into memory before it is written.
				out.write(ProgramVideoListActivity.readInputStream(in));
				out.close();
				in.close();
				file.filePath = target.getAbsolutePath();
			}
			// Integer division: with 3 segments progress goes 33, 66, 100, so 100 is reached only
			// after the last segment.
			model.progress = (i + 1) * 100 / size;
			service.UpdateKuVideoDownload(model);
		}
	}
}
