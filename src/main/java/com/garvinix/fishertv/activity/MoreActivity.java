/*
 * A screen that shows the app version and turns each tapped row into an action: opening other
 * activities, the store page or the feedback screen, checking for an app update, or refreshing the
 * stored channel links. The link refresh reads a version and a download URL from online config and
 * compares the version with the one kept by DBServices. It then downloads, parses and stores the
 * list on a worker thread. The worker reports through myHandler with a code in arg1, which
 * dismisses the progress dialog in mDialog and shows a toast, so showRequestDialog must run before
 * the worker starts.
 */
package com.garvinix.fishertv.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.gqsjdszb.tv.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.garvinix.fishertv.helper.ADControl;
import com.garvinix.fishertv.helper.AndroidTool;
import com.garvinix.fishertv.model.DOMPersonService;
import com.garvinix.fishertv.model.TVModel;
import com.garvinix.fishertv.service.DBServices;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class MoreActivity extends Activity implements View.OnClickListener {
	private TextView version;
	private View more_rating_good;// 好评
	private View program_update;// 节目更新
	/**
	 * Progress dialog for the link refresh; showRequestDialog replaces it, and myHandler and
	 * onDestroy close it.
	 */
	private Dialog mDialog;

	private View more_update;// 软件更新
	private View menu_sendToUs;// 给我们留言
	private View SoftJianjie;// 软件简介
	private View soft_background;// 软件背景
	private View btnRemoveAd;// 去广告
	/**
	 * Created in onCreate and created again at each link refresh; downFile uses it from the worker
	 * thread.
	 */
	private DBServices service;
	private View btnDownloadManage;// 下载管理
	private View more_feedback;
	private View more_user_method;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		service = new DBServices(this);
		show();
	}

	/**
	 * The version name is read first; if that throws, the method returns before any row gets a
	 * click listener, so none of the rows respond.
	 */
	private void show() {

		version = (TextView) findViewById(R.id.version);
		String versionStr;
		try {
			versionStr = AndroidTool.getVersionName(this, this.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		version.setText(versionStr);

		more_rating_good = findViewById(R.id.more_rating_good);// 好评鼓励
		program_update = findViewById(R.id.program_update);// 节目更新
		more_update = findViewById(R.id.soft_update);// 软件更新
		menu_sendToUs = findViewById(R.id.menu_sendToUs);// 反馈
		SoftJianjie = findViewById(R.id.SoftJianjie);// 软件简介
		soft_background = findViewById(R.id.soft_background);
		btnRemoveAd = findViewById(R.id.btnRemoveAd);// 去广告
		btnDownloadManage = findViewById(R.id.btnDownloadManage);// 下载管理
		btnDownloadManage.setOnClickListener(this);
		btnRemoveAd.setOnClickListener(this);
		more_rating_good.setOnClickListener(this);
		program_update.setOnClickListener(this);
		more_update.setOnClickListener(this);
		menu_sendToUs.setOnClickListener(this);
		SoftJianjie.setOnClickListener(this);
		soft_background.setOnClickListener(this);
		// The remove-ad row gets a listener but is hidden at once, so it cannot be tapped.
		btnRemoveAd.setVisibility(View.GONE);

		((TextView) findViewById(R.id.txt5score)).setText("顶一下");
		((TextView) findViewById(R.id.txtbad)).setText("踩一下");

	}

	@Override
	public void onClick(View v) {
		// Views whose id has no case here do nothing when clicked.
		switch (v.getId()) {
		case R.id.soft_update:// 软件更新
			// ADControl.needUpdate gates the check; when it is false the toast appears without
			// contacting the update service.
			if (ADControl.needUpdate)
				CheckUpdate();// 检查更新
			else
				Toast.makeText(this, "已经是最新版本", Toast.LENGTH_LONG).show();
			break;
		case R.id.program_update:// 节目更新
			UpdatePrograme();
			break;
		case R.id.btnDownloadManage:
			DownloadManage();
			break;
		case R.id.btnRemoveAd:
			GetScore();
			break;
		case R.id.SoftJianjie:
			SoftJianjie();
			break;
		case R.id.soft_background:
			SoftBackground();
			break;
		case R.id.more_rating_good:
			GoodPinglun();
			break;
		case R.id.menu_sendToUs:
			MessageToUs();
			break;
		default:
			break;
		}
	}

	private void DownloadManage() {
		Intent intent = new Intent(this, DownLoadManageActivity.class);
		startActivity(intent);
	}

	private void GetScore() {
		Intent intent = new Intent(this, RemoveADActivity.class);
		startActivity(intent);

	}

	private void GoodPinglun() {
		// A market: URI needs an installed store app; without one startActivity throws
		// ActivityNotFoundException, which is caught below.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 无法加载应用市场
			Toast.makeText(this, "无法加载应用市场", Toast.LENGTH_SHORT).show();
		}
	}

	private void MessageToUs() {
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}

	private void SoftJianjie() {
		Intent intent = new Intent(this, UserHelperActivity.class);
		startActivity(intent);
	}

	private void SoftBackground() {

	}

	private void UpdatePrograme() {
		// The config keys default to addr_version and url; the shengji channel prefixes both with
		// sj, giving sjaddr_version and sjurl.
		String version = "addr_version";
		String url = "url";
		if (ADControl.Channel.equals("shengji")) {
			version = "sj" + version;
			url = "sj" + url;
		}
		// Asks for a config refresh, then reads the cached value; an empty result is read once
		// more before the busy message is shown.
		MobclickAgent.updateOnlineConfig(this);
		String addr_version = MobclickAgent.getConfigParams(this, version);
		if (addr_version.equals(""))
			addr_version = MobclickAgent.getConfigParams(this, version);
		if (addr_version.equals("")) {
			ShowMessage("服务器繁忙，请稍后再试！");
		} else {
			final String finaladdr_version = addr_version;

			service = new DBServices(this);

			String url_version = MobclickAgent.getConfigParams(this, url);
			if (url_version.equals(""))
				url_version = MobclickAgent.getConfigParams(this, url);
			if (url_version.equals("")) {
				ShowMessage("服务器繁忙，请稍后再试！");
			} else {
				final String finalurl_version = url_version;
				// A different stored version starts the download at once; an equal one asks
				// whether to download anyway, and choosing 否 does nothing.
				String oldversion = service.GetTVAddrVersion();
				if (!oldversion.equals(addr_version)) {
					uploadThreadMethod(addr_version, url_version);
				} else {
					new AlertDialog.Builder(this).setTitle("节目更新提示").setMessage("已经是最新链接，是否强制更新？").setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							uploadThreadMethod(finaladdr_version, finalurl_version);

						}
					}).setNegativeButton("否", null).show();
				}
			}
		}
	}

	private void CheckUpdate() {
		// The result arrives through the listener set below; status 0 shows the update dialog, 1
		// to 3 show toasts, and any other status shows nothing.
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(MoreActivity.this, updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(MoreActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					Toast.makeText(MoreActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(MoreActivity.this, "超时", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});

	}

	/**
	 * Shows the progress dialog on the calling thread, then downloads off it; downFile sends its
	 * own result codes, and an IOException it throws becomes code 1 here.
	 */
	private void uploadThreadMethod(final String addr_version, final String url) {

		showRequestDialog();
		Thread uploadthread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					downFile(addr_version, url);
				} catch (IOException e) {
					e.printStackTrace();
					// 这里告诉消息更新失败
					Message msg = new Message();
					msg.arg1 = 1;
					myHandler.sendMessage(msg);
				}
			}
		});
		uploadthread.start();
	}

	/**
	 * Built with the activity on the main thread, so handleMessage runs there and may touch views;
	 * this class sends only 0 for success and 1 for failure.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			String message = "";
			switch (msg.arg1) {
			case 0:
				message = "获取最新节目成功";
				ShowMessage(message);
				break;
			case 1:
				message = "更新失败!";
				ShowMessage(message);
				break;
			case 3:
				message = "亲！您的用户名或密码错误哦!";
				ShowMessage(message);
				break;
			case 4:
				message = "操作出现异常";
				ShowMessage(message);
				break;
			case 5:
				message = "同步失败，请重新同步";
				ShowMessage(message);
				break;
			}
		}
	};

	private void ShowMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Dismisses any earlier dialog first, so repeated refreshes do not stack dialogs.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在更新链接，请不要关闭...");
		mDialog.show();
	}

	/**
	 * Runs on the worker thread; errors from openStream reach the caller as IOException, while any
	 * parse or storage error, runtime ones included, is sent here as code 1.
	 */
	private void downFile(String addr_version, String url) throws IOException {
		URL Url = new URL(url);
		Message msg = new Message();

		InputStream is = Url.openStream();
		// 如果返回的是空值则视为更新失败
		if (is == null) {
			msg.arg1 = 1;
			myHandler.sendMessage(msg);

		} else {
			// 如果无法正确解析数据也视为服务器出现异常
			try {
				List<TVModel> tvModels = DOMPersonService.getTVModels(is);
				boolean updated = service.UpdatePrograme(tvModels);
				// The new link version is saved only when storing succeeds; when it fails, code 1
				// is sent and the old version stays, so the next check downloads again.
				if (updated) {
					service.ChangeTVAddrVersion(addr_version);
				}
				msg.arg1 = updated ? 0 : 1;
				myHandler.sendMessage(msg);
			} catch (Throwable e) {
				msg.arg1 = 1;
				myHandler.sendMessage(msg);
				e.printStackTrace();
			} finally {
				if (is != null) {
					is.close();
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still showing when the activity ends.
		if (mDialog != null)
			mDialog.dismiss();
	}
}
