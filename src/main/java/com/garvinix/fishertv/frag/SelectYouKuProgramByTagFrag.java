/*
 * Lists program search results for one category from HtmlHelper.programtypes, loading one page at
 * a time as the user scrolls to the end. onCreate takes the category index from the "type"
 * argument, and onCreateView installs the scroll listener and loads the first page. SetListAdapter
 * shows a request dialog, fetches page currentPage on a new thread through getUKListByKeyword,
 * then on the UI thread creates the adapter for page 1 or appends to it and advances currentPage.
 * The scroll listener, the worker thread and the UI callbacks share currentPage, totalPage,
 * lastItem and listViewSize.
 */
package com.garvinix.fishertv.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.gqsjdszb.tv.R;
import com.garvinix.fishertv.activity.DialogFactory;
import com.garvinix.fishertv.activity.YouKuProgramSearchResultAdapter;
import com.garvinix.fishertv.helper.HtmlHelper;
import com.garvinix.fishertv.helper.JsonParse;
import com.garvinix.fishertv.model.TVAdressModel;
import com.garvinix.fishertv.model.YouKuProgramListModel;
import com.garvinix.fishertv.model.YouKuProgramModel;
import com.garvinix.fishertv.service.DBServices;
import com.garvinix.fishertv.view.TabInfo;

import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class SelectYouKuProgramByTagFrag extends BaseFrag {
	String tv_name = null;
	DBServices service = null;
	int week = 0;
	int index = 0;
	private ListView listview = null;
	private Boolean isHuiKan = false;

	private List<TVAdressModel> tvsourceList;
	private Date yugaodate;
	private List<YouKuProgramModel> youKuProgramModels;
	YouKuProgramSearchResultAdapter youKuProgramAdapter;
	private Dialog mDialog;
	private TabInfo tabInfo;
	int currentPage = 1;
	int totalPage = 1;
	int lastItem = 0;
	int listViewSize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Index into HtmlHelper.programtypes, used both for the request and for the adapter.
		index = bundle.getInt("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.searchvideobytagfrag, container,
				false);
		listview = (ListView) v.findViewById(R.id.lv_yugao);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the last row shown: first visible 12, 8 visible,
				// total 20 gives 20 == 20. The null checks hold it back until the first page has
				// loaded.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastItem == listViewSize && youKuProgramAdapter != null && youKuProgramModels != null) {
					// Passing the position makes the list scroll back to it after the new page is
					// appended.
					SetListAdapter(lastItem);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
				listViewSize = totalItemCount;
				if (currentPage > totalPage) {
				}
			}
		});
		service = new DBServices(getSherlockActivity());
		// Loads page 1 from the top.
		SetListAdapter(0);
		return v;
	}

	public List<YouKuProgramModel> getUKListByKeyword(String keyword)
			throws Exception {
		YouKuProgramListModel youKuProgramListModel = JsonParse
				.ParseYouKuProgramByTagModel(keyword, currentPage);
		// The field holds only the page just fetched, which the UI callback then shows or appends.
		youKuProgramModels = youKuProgramListModel.shows;
		if (currentPage == 1) {
			// Assumes 20 items per page and is computed from the first page only. Total 45 gives 3
			// pages; total 40 gives 2.
			totalPage = (youKuProgramListModel.total + 19) / 20;
		}
		return youKuProgramModels;
	}

	private void showRequestDialog() {
		// Any dialog left open by an earlier load is closed first, so only one request dialog is
		// kept in mDialog.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(getActivity(), "正在努力搜索节目...");
		mDialog.show();
	}

	/**
	 * The parameter shadows the lastItem field; the listener passes the field's value in.
	 */
	void SetListAdapter(final int lastItem) {
		final Activity act = getActivity();
		if (act != null) {
			showRequestDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						getUKListByKeyword(HtmlHelper.programtypes[index]);
					} catch (Exception e) {
						System.out.println("...1128...onclick..."
								+ e.toString());
						// Nothing is added for a failed page, and currentPage stays on it.
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mDialog.dismiss();
								Toast.makeText(act, "操作出现异常", Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Page 1 gets a new adapter; later pages are appended to the existing
							// one.
							if (currentPage == 1) {
								youKuProgramAdapter = new YouKuProgramSearchResultAdapter(
										act, youKuProgramModels,
										HtmlHelper.programtypes[index]);
								listview.setAdapter(youKuProgramAdapter);
							} else {
								youKuProgramAdapter.addData(youKuProgramModels);
							}
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
							listview.setSelection(lastItem);
							// Advanced only after a page is shown, so the next scroll asks for the
							// following page.
							currentPage++;
						}
					});
				}
			}).start();
		}
	}
}
