/*
 * Lets the user pick a past date and time for one channel, then opens HuiFangVideoBuffer with the
 * channel key and the chosen moment. The name and key come from the launching intent's extras,
 * which must be present. A pick less than ten minutes before now is refused with a toast, and so
 * is one in the future, because the difference is then negative.
 */
package com.garvinix.fishertv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.gqsjdszb.tv.R;
import com.garvinix.fishertv.helper.HtmlHelper;

import java.util.Date;

/**
 * 回看：选择过去的日期和时间后播放该时段的节目
 */
public class HuiFangAcctivity extends Activity {
	private DatePicker dpDate;
	private TimePicker tpTime;
	private String tv_key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huifang);
		((TextView) findViewById(R.id.tv_top_title)).setText(getIntent().getExtras().getString("name"));
		tv_key = getIntent().getExtras().getString("key");
		dpDate = (DatePicker) findViewById(R.id.dpDate);
		tpTime = (TimePicker) findViewById(R.id.tpTime);
		tpTime.setIs24HourView(true);
		findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnPlay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months run from 0 to 11, so one is added before calling
				// HtmlHelper.StringTODate; a picked month index of 2 is passed as 3.
				Date playdate = HtmlHelper.StringTODate(dpDate.getYear(), dpDate.getMonth() + 1, dpDate.getDayOfMonth(),
						tpTime.getCurrentHour(), tpTime.getCurrentMinute());
				// 只能回看10分钟以前的节目
				if ((System.currentTimeMillis() - playdate.getTime()) <= 600 * 1000) {
					Toast.makeText(HuiFangAcctivity.this, "最晚回看10分钟以前的节目，请调整好时间", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(HuiFangAcctivity.this, HuiFangVideoBuffer.class);
					intent.putExtra("key", tv_key);
					// Date is Serializable, so it travels in the intent as a serializable extra.
					intent.putExtra("playdate", playdate);
					startActivity(intent);
				}
			}
		});
		// Registering here lets MyApplication.exit() finish this screen along with the others.
		MyApplication.getInstance().addActivity(this);
	}
}
