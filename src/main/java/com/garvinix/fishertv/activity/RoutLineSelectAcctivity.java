/*
 * Shows one channel's playback routes as a row of buttons, along with a favourite toggle, an
 * optional catch-up button and day tabs for the schedule. onCreate reads the channel name from the
 * launching intent and loads that channel's source list. It then builds the buttons, tabs and
 * listeners. Each route button opens VideoBufferActivity with that route's index. Picking a day
 * tab calls onSelected, which puts a ProgramYuGaoFrag for that day into frag_container.
 */
package com.garvinix.fishertv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.gqsjdszb.tv.R;
import com.garvinix.fishertv.frag.ProgramYuGaoFrag;
import com.garvinix.fishertv.helper.ADControl;
import com.garvinix.fishertv.helper.Global;
import com.garvinix.fishertv.helper.HtmlHelper;
import com.garvinix.fishertv.model.TVAdressModel;
import com.garvinix.fishertv.service.DBServices;
import com.garvinix.fishertv.view.TabInfo;
import com.garvinix.fishertv.view.TabViewListener;
import com.garvinix.fishertv.view.TabViews;

import java.util.ArrayList;
import java.util.List;

public class RoutLineSelectAcctivity extends SherlockFragmentActivity implements TabViewListener, OnClickListener {

