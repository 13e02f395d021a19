/*
 * Shows a paged list of videos for the show id passed in the "id" extra. Each page of count_flag
 * items is fetched through JsonParse on a worker thread and appended to the adapter on the UI
 * thread. A scroll listener tracks the last visible row, and when scrolling stops at the end of
 * the list it loads the next page while currentPage does not exceed totalPage. Each fetch raises
 * the progress dialog, which the append step or myHandler dismisses.
 */
package com.garvinix.fishertv.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.gqsjdszb.tv.R;
import com.garvinix.fishertv.helper.ADControl;
import com.garvinix.fishertv.helper.JsonParse;
import com.garvinix.fishertv.model.YouKuVideoListModel;
import com.garvinix.fishertv.model.YouKuVideoModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ProgramVideoListActivity extends Activity {

	/**
	 * Page size sent with every request and used to derive totalPage; as a public static field,
	 * changing it affects every instance.
	 */
	public static int count_flag = 40;

	private ListView lvResult;
	private ImageView ivSearch;
	private EditText etSearch;

	/**
	 * Pages start at 1. currentPage moves up after each page is appended; a failed fetch leaves it.
	 */
	int currentPage = 1;
	int totalPage = 1;
	/**
	 * Set by onScroll to the index just past the last visible row.
	 */
	int lastItem = 0;

	/**
	 * Set by onScroll to the row count of the list; equal to lastItem when the end is visible.
	 */
	int listViewSize = 0;
	private String show_id;
	private List<YouKuVideoModel> youKuVideoModels;
	private Dialog mDialog;

	private YouKuVideoAdapter ukSearchResultAdapter;
	private YouKuVideoAdapter youKuVideoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.youku_videolistactivity);
		AddBaiduAd();
		lvResult = (ListView) findViewById(R.id.lvResult);
		Intent intent = getIntent();
		show_id = intent.getStringExtra("id");

		youKuVideoModels = new ArrayList<YouKuVideoModel>();
		// This dialog is replaced right away by the one that SetListAdapter(0) opens below.
		showRequestDialog();
		youKuVideoAdapter = new YouKuVideoAdapter(this, youKuVideoModels);
		lvResult.setAdapter(youKuVideoAdapter);

		lvResult.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底部时，如果还有数据则发送新的请求，否则不进行任何操作
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastItem == listViewSize) {
					if (youKuVideoAdapter != null && youKuVideoModels != null) {
						// totalPage starts at 1 and is recomputed after each fetch; with total 85
						// it becomes 3, and once page 3 is appended currentPage is 4, so further
						// scrolling loads nothing.
						if (currentPage <= totalPage) {
							SetListAdapter(lastItem);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 保存可见末项之后的索引值和列表总数
				lastItem = firstVisibleItem + visibleItemCount;
				listViewSize = totalItemCount;
				if (currentPage > totalPage) {
				}
			}
		});

		SetListAdapter(0);

	}

	public List<YouKuVideoModel> getUKListByKeyword() throws Exception {
		// Requests page currentPage of the show; youKuVideoModels is overwritten with just that
		// page, which the UI step then appends.
		YouKuVideoListModel youKuVideoListModel = JsonParse.ParseYouKuVideoModel(show_id, currentPage, count_flag);
		youKuVideoModels = youKuVideoListModel.videos;
		// Example: total 85 gives 3 pages, total 80 gives 2, and total 0 gives 0.
		totalPage = (youKuVideoListModel.total + count_flag - 1) / count_flag;
		return youKuVideoModels;
	}

	// 加载下一页数据并更新结果ListView的adapter
	private void SetListAdapter(final int lastItem) {
		// lastItem is the row to scroll back to after the append, so the list stays where the user
		// stopped; the first call passes 0.
		showRequestDialog();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					getUKListByKeyword();
				} catch (Exception e) {
					// A failed fetch is reported through myHandler, which dismisses the dialog;
					// nothing is appended.
					System.out.println("...1128...onclick..." + e.toString());
					Message msg = new Message();
					msg.arg1 = 4;
					myHandler.sendMessage(msg);
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The adapter is created in onCreate, so pages normally go through
						// addData; the null branch builds a new adapter from the current page
						// alone.
						if (youKuVideoAdapter == null) {
							youKuVideoAdapter = new YouKuVideoAdapter(ProgramVideoListActivity.this, youKuVideoModels);
							lvResult.setAdapter(youKuVideoAdapter);
						} else {
							youKuVideoAdapter.addData(youKuVideoModels);
						}

						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						lvResult.setSelection(lastItem);
						// Raised only after a successful append, so a failed page is requested
						// again on the next scroll to the end.
						currentPage++;
					}
				});
			}
		}).start();
	}

	private void AddBaiduAd() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.baiduad);
		ADControl.AddAd(ll, this);
	}

	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在努力搜索节目...");
		mDialog.show();
	}

	private void ShowMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1; the stream is not
	 * closed here, so the caller owns it.
	 */
	public static byte[] readInputStream(InputStream instream) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = instream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		return bos.toByteArray();
	}

	/**
	 * Runs on the main thread; this class sends only code 4, from a failed fetch, which dismisses
	 * the dialog and shows the error toast.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			String message = "";
			switch (msg.arg1) {
			case 0:
				message = "获取最新节目成功";
				ShowMessage(message);
				break;
			case 1:
				message = "更新失败!";
				ShowMessage(message);
				break;
			case 3:
				message = "亲！您的用户名或密码错误哦!";
				ShowMessage(message);
				break;
			case 4:
				message = "操作出现异常";
				ShowMessage(message);
				break;
			case 5:
				message = "同步失败，请重新同步";
				ShowMessage(message);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		ADControl.VG_AD_CP(this);

	}
}
