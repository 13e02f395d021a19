/*
 * Searches programs by keyword and lists the results page by page, with a list of keyword
 * suggestions under the search box. A search can start from the button, a picked suggestion or the
 * launching intent's search_keyword. Each goes through dosearch to SetListAdapter, which fetches
 * page currentPage on a worker thread via getUKListByKeyword, then on the UI thread builds or
 * extends youKuProgramAdapter and advances currentPage. Scrolling to the bottom fetches the next
 * page until currentPage passes totalPage. BindKeywordComplete fetches suggestions on its own
 * thread, and showlvResult_popup and isneedshowpop decide when that list is refreshed or shown.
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gqsjdszb.tv.R;
import com.garvinix.fishertv.helper.ADControl;
import com.garvinix.fishertv.helper.JsonParse;
import com.garvinix.fishertv.model.YouKuKeyWordsListCompleteModel;
import com.garvinix.fishertv.model.YouKuProgramListModel;
import com.garvinix.fishertv.model.YouKuProgramModel;

import java.util.ArrayList;
import java.util.List;

public class SearchYouKuProgramActivity extends Activity {

	private EditText etSearch;// 搜索关键字
	private ImageView ivSearch;// 搜索按钮
	private ListView lvResult;// 搜索结果
	private Dialog mDialog;
	private PopupWindow popupWindow;
	/**
	 * Shows the empty list until the first result sets youKuProgramAdapter on lvResult in its
	 * place.
	 */
	private YouKuProgramSearchResultAdapter ukSearchResultAdapter;
	/**
	 * Holds only the most recent page, because getUKListByKeyword replaces it with each fetched
	 * page, which SetListAdapter then hands to the adapter.
	 */
	private List<YouKuProgramModel> youKuProgramModels;

	private String keyword;

	ListView lvResult_popup;
	/**
	 * When false, the next text change skips fetching suggestions and sets it back to true; a
	 * picked suggestion sets it so that its own setText does not refetch the list.
	 */
	Boolean showlvResult_popup = true;
	/**
	 * Cleared by dosearch and set again by a tap on the search box, so suggestions that arrive
	 * after a search fill the list without showing it.
	 */
	Boolean isneedshowpop = true;

	/**
	 * 1-based number of the next page to fetch; SetListAdapter raises it after each successful
	 * page.
	 */
	int currentPage = 1;
	int totalPage = 1;
	/**
	 * Rows up to the end of the visible window and the adapter's row count, both taken from
	 * onScroll; they are equal when the last row is on screen.
	 */
	int lastItem = 0;
	int listViewSize = 0;

	/**
	 * Returns paging to the first page; callers pair it with nulling youKuProgramAdapter so the
	 * next result replaces the rows instead of adding to them.
	 */
	void initM() {
		currentPage = 1;
		totalPage = 1;
		lastItem = 0;
		listViewSize = 0;
	}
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
				// the chosen keyword.
				keyword = ((TextView) arg1).getText().toString();
				// Must be set before setText, whose onTextChanged would otherwise fetch
				// suggestions for the picked word again.
				showlvResult_popup = false;
				etSearch.setText(keyword);
				etSearch.setSelection(keyword.length());
				youKuProgramAdapter = null;
				initM();
				dosearch();
			}
		});

		youKuProgramModels = new ArrayList<YouKuProgramModel>();
		ukSearchResultAdapter = new YouKuProgramSearchResultAdapter(
				SearchYouKuProgramActivity.this, youKuProgramModels, "");
		lvResult.setAdapter(ukSearchResultAdapter);

		lvResult.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// Fires only when scrolling stops with the last row on screen, and only after a
				// search has created youKuProgramAdapter.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& lastItem == listViewSize && youKuProgramAdapter != null && youKuProgramModels != null) {
					// 如果拖动视图停止了
					// 在当前视图已经显示了所有的数据了,因为如果在列表尾端的话lastItem是等于listViewSize的
					// 重置并更新适配器
					
					if(currentPage <= totalPage){
						SetListAdapter(lastItem);
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 15 with 5 visible over 20 rows gives 20, which matches
				// totalItemCount, so an idle stop here loads the next page.
				lastItem = firstVisibleItem + visibleItemCount;
				listViewSize = totalItemCount;
				if(currentPage > totalPage){
				}
			}
		});

		etSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isneedshowpop = true;
				// A tap lets suggestions show again after a search has hidden them.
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
				youKuProgramAdapter = null;
				initM();
				dosearch();
			}
		});

		// A keyword passed by the caller starts a search at once, while the paging fields still
		// hold their first-page values.
		keyword = getIntent().getStringExtra("search_keyword");

		if (keyword != null && keyword.length() > 0) {
			etSearch.setText(keyword);
			etSearch.setSelection(keyword.length());
			dosearch();
		}
	}

	private void AddBaiduAd() {
		LinearLayout baiduad = (LinearLayout) findViewById(R.id.baiduad);
		// 添加广告
		ADControl.AddAd(baiduad, SearchYouKuProgramActivity.this);
	}

	private void dosearch() {
		isneedshowpop = false;
		lvResult_popup.setVisibility(View.GONE);
		// The trimmed box text, not the caller's value, is what gets searched; blank input stops
		// here with a toast and no request.
		keyword = etSearch.getText().toString().trim();
		if (keyword.equals("")) {
			Toast.makeText(SearchYouKuProgramActivity.this, "请输入关键字进行搜索",
					Toast.LENGTH_SHORT).show();
		} else {
			SetListAdapter(0);
		}
	}

	private YouKuProgramSearchResultAdapter youKuProgramAdapter;

	/**
	 * The fetch runs off the UI thread. A failed fetch is reported through myHandler, which
	 * closes the dialog; the list and currentPage stay as they are.
	 */
	private void SetListAdapter(final int lastItem) {
		// The dialog is closed either in the UI-thread step below or by myHandler on failure.
		showRequestDialog();
		new Thread(new Runnable() {
			public void run() {
				try {
					// Its return value is unused; the fetched page reaches the UI step through
					// youKuProgramModels.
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

						// Null after a reset, so the first page gets a new adapter on lvResult and
						// the previous rows are dropped.
						if (youKuProgramAdapter == null) {
							System.out.println("0321...."
									+ youKuProgramModels.size());
							youKuProgramAdapter = new YouKuProgramSearchResultAdapter(
									SearchYouKuProgramActivity.this,
									youKuProgramModels, "");
							lvResult.setAdapter(youKuProgramAdapter);
						} else {
							System.out.println("0321....else..");
							if (youKuProgramModels != null) {
								System.out.println("0321...elsesize..."
										+ youKuProgramModels.size());
								youKuProgramAdapter.addData(youKuProgramModels);

							}
						}
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// lastItem is the row count before this page (0 for a new search), so the
						// list is positioned at that index once the page is added.
						lvResult.setSelection(lastItem);
						// Example: with totalPage 3, pages 1 to 3 are fetched, then currentPage 4
						// stops further scroll requests.
						currentPage++;
					}
				});
			}
		}).start();
	}

	private void BindKeywordComplete() {

		new Thread(new Runnable() {
			public void run() {
				try {

					// The text is read on this thread as it stands when the thread runs; blank
					// text fetches nothing.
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
										SearchYouKuProgramActivity.this,
										android.R.layout.simple_list_item_1,
										tipStrings);
								lvResult_popup.setAdapter(adapter);
								// The list is refilled every time but only made visible while
								// isneedshowpop is set.
								if (isneedshowpop) {
									lvResult_popup.setVisibility(View.VISIBLE);
								}

							}
						});
					}
				} catch (Exception e) {
					// A failed lookup is only logged, and the suggestion list keeps its previous
					// contents.
					System.out.println("1201....e..." + e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 根据关键字查询优酷节目列表
	 */
	public List<YouKuProgramModel> getUKListByKeyword(String keyword)
			throws Exception {
		YouKuProgramListModel youKuProgramListModel = JsonParse
				.ParseYouKuProgramModel(keyword, currentPage);
		// Runs on the worker thread and reads currentPage, which the UI step raises only after
		// this returns.
		youKuProgramModels = youKuProgramListModel.shows;
		if (currentPage == 1) {
			// Set only on page 1, with 20 rows per page, e.g. total 45 gives 3, total 40 gives 2.
			totalPage = (youKuProgramListModel.total + 19) / 20;// 总页数

		}
		return youKuProgramModels;
	}

	/**
	 * 显示请求中的对话框
	 */
	private void showRequestDialog() {
		// An earlier dialog is dismissed first so a repeated request does not leave it open.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(
				SearchYouKuProgramActivity.this, "正在努力搜索节目...");

		mDialog.show();
	}
	
	/**
	 * 
	 * 功能：显示查询消息。
	 * 
	 * @param msg
	 * 
	 */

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
			// Code 4, from a failed page fetch, is the only code this activity sends.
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
		ADControl.VG_AD_CP(SearchYouKuProgramActivity.this);
	}
}
