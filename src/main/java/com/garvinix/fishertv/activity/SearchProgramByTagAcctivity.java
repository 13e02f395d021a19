/*
 * Shows one tab per program category. Each tab pick puts into frag_container a
 * SelectYouKuProgramByTagFrag whose "type" argument is the tab's index. The category names come
 * from the comma-separated HtmlHelper.programtypeStr. That string is split once into the static
 * HtmlHelper.programtypes and reused by later instances. A keyword typed into the search field
 * opens SearchYouKuProgramActivity, passing the keyword under SEARCH_KEYWORD; a blank field shows
 * a prompt instead.
 */
package com.garvinix.fishertv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.gqsjdszb.tv.R;
import com.garvinix.fishertv.frag.SelectYouKuProgramByTagFrag;
import com.garvinix.fishertv.helper.ADControl;
import com.garvinix.fishertv.helper.Global;
import com.garvinix.fishertv.helper.HtmlHelper;
import com.garvinix.fishertv.service.DBServices;
import com.garvinix.fishertv.view.TabInfo;
import com.garvinix.fishertv.view.TabViewListener;
import com.garvinix.fishertv.view.TabViews;

public class SearchProgramByTagAcctivity extends SherlockFragmentActivity
		implements TabViewListener, OnClickListener {

	/**
	 * Extra name under which onClick passes the search keyword to the results screen.
	 */
	public static final String SEARCH_KEYWORD = "search_keyword";

	private EditText etSearch;

	private ImageView ivSearch;

	String tv_name = null;
	private TabViews tabViews;
	DBServices service = null;
	private ImageView btn_Collect;
	/**
	 * Last selected tab; it starts at 0, so onCreate selects the first tab.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.selectprogrambytagctivity);
		AddBaiduAd();

		etSearch = (EditText) findViewById(R.id.etSearch);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		ivSearch.setOnClickListener(this);

		// 设置tabViews
		if (HtmlHelper.programtypes == null) {
			// The split runs only while the static array is null; for example "a,b,c" gives three
			// tabs in that order, and the array length fixes the tab count.
			HtmlHelper.programtypes = HtmlHelper.programtypeStr.split(",");
		}
		TabInfo tabInfos[] = new TabInfo[HtmlHelper.programtypes.length];
		for (int i = 0; i < HtmlHelper.programtypes.length; i++) {
			tabInfos[i] = new TabInfo(HtmlHelper.programtypes[i]);
		}
		tabViews = new TabViews(this, tabInfos, this);
		tabViews.select(index);
		MyApplication.getInstance().addActivity(this);
	}

	/**
	 * 添加百度广告
	 */
	private void AddBaiduAd() {
		LinearLayout baiduad = (LinearLayout) findViewById(R.id.baiduad);
		ADControl.AddAd(baiduad, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSearch:
			// Trimming means a blank or whitespace-only entry shows the prompt toast instead of
			// starting a search.
			String keyword = etSearch.getText().toString().trim();
			if (keyword != null && keyword.length() > 0) {
				Intent intent = new Intent();
				intent.setClass(this, SearchYouKuProgramActivity.class);
				intent.putExtra(SEARCH_KEYWORD, keyword);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请输入关键字进行搜索", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_title_right:
			if (Global.collectionNames.contains(tv_name)) {
				service.DeleteCollectTV(tv_name);
				btn_Collect.setBackgroundResource(R.drawable.star_gray);
				Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show();
			} else {
				service.AddCollectTV(tv_name);
				btn_Collect.setBackgroundResource(R.drawable.star_green);
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps the tab index in a Bundle under "type"; a new fragment is built for every selection.
	 */
	SelectYouKuProgramByTagFrag GetSearchFrag(int index) {
		SelectYouKuProgramByTagFrag frag = new SelectYouKuProgramByTagFrag();
		Bundle bundle = new Bundle();
		bundle.putInt("type", index);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onSelected(View v, int index, TabInfo tabInfo) {
		this.index = index;
		changeFrag(GetSearchFrag(index));
	}

	private void changeFrag(SherlockFragment frag) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frag_container, frag).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, so it runs again whenever the screen returns to the foreground.
		ADControl.VG_AD_CP(this);
	}
}
