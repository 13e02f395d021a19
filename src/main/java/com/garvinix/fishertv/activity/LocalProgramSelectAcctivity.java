/*
 * Full-screen screen titled with a region list. It builds a list of region names and lays them out
 * as clickable words in rows that wrap at the screen width. Tapping a word opens
 * SearchProgramActivity with the fixed position 9 and the tapped name. The screen also adds an ad
 * view and registers itself with MyApplication.
 */
package com.garvinix.fishertv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gqsjdszb.tv.R;
import com.garvinix.fishertv.helper.ADControl;

import java.util.ArrayList;
import java.util.List;

public class LocalProgramSelectAcctivity extends Activity implements OnClickListener {
	private EditText etSearch;
	private LinearLayout llHotwordsLayout;
	private EditText txt_content;
	private View btn_title_left;
	private TextView tv_top_title;

	String tv_name = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_hotword);
		btn_title_left = findViewById(R.id.btn_title_left);
		btn_title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txt_content = (EditText) findViewById(R.id.txt_content);
		// The text input is hidden and the title text is shown in its place.
		txt_content.setVisibility(View.GONE);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setVisibility(View.VISIBLE);
		tv_top_title.setText("地方台");
		llHotwordsLayout = (LinearLayout) findViewById(R.id.llHotwords);
		AddBaiduAd();

		String shengfenStr="";
		// The "shengji" channel list has two entries that the other list leaves out.
		if(ADControl.Channel.equals("shengji"))
		{
			shengfenStr="北京，湖北，湖南，河北，山西，辽宁，吉林，黑龙江，" +
					"江苏，浙江，安徽，福建，江西，山东，河南，广东，海南，四川，贵州，" +
					"云南，陕西，甘肃，青海，台湾，内蒙古，广西，西藏，宁夏，新疆，港澳台";
		}
		else
		{
			shengfenStr="北京，湖北，湖南，河北，山西，辽宁，吉林，黑龙江，" +
					"江苏，浙江，安徽，福建，江西，山东，河南，广东，海南，四川，贵州，" +
					"云南，陕西，甘肃，青海，内蒙古，广西，西藏，宁夏，新疆";
		}


		List<String> shengfenList=new ArrayList<String>();
		// The split is on the full-width comma used in the strings above, so an ASCII comma would
		// not separate entries.
		String[] tempArr=shengfenStr.split("，");
		for(String s:tempArr) {
			shengfenList.add(s);
		}

		initHotWordsData(llHotwordsLayout, shengfenList);

		MyApplication.getInstance().addActivity(this);
	}

	private void AddBaiduAd() {
		LinearLayout baiduad = (LinearLayout) findViewById(R.id.baiduad);
		ADControl.AddAd(baiduad, this);
	}

	
	/**
	 * 初始化热门搜索数据
	 * 
	 * @param llHotwords
	 *            热门搜索添加的父容器
	 * @param dataList
	 *            热门搜索词汇列表
	 */
	private void initHotWordsData(LinearLayout llHotwords, List<String> dataList) {
		int dp_10 = MyTools.dp2px(this, 10);
		int dp_20 = MyTools.dp2px(this, 20);

		// An empty or null list adds one centered placeholder with no text and no rows.
		if (dataList == null || dataList.size() == 0) {
			TextView tvTips = new TextView(this);
			tvTips.setGravity(Gravity.CENTER);
			int padding = MyTools.dp2px(this, dp_10);
			tvTips.setPadding(0, padding, 0, padding);
			tvTips.setTextSize(15);
			tvTips.setText("");
			llHotwords.addView(tvTips);
			return;
		}
		int position = 0;
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// A row may use the screen width less 20dp.
		int maxWidth = MyTools.getScreenSize(this).widthPixels - dp_20;

		LinearLayout.LayoutParams layoutParams_line = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams layoutParams_item = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

		// Each pass of the outer loop builds one row. The row's first word is always placed, even
		// if it is wider than maxWidth, so position always advances.
		while (position < dataList.size()) {// 遍历标签表单
			LinearLayout linearLayout_line = new LinearLayout(this);// 线性布局 一行
			linearLayout_line.setLayoutParams(layoutParams_line);// 设置参数

			LinearLayout ll_item_hotword = (LinearLayout) layoutInflater.inflate(R.layout.item_hotword, null);
			TextView tvHotword = (TextView) ll_item_hotword.findViewById(R.id.tvHotword);

			String Word = dataList.get(position);
			tvHotword.setText(Word);
			tvHotword.setOnClickListener(this);

			float ItemWordWidth = tvHotword.getPaint().measureText(Word);

			layoutParams_item.gravity = Gravity.LEFT;
			ll_item_hotword.setLayoutParams(layoutParams_item);

			linearLayout_line.addView(ll_item_hotword);// 向布局中添加标签项

			position++;
			// Width accounting: the first word counts its width plus 10dp. Each candidate adds its
			// width plus 20dp, and one that is accepted adds another 20dp. For example, with
			// maxWidth 1000px, dp_10 = 30 and dp_20 = 60, five 90px words give 120, 330, 540, 750
			// and 960. A sixth word would reach 1110, so it starts the next row.
			float currentWidth = ItemWordWidth + dp_10;
			while (currentWidth < maxWidth && position < dataList.size()) {

				LinearLayout ll_item_hotword2 = (LinearLayout) layoutInflater.inflate(R.layout.item_hotword, null);
				TextView tvHotword2 = (TextView) ll_item_hotword2.findViewById(R.id.tvHotword);

				Word = dataList.get(position);
				ItemWordWidth = tvHotword2.getPaint().measureText(Word);

				currentWidth += (ItemWordWidth + dp_20);
				if (currentWidth <= maxWidth) {

					tvHotword2.setText(Word);
					tvHotword2.setOnClickListener(this);
					position++;
					layoutParams_item.gravity = Gravity.CENTER;
					ll_item_hotword2.setGravity(Gravity.CENTER);
					ll_item_hotword2.setLayoutParams(layoutParams_item);
					linearLayout_line.addView(ll_item_hotword2);
					currentWidth += dp_20;

				} else {
					// The rejected view is discarded and position is not advanced, so that word
					// opens the next row.
					break;
				}
			}

			// In a row with more than one word, the last word is right-aligned.
			if (linearLayout_line.getChildCount() > 1) {
				layoutParams_item.gravity = Gravity.RIGHT;
				((LinearLayout) linearLayout_line.getChildAt(linearLayout_line.getChildCount() - 1))
						.setLayoutParams(layoutParams_item);
				((LinearLayout) linearLayout_line.getChildAt(linearLayout_line.getChildCount() - 1))
						.setGravity(Gravity.RIGHT);
			}
			// 10dp of top padding separates each row from the one above.
			linearLayout_line.setPadding(0, dp_10, 0, 0);
			llHotwords.addView(linearLayout_line);
		}

	}
	
	/**
	 * item点击搜索
	 */
	@Override
	public void onClick(View v) {
		// The click listener is set only on the word TextViews, so the cast holds.
		TextView tv_word = (TextView)v;
		String shengfen=tv_word.getText().toString();
		Intent intent = new Intent(this, SearchProgramActivity.class);
		intent.putExtra("position", 9);
		intent.putExtra("shengfen",shengfen);
		startActivity(intent);
	}

}
