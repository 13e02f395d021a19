/*
 * Searches videos by keyword and lists them in lvResult, fetching count_flag results per page as
 * the user scrolls, with keyword suggestions in a list under the search box. dosearch trims the
 * box text and calls SetListAdapter, which shows a dialog and runs getUKListByKeyword on a worker
 * thread. Then, on the UI thread, it creates or feeds youKuVideoAdapter and moves currentPage on.
 * The scroll listener asks for the next page when scrolling stops with the last row in view and
 * currentPage has not passed totalPage. BindKeywordComplete fetches suggestions on its own thread,
 * and two Boolean flags gate when they are refetched and displayed.
 */
package com.garvinix.fishertv.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gqsjdszb.tv.R;
import com.garvinix.fishertv.helper.ADControl;
import com.garvinix.fishertv.helper.JsonParse;
import com.garvinix.fishertv.model.YouKuKeyWordsListCompleteModel;
import com.garvinix.fishertv.model.YouKuVideoListModel;
import com.garvinix.fishertv.model.YouKuVideoModel;

import java.util.ArrayList;
import java.util.List;

public class SearchYouKuVideoActivity extends Activity {

	private EditText etSearch;// 搜索关键字
	private ImageView ivSearch;// 搜索按钮
	private ListView lvResult;// 搜索结果
	private Dialog mDialog;
	/**
	 * Set in onCreate, so it is non-null before any search; a new search nulls it and that
	 * search's first page recreates it.
	 */
	private YouKuVideoAdapter youKuVideoAdapter;
	/**
	 * After each fetch, holds only the latest page of videos, which SetListAdapter passes to the
	 * adapter.
	 */
	private List<YouKuVideoModel> youKuVideoModels;
	
	private String keyword;

	ListView lvResult_popup;
	/**
	 * When false, the next text change skips the suggestion fetch and resets it to true, so a
	 * picked suggestion's setText does not refetch.
	 */
	Boolean showlvResult_popup = true;
	/**
	 * Cleared by dosearch and set by a tap on the box, so suggestions fetched after a search stay
	 * hidden.
	 */
	Boolean isneedshowpop = true;
	
	private Boolean isHuiKan = false;