	String tv_name = null;
	private String tv_key;
	private TabViews tabViews;
	DBServices service = null;
	private boolean IsonProgrameGeting;
	private List<String> urlList = new ArrayList<String>();
	private List<TVAdressModel> tvsourceList;
	private TextView txtprogram;
	private View btn_title_left;
	private TextView tv_top_title;
	private View btn_Collect;
	/**
	 * True when Global.huikanMap has an entry for this channel; it decides whether the catch-up
	 * button is shown and is passed to every schedule fragment.
	 */
	private boolean isHuiKan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.roup_selectactivity);
		AddBaiduAd();
		// The launching intent must carry extras with "name"; a null getExtras() would throw here.
		tv_name = getIntent().getExtras().getString("name");
		tv_key = getIntent().getExtras().getString("tv_key");
		if (Global.huikanMap.containsKey(tv_name)) {
			isHuiKan = true;
		}
		service = new DBServices(this);
		// Sources are cached per channel name in Global.tvModelMap, so only the first visit to a
		// channel queries the database and later visits reuse that list.
		if (Global.tvModelMap.containsKey(tv_name)) {
			tvsourceList = Global.tvModelMap.get(tv_name);
		} else {
			tvsourceList = service.GetTVSources(0, tv_name);
			Global.tvModelMap.put(tv_name, tvsourceList);
		}
		LinearLayout lyt = (LinearLayout) findViewById(R.id.lyt_routline);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(tv_name);
		btn_title_left = findViewById(R.id.btn_title_left);
		btn_title_left.setOnClickListener(this);
		btn_Collect = findViewById(R.id.btn_title_right);
		btn_Collect.setOnClickListener(this);
		// One LayoutParams with weight 1 is shared by every button, so the routes split the row's
		// width equally.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1.0f);
		for (int i = 0; i < tvsourceList.size(); i++) {
			// Copied into a final local so each listener keeps its own position; the label is
			// 1-based (route 1 has index 0) while the extra sent to VideoBufferActivity stays
			// 0-based.
			final int index = i;
			TVAdressModel model = tvsourceList.get(i);
			Button txtroutline = new Button(this);
			txtroutline.setTextSize(18f);
			txtroutline.setBackgroundResource(R.drawable.top_right_button);
			txtroutline.setTag(model);
			txtroutline.setText(Global.addressName + (i + 1));
			txtroutline.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RoutLineSelectAcctivity.this,
							VideoBufferActivity.class);
					intent.putExtra("tv_name", tv_name);
					intent.putExtra("index", index);
					intent.putExtra("type", getIntent().getExtras().getInt("type"));
					startActivity(intent);
				}
			});
			lp.setMargins(5, 5, 5, 5);
			txtroutline.setLayoutParams(lp);
			lyt.addView(txtroutline);
		}

		// The heart reflects membership only at creation; onClick switches it afterwards.
		if (Global.collectionNames.contains(tv_name)) {
			btn_Collect.setBackgroundResource(R.drawable.heart);
		} else {
			btn_Collect.setBackgroundResource(R.drawable.heart_gray);
		}

		View btnHuiKan = findViewById(R.id.btn_huikan);
		if (isHuiKan) {
			btnHuiKan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RoutLineSelectAcctivity.this,
							HuiFangAcctivity.class);
					intent.putExtra("name", tv_name);
					intent.putExtra("key", Global.huikanMap.get(tv_name));
					startActivity(intent);
				}
			});
		} else {
			btnHuiKan.setVisibility(View.GONE);
		}

		// 设置tabViews
		int currentweek = HtmlHelper.getCurrentWeek();
		// Seven tabs cover this week plus one more per day already past, so the schedule reaches
		// into next week; with currentweek 2 there are 9 tabs: 周一, 昨天, 今天, 明天, 周五, 周六, 周日, 下周一,
		// 下周二.
		TabInfo tabInfos[] = new TabInfo[currentweek + 7];
		String[] weekNames = new String[] { "一", "二", "三", "四", "五", "六", "日" };
		int i = 0;
		for (; i < 7; i++) {
			if (i == currentweek - 1) {
				tabInfos[i] = new TabInfo("昨天");
			} else if (i == currentweek) {
				tabInfos[i] = new TabInfo("今天");
			} else if (i == currentweek + 1) {
				tabInfos[i] = new TabInfo("明天");
			} else {
				tabInfos[i] = new TabInfo("周" + weekNames[i]);
			}
		}
		for (i = 0; i < currentweek; i++) {
			// When today is the last slot (currentweek 6, 今天 at index 6), the first next-week tab
			// at index 7 is tomorrow, so it is labelled 明天 instead of 下周一.
			if (currentweek == 6 && i == 0) {
				tabInfos[i + 7] = new TabInfo("明天");
			} else {
				tabInfos[i + 7] = new TabInfo("下周" + weekNames[i]);
			}
		}
		tabViews = new TabViews(this, tabInfos, this);
		// Opens on today's tab, whose index equals currentweek.
		tabViews.select(HtmlHelper.getCurrentWeek());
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
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_title_right:
			// Membership in Global.collectionNames decides whether the tap removes or adds the
			// channel; the icon and toast follow the branch taken.
			if (Global.collectionNames.contains(tv_name)) {
				service.DeleteCollectTV(tv_name);
				btn_Collect.setBackgroundResource(R.drawable.heart_gray);
				Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show();
			} else {
				service.AddCollectTV(tv_name);
				btn_Collect.setBackgroundResource(R.drawable.heart);
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSelected(View v, int index, TabInfo tabInfo) {
		int currentweek = HtmlHelper.getCurrentWeek();
		ProgramYuGaoFrag programYuGaoFrag = new ProgramYuGaoFrag();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putString("tv_name", tv_name);
		// The offset is the tab's distance from today's tab: with currentweek 2, tab 1 gives -1
		// and tab 8 gives 6.
		bundle.putString("yugaodate", HtmlHelper.DateToStr(HtmlHelper
				.MonthAdd(index - currentweek)));
		bundle.putBoolean("isHuiKan", isHuiKan);
		programYuGaoFrag.setArguments(bundle);
		changeFrag(programYuGaoFrag);
	}

	/**
	 * Replacing rather than adding keeps one schedule fragment in frag_container after each tab
	 * switch.
	 */
	private void changeFrag(SherlockFragment frag) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frag_container, frag).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ADControl.VG_AD_CP(this);
	}
}
