/*
 * Lists videos for one category from HtmlHelper.vediotypes, loading one page at a time as the user
 * scrolls to the end. The category index comes from the constructor's "type" argument and can be
 * switched later through onSelected, which restarts at page 1. SetListAdapter shows a request
 * dialog, fetches page currentPage on a new thread through getUKListByKeyword, then on the UI
 * thread creates the adapter for page 1 or appends to it and advances currentPage. The scroll
 * listener, the worker thread and the UI callbacks share currentPage, totalPage, lastItem and
 * listViewSize.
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
import com.garvinix.fishertv.activity.YouKuVideoAdapter;
import com.garvinix.fishertv.helper.HtmlHelper;
import com.garvinix.fishertv.helper.JsonParse;
import com.garvinix.fishertv.model.TVAdressModel;
import com.garvinix.fishertv.model.YouKuVideoListModel;
import com.garvinix.fishertv.model.YouKuVideoModel;
import com.garvinix.fishertv.service.DBServices;
import com.garvinix.fishertv.view.TabInfo;
import com.garvinix.fishertv.view.TabViewListener;

import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class SelectYouKuVideoByTagFrag extends BaseFrag implements
		TabViewListener {
	String tv_name = null;
	DBServices service = null;
	int week = 0;
	int index = 0;
	private ListView listview = null;
	private Boolean isHuiKan = false;

	private List<TVAdressModel> tvsourceList;
	private Date yugaodate;
	private List<YouKuVideoModel> youKuVideoModels;
	YouKuVideoAdapter youKuVideoAdapter;
	private Dialog mDialog;
	private TabInfo tabInfo;
	int currentPage = 1;
	int totalPage = 1;
	int lastItem = 0;
	int listViewSize = 0;

	/**
	 * Sets no arguments, and onCreate reads getArguments(), so arguments holding "type" must be
	 * set before the fragment is created.
	 */
	public SelectYouKuVideoByTagFrag() {

	}

	/**
	 * The category index is given through this constructor, which keeps it as the "type" argument
	 * so that a fragment the system recreates shows the same category, or through onSelected.
	 */
	public SelectYouKuVideoByTagFrag(int _index) {
		index = _index;
		Bundle bundle = new Bundle();
		bundle.putInt("type", _index);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read from the arguments, so a recreated fragment gets the category that was passed to
		// the constructor.
		index = getArguments().getInt("type");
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
				// Same trigger as above: scrolling has stopped, the last row is visible (lastItem
				// equals listViewSize), and a first page has loaded.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastItem == listViewSize && youKuVideoAdapter != null && youKuVideoModels != null) {
					SetListAdapter(lastItem);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, first visible 30 plus 10 visible gives lastItem 40.
				lastItem = firstVisibleItem + visibleItemCount;
				listViewSize = totalItemCount;
				if (currentPage > totalPage + 1) {
				}
			}
		});
		service = new DBServices(getSherlockActivity());
		SetListAdapter(0);
		return v;
	}

	public List<YouKuVideoModel> getUKListByKeyword(String keyword)
			throws Exception {
		YouKuVideoListModel youKuVideoListModel = JsonParse
				.ParseYouKuVideoByCategoryModel(keyword, currentPage);
		// Replaced on each call, so it holds only the latest page for the UI callback.
		youKuVideoModels = youKuVideoListModel.videos;
		if (currentPage == 1) {
			// Taken as it comes from the response, and only from page 1.
			totalPage = youKuVideoListModel.total;
		}
		return youKuVideoModels;
	}

	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(getActivity(), "正在努力搜索节目...");
		mDialog.show();
	}

	void SetListAdapter(final int lastItem) {
		final Activity act = getActivity();
		// With no activity nothing is loaded and no dialog is shown.
		if (act != null) {
			showRequestDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// index must be a valid position in HtmlHelper.vediotypes, or the lookup
						// throws and the error path runs.
						getUKListByKeyword(HtmlHelper.vediotypes[index]);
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
							// currentPage 1 also follows onSelected, so a category switch rebuilds
							// the adapter rather than appending to it.
							if (currentPage == 1) {
								youKuVideoAdapter = new YouKuVideoAdapter(act,
										youKuVideoModels);
								listview.setAdapter(youKuVideoAdapter);
							} else {
								youKuVideoAdapter.addData(youKuVideoModels);
							}
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
							// Restores the scroll position the listener passed, 0 for a first
							// page.
							listview.setSelection(lastItem);
							currentPage++;
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void onSelected(View v, int index, TabInfo tabInfo) {
		// Loads the new category from its first page, which replaces the loaded list.
		this.index = index;
		// Any later page fetch now starts again from page 1 of the new category.
		currentPage = 1;
		SetListAdapter(0);
	}
}