	/**
	 * Videos requested per page and the divisor for totalPage; being public and static, it is
	 * shared by every instance and can be changed from outside.
	 */
	public static int count_flag = 40;
	/**
	 * Next page to request, counting from 1.
	 */
	int currentPage = 1;
	int totalPage = 1;
	int lastItem = 0;
	int listViewSize = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_search);

		AddBaiduAd();

		etSearch = (EditText) findViewById(R.id.etSearch);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		lvResult = (ListView) findViewById(R.id.lvResult);
		lvResult_popup = (ListView) findViewById(R.id.lvResult_popup);

		lvResult_popup.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				// Suggestion rows use simple_list_item_1, whose view is a TextView, so its text is
				// the picked keyword.
				keyword = ((TextView) arg1).getText().toString();
				// Set before setText so the resulting onTextChanged skips the suggestion fetch.
				showlvResult_popup = false;
				etSearch.setText(keyword);
				etSearch.setSelection(keyword.length());
				// Nulling the adapter and resetting paging makes this keyword's first page start a
				// new list.
				youKuVideoAdapter = null;
				initM();
				dosearch();
			}

  
		});

		youKuVideoModels = new ArrayList<YouKuVideoModel>();
		youKuVideoAdapter = new YouKuVideoAdapter(SearchYouKuVideoActivity.this,
				youKuVideoModels);
		lvResult.setAdapter(youKuVideoAdapter);

		lvResult.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// A stop at the bottom of the list with an adapter present starts a request for the
				// next page, while one is left.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& lastItem == listViewSize && youKuVideoAdapter != null && youKuVideoModels != null
						&& currentPage <= totalPage) {
					// 如果拖动视图停止了
					// 在当前视图已经显示了所有的数据了,因为如果在列表尾端的话lastItem是等于listViewSize的
					// 重置并更新适配器
					SetListAdapter(lastItem);
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: 10 visible rows starting at 30 of 40 gives 40, equal to totalItemCount,
				// so stopping there requests the next page.
				lastItem = firstVisibleItem + visibleItemCount;
				listViewSize = totalItemCount;
				if(currentPage > totalPage){
				}
			}
		});

		etSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap lets suggestions show again after a search has hidden them.
				isneedshowpop = true;
				BindKeywordComplete();
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (showlvResult_popup) {
					BindKeywordComplete();
				} else {
					showlvResult_popup = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ivSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				youKuVideoAdapter = null;
				initM();
				dosearch();
			}
		});

		// From an intent, the first search finds the adapter made in onCreate and so adds its page
		// to that empty list rather than creating a new adapter.
		keyword = getIntent().getStringExtra("search_keyword");

		if (keyword != null && keyword.length() > 0) {
			etSearch.setText(keyword);
			etSearch.setSelection(keyword.length());
			dosearch();
		}
	}
	
	
	// 添加百度广告
	private void AddBaiduAd() {

		LinearLayout baiduad = (LinearLayout) findViewById(R.id.baiduad);

		// 添加广告
		ADControl.AddAd(baiduad, SearchYouKuVideoActivity.this);
	}
	
	/**
	 * 
	 * 功能：设置节目单适配器
	 * 
	 */
	private void SetListAdapter(final int lastItem) {
		// The request runs off the UI thread. A failed request is reported through myHandler,
		// which dismisses the dialog; the list and currentPage stay as they are.
		showRequestDialog();
		// A failed request returns before the UI step, so currentPage is not raised and the same
		// page is requested on the next bottom stop.
		new Thread(new Runnable() {
			public void run() {
				try {
					// Its return value is unused; the page travels through youKuVideoModels.
					getUKListByKeyword(keyword);
				} catch (Exception e) {
					System.out.println("...1128...onclick..." + e.toString());
					Message msg = new Message();
					// Code 4 makes myHandler show the generic error toast.
					msg.arg1 = 4;
					myHandler.sendMessage(msg);
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (youKuVideoAdapter == null) {
							youKuVideoAdapter = new YouKuVideoAdapter(
									SearchYouKuVideoActivity.this,
									youKuVideoModels);
							lvResult.setAdapter(youKuVideoAdapter);
						} else {
							// Hands the new page to the existing adapter, the path used for scroll
							// paging and for an intent search.
							youKuVideoAdapter.addData(youKuVideoModels);
						}
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// lastItem is the row count before this page, 0 for a new search, so the
						// list moves to that index.
						lvResult.setSelection(lastItem);
						// Example: total 85 gives totalPage 3, so after page 3 currentPage becomes
						// 4 and paging stops.
						currentPage++;
					}
				});
			}
		}).start();
	}

	private void dosearch() {
		isneedshowpop = false;
		lvResult_popup.setVisibility(View.GONE);
		keyword = etSearch.getText().toString().trim();
		// Blank input only shows a toast, and no request is made.
		if (keyword.equals("")) {
			Toast.makeText(SearchYouKuVideoActivity.this, "请输入关键字进行搜索",
					Toast.LENGTH_SHORT).show();
		} else {
			SetListAdapter(0);
		}
	}
	
	/**
	 * Resets paging to page 1; callers pair it with nulling youKuVideoAdapter at each new search.
	 */
	void initM() {
		currentPage = 1;
		totalPage = 1;
		lastItem = 0;
		listViewSize = 0;
	}
	

	private void BindKeywordComplete() {

		new Thread(new Runnable() {
			public void run() {
				try {

					// The box text is read on this worker thread; blank text fetches nothing.
					String key = etSearch.getText()
							.toString().trim();
					if (!key.equals("")) {
						// 绑定关键字补全
						YouKuKeyWordsListCompleteModel yModel = JsonParse
								.ParseYouKuKeyWordsListModel(key);

						// Each entry's c field becomes one suggestion row, in the order given.
						final String[] tipStrings = new String[yModel.r.length];

						for (int i = 0; i < yModel.r.length; i++) {
							tipStrings[i] = yModel.r[i].c;
							System.out.println("1201....." + tipStrings[i]);
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ArrayAdapter<String> adapter = new ArrayAdapter<String>(
										SearchYouKuVideoActivity.this,
										android.R.layout.simple_list_item_1,
										tipStrings);
								lvResult_popup.setAdapter(adapter);
								// The list is refilled each time but only made visible while
								// isneedshowpop is set.
								if (isneedshowpop) {
									lvResult_popup.setVisibility(View.VISIBLE);
								}

							}
						});
					}
				} catch (Exception e) {
					// A failed lookup is only logged, and the suggestion list keeps its old
					// contents.
					System.out.println("1201....e..." + e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 根据关键字查询优酷视频列表
	 */
	public List<YouKuVideoModel> getUKListByKeyword(String keyword) throws Exception {
		// Asks for page currentPage with count_flag results, and any failure propagates to
		// SetListAdapter's catch.
		YouKuVideoListModel youKuVideoListModel = JsonParse.ParseYouKuVideoModelByKeyWord(keyword, currentPage ,count_flag);
		youKuVideoModels = youKuVideoListModel.videos;
		
		// Recomputed on every page, e.g. total 85 with count_flag 40 gives 3, total 80 gives 2.
		totalPage = (youKuVideoListModel.total + count_flag - 1) / count_flag;// 总页数
		
		return youKuVideoModels;
	}

	/**
	 * 显示请求中的对话框
	 */
	private void showRequestDialog() {
		// The earlier dialog is dismissed first so a repeated request does not leave it open.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(
				SearchYouKuVideoActivity.this, "正在努力搜索节目...");

		mDialog.show();
	}

	private void ShowMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Code 4, from a failed page request, is the only code this activity sends.
			switch (msg.arg1) {
			case 0:
				ShowMessage("获取最新节目成功");
				break;
			case 1:
				ShowMessage("更新失败!");
				break;
			case 5:
				ShowMessage("同步失败，请重新同步");
				break;
			case 3:
				ShowMessage("亲！您的用户名或密码错误哦!");
				break;
			case 4: {
				ShowMessage("操作出现异常");
				break;
			}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate.
		ADControl.VG_AD_CP(SearchYouKuVideoActivity.this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
