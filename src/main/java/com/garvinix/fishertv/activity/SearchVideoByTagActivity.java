/*
 * Offers the same tab-and-search layout as the program screen, but for video categories. Tabs come
 * from HtmlHelper.vediotypeStr, split on commas once into the static HtmlHelper.vediotypes. Each
 * tab pick puts into frag_container a SelectYouKuVideoByTagFrag built from the tab index. The
 * first tab is selected at creation. A non-blank keyword opens SearchYouKuVideoActivity with the
 * keyword under SEARCH_KEYWORD; otherwise a toast asks for one.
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
import com.garvinix.fishertv.frag.SelectYouKuVideoByTagFrag;
import com.garvinix.fishertv.helper.ADControl;
import com.garvinix.fishertv.helper.Global;
import com.garvinix.fishertv.helper.HtmlHelper;
import com.garvinix.fishertv.service.DBServices;
import com.garvinix.fishertv.view.TabInfo;
import com.garvinix.fishertv.view.TabViewListener;
import com.garvinix.fishertv.view.TabViews;

public class SearchVideoByTagActivity extends SherlockFragmentActivity
		implements TabViewListener, OnClickListener {

	/**
	 * Extra name for the keyword; it holds the same string as the constant in
	 * SearchProgramByTagAcctivity.
	 */
	public static final String SEARCH_KEYWORD = "search_keyword";

	private EditText etSearch;

	private ImageView ivSearch;

	String tv_name = null;
	private TabViews tabViews;
	DBServices service = null;
	private ImageView btn_Collect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.selectvideobytagctivity);
		etSearch = (EditText) findViewById(R.id.etSearch);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		ivSearch.setOnClickListener(this);
		AddBaiduAd();

		// 设置tabViews
		if (HtmlHelper.vediotypes == null) {
			// Parsed only while the static array is null, so later instances reuse the first
			// split; its length fixes the number of tabs.
			HtmlHelper.vediotypes = HtmlHelper.vediotypeStr.split(",");
		}
		TabInfo tabInfos[] = new TabInfo[HtmlHelper.vediotypes.length];
		for (int i = 0; i < HtmlHelper.vediotypes.length; i++) {
			tabInfos[i] = new TabInfo(HtmlHelper.vediotypes[i]);
		}
		tabViews = new TabViews(this, tabInfos, this);
		// Selects tab 0 explicitly, since this screen stores no selected index.
		tabViews.select(0);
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
			// Trimmed before the length test, so spaces alone count as empty.
			String keyword = etSearch.getText().toString().trim();
			if (keyword != null && keyword.length() > 0) {
				Intent intent = new Intent();
				intent.setClass(this, SearchYouKuVideoActivity.class);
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

	@Override
	public void onSelected(View v, int index, TabInfo tabInfo) {
		// The tab index goes to the fragment's constructor rather than an argument Bundle; a new
		// fragment replaces the old one on each pick.
		changeFrag(new SelectYouKuVideoByTagFrag(index));
	}

	private void changeFrag(SherlockFragment frag) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frag_container, frag).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including each return from the search results screen.
		ADControl.VG_AD_CP(this);
	}
}
