/*
 * Lists channel names that match the text in a search field. The ListView adapter is rebuilt at
 * creation, whenever that text changes, and when the search button is tapped. The launching
 * intent's "position" extra picks the source. A value of 8 means saved favourites filtered by the
 * text. Any other value queries DBServices.GetTVNames with KeyManager's key list for that type and
 * the "shengfen" extra. Every rebuild creates a new TV_VedioImageAdapter rather than updating the
 * old one.
 */
package com.garvinix.fishertv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gqsjdszb.tv.R;
import com.garvinix.fishertv.helper.ADControl;
import com.garvinix.fishertv.helper.KeyManager;
import com.garvinix.fishertv.service.DBServices;

public class SearchProgramActivity extends Activity implements OnClickListener {
	private ListView listView;
	private EditText txt_content;
	private TextView tv_top_title;
	/**
	 * Copied from the "position" extra in onCreate; 8 selects the favourites list.
	 */
	int type = 0;
	private Button btn_search;
	public static int flag_ad = 1;
	private DBServices service;
	private String shengfen;
	private View btn_title_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tv_vedio_list);
		AddBaiduAd();
		btn_title_left=findViewById(R.id.btn_title_left);
		btn_title_left.setOnClickListener(this);
		txt_content = (EditText) findViewById(R.id.txt_content);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		type = this.getIntent().getExtras().getInt("position");
		shengfen = this.getIntent().getExtras().getString("shengfen");
		listView = (ListView) findViewById(R.id.gridview);
		service = new DBServices(this);
		// Filters as the user types: each keystroke runs a fresh query and replaces the adapter,
		// while the before and after callbacks are left empty.
		txt_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The text is trimmed, so leading or trailing spaces do not change the query.
				if (type == 8) {
					listView.setAdapter(new TV_VedioImageAdapter(service
							.GetCollectTVNames(txt_content.getText().toString()
									.trim()), type, SearchProgramActivity.this));
				} else {
					listView.setAdapter(new TV_VedioImageAdapter(service
							.GetTVNames(
									0,
									KeyManager.GetTVKeyList(type),
									txt_content.getText().toString().trim(),
									shengfen), type,
							SearchProgramActivity.this));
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
		// Fills the list once before any typing, using the same branch as the watcher.
		if (type == 8) {
			listView.setAdapter(new TV_VedioImageAdapter(service
					.GetCollectTVNames(txt_content.getText().toString().trim()),
					type, SearchProgramActivity.this));
		} else {
			listView.setAdapter(new TV_VedioImageAdapter(service.GetTVNames(0,
					KeyManager.GetTVKeyList(type), txt_content.getText()
							.toString().trim(), shengfen), type,
					SearchProgramActivity.this));
		}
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
		case R.id.btn_search:
			// Same two queries as the watcher, chosen by a conditional expression, so the button
			// reruns the search without any change to the text.
			listView.setAdapter(new TV_VedioImageAdapter(type == 8 ? service
					.GetCollectTVNames(txt_content.getText().toString().trim()) : service.GetTVNames(0,
					KeyManager.GetTVKeyList(type), txt_content.getText()
							.toString().trim(), shengfen), type,
					SearchProgramActivity.this));
			break;
		default:
			break;
		}
	}
}
