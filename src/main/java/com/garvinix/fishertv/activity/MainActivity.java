/*
 * Home screen that draws a circular menu of category buttons with NewView and routes each tap to a
 * program or video list screen. On creation it decides whether the stored channel address list
 * needs refreshing. If so, it shows a blocking dialog, downloads and parses the list on a worker
 * thread, saves it through DBServices, and reports the outcome to myHandler through msg.arg1; the
 * handler closes the dialog and shows a toast. It also triggers ads, update checks and a rating
 * prompt, and it needs two back presses within two seconds to exit.
 */
package com.garvinix.fishertv.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.gqsjdszb.tv.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.garvinix.fishertv.helper.ADControl;
import com.garvinix.fishertv.helper.KeyManager;
import com.garvinix.fishertv.model.DOMPersonService;
import com.garvinix.fishertv.model.TVModel;
import com.garvinix.fishertv.service.DBServices;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements NewView.ICoallBack {
	private Dialog mDialog;
	NewView newView = null;
	private DBServices service;
	private long exitTime = 0;
	/**
	 * Runs on the main thread; arg1 0 means the update succeeded and 1 means it failed, as set by
	 * downFile and uploadThreadMethod.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.arg1) {
			case 0:
				ShowMessage("获取最新节目成功");
				break;
			
			case 1:
				ShowMessage("更新失败!");
				break;
			case 3:
				ShowMessage("亲！您的用户名或密码错误哦!");
				break;
			case 4:
				ShowMessage("操作出现异常");
				break;
			case 5:
				ShowMessage("同步失败，请重新同步");
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Rect frame = new Rect();

		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int screenWidth = frame.width();
		int screenHeigh = frame.height();
		// The outer radius is half the visible width less a 5-pixel margin on each side; a
		// 720-pixel-wide frame gives 355 around the centre (360, height/2).
		int big_r = (screenWidth - 10) / 2;
		int small_w = 65;
		Point centPt = new Point(screenWidth / 2, screenHeigh / 2);
		newView = new NewView(getApplicationContext(),
				R.drawable.bg_main_duanxin, KeyManager.tv_img, centPt,
				big_r, small_w, R.drawable.more);
		newView.setonClick(this);
		setContentView(newView);	
		
		com.umeng.analytics.MobclickAgent.onResume(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		if(ADControl.needUpdate) 
		UmengUpdateAgent.update(this);
		ADControl.VG_AD_CP(this);
		ADControl.VG_AD_TS(this);
		service = new DBServices(this);
		
		// The download starts only when the address list is judged stale or the channel table is
		// empty.
		if(ISAddressNeedUpdate()){	
			UpdatePrograme();
		}
		
		//是否显示五评
		ADControl.Get5Score(this);
	}
	
	private void UpdatePrograme(){
		uploadThreadMethod(ADControl.updateProgramversion,ADControl.updateProgramurl);
	}
	
	/**
	 * Covers three cases. With no configured url or version, the built-in defaults are used only
	 * if no channels are stored. A stored version that differs from the configured one updates
	 * from the configured url. A matching version falls back to the defaults only if the channel
	 * table is empty.
	 */
	private Boolean ISAddressNeedUpdate(){
		String new_version;
		String new_url;
		// The built-in version and list address depend on the channel name.
		if(ADControl.Channel.equals("shengji"))
		{
			new_version= "sj20140310a";
			new_url="http://programs.example/shengji/sj20140221.js";
		}else
		{
			new_version= "20140310a";
			new_url="http://programs.example/dianshizhibo/20140221.js";
		}
		Boolean result=false;
		
		if(ADControl.updateProgramurl.equals("")|| ADControl.updateProgramversion.equals(""))
		{
			int count = service.GetTVNamesCount(0, new ArrayList<String>(), "");
			if(count==0)
			{
				ADControl.updateProgramurl =new_url;				
				ADControl.updateProgramversion = new_version;
				result = true;
			}
			else
				result = false;
		}else
		{
			String oldversion = service.GetTVAddrVersion();
			
			if(!oldversion.equals(ADControl.updateProgramversion))
				result=true;
			else
			{
				int count = service.GetTVNamesCount(0, new ArrayList<String>(), "");
				if(count==0)
				{
					ADControl.updateProgramurl =new_url;				
					ADControl.updateProgramversion = new_version;
					result = true;
				}
				else
					result = false;

			}
		}
		return result;
		
		
	}

	private void showRequestDialog() {
		if (null != mDialog) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(MainActivity.this,
				"正在更新链接，请不要关闭...");
		mDialog.show();
	}

	/**
	 * The download runs off the main thread; an IOException, such as one from opening the URL, is
	 * reported as failure code 1.
	 */
	private void uploadThreadMethod(final String addr_version,final String url) {
		showRequestDialog();

		Thread uploadthread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
				
					downFile(addr_version, url);
					
				} catch (IOException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.arg1 = 1;
					myHandler.sendMessage(msg);
				}
			}
		});

		uploadthread.start();
	}

	private void downFile(String addr_version,String url) throws IOException {
		URL urlObj = new URL(url);
				// The same message carries whichever result code the path below sets.
				Message msg = new Message();

		InputStream inputStream = urlObj.openStream();
		if (inputStream == null) {
			msg.arg1 = 1;
			myHandler.sendMessage(msg);
			
		}
		else{
		try {
			// 获取XML 内容
			List<TVModel> tvModels = DOMPersonService.getTVModels(inputStream);					
			// The version is recorded only after the parsed list is saved, so a failed save leaves
			// the stored version unchanged.
			if(service.UpdatePrograme(tvModels)){
				service.ChangeTVAddrVersion(addr_version);
				msg.arg1 = 0;
			}
			else
				msg.arg1 = 1;
			myHandler.sendMessage(msg);
			
		} catch (Throwable e) {
			msg.arg1 = 1;
			myHandler.sendMessage(msg);
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		}
	}

	private void ShowMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	private void searchFilm() {
		Intent intent = new Intent();
		intent.setClass(this, SearchProgramByTagAcctivity.class);
		startActivity(intent);
	}

	private void searchVideo() {
		Intent intent = new Intent();
		intent.setClass(this, SearchVideoByTagActivity.class);
		startActivity(intent);
	}

	/**
	 * Each category icon maps to a position value passed to SearchProgramActivity; the local,
	 * program-tag and video icons open their own screens.
	 */
	@Override
	public void onSmallClickButton(int RId) {
		switch (RId) {
		
		case R.drawable.caijin:	
			startSearchProgramAct(4);	
			break;
		case R.drawable.cctv:
			startSearchProgramAct(0);	
			break;

		case R.drawable.collect:
			startSearchProgramAct(8);
			break;
		case R.drawable.difang:
			Intent intent = new Intent(this,
					LocalProgramSelectAcctivity.class);

			startActivity(intent);

		
			break;
		case R.drawable.jiemu:
			 searchFilm();
			break;

		case R.drawable.quanbu:
			startSearchProgramAct(7);
			break;
		case R.drawable.shaoer://少儿
			startSearchProgramAct(2);
			break;
		case R.drawable.shipin:
			
			 searchVideo();
			break;
		case R.drawable.tiyu:
			startSearchProgramAct(3);
			
			break;
		case R.drawable.weishi:
			startSearchProgramAct(1);
			break;

		case R.drawable.xinwen://新闻
			startSearchProgramAct(5);
			break;
		}
	}
	
	private void startSearchProgramAct(int position){
		Intent intent = new Intent(MainActivity.this, SearchProgramActivity.class);
		
		intent.putExtra("position", position);
		intent.putExtra("shengfen", "");
		startActivity(intent);
	}

	@Override
	public void onCenterClickButton(int RId) {
		Intent intent = new Intent(this,
				MoreActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDialog != null)
			mDialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean Ret;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// A first back press, or one more than 2000 ms after the last, only shows a hint and
			// stamps the time; a second press within that window exits the application.
			if ((System.currentTimeMillis() - this.exitTime) > 2000L) {
				Toast.makeText(getApplicationContext(),
						"再按一次退出程序", Toast.LENGTH_SHORT).show();
				this.exitTime = System.currentTimeMillis();
			} else {
				MyApplication.getInstance().exit();
			}

			Ret = true;
		} else {

			Ret = super.onKeyDown(keyCode, event);
		}

		return Ret;
	}

	/**
	 * Set when the activity is constructed, so the onResume right after onCreate normally falls
	 * inside the 8000 ms window and skips a second round of ad and rating calls.
	 */
	private long time = System.currentTimeMillis();

	@Override
	protected void onResume() {
		super.onResume();

		// Limits the ad and rating calls to at most once per 8000 ms across resumes.
		if (System.currentTimeMillis() - time >= 8000) {
			time = System.currentTimeMillis();

			ADControl.VG_AD_CP(this);
			ADControl.Get5Score(this);
		}

	}

}
