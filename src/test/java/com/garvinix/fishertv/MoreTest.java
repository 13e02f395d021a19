/*
 * Exercises the More screen, opened from the main menu's centre icon. It covers the version label,
 * the links to help, downloads and feedback, the app-update check against the "update_version"
 * parameter, the channel-list update with its failure and force-update paths, and the store rating
 * link. The helpers keep the opened screen in a field, click views on it by id, and wait for the
 * toast that a click produces.
 */
package com.garvinix.fishertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.garvinix.fishertv.activity.DownLoadManageActivity;
import com.garvinix.fishertv.activity.MoreActivity;
import com.garvinix.fishertv.activity.UserHelperActivity;
import com.garvinix.fishertv.helper.ADControl;
import com.garvinix.fishertv.service.DBServices;
import com.gqsjdszb.tv.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends AppSupport {
	/**
	 * Set by openMore, and used by click and toastAfter, so each test must call openMore before
	 * clicking anything.
	 */
	private MoreActivity more;

	/** Starts the app and taps the centre icon of the main menu. */
	private void openMore() throws Exception {
		tapIcon(startApp(channelXml("CCTV-1|CCTV1||http://live.example/1.m3u8")), -1);
		more = next(MoreActivity.class);
	}

	private void click(int id) {
		more.findViewById(id).performClick();
	}

	/** Clicks and waits for the next toast, returning its text. */
	private String toastAfter(int id) throws Exception {
		// The count is taken before the click, so the wait ends only on a toast this click caused,
		// even when an earlier toast had the same text.
		final int count = ShadowToast.shownToastCount();
		click(id);
		waitFor(() -> ShadowToast.shownToastCount() > count);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void moreShowsVersionAndOpensIntroDownloadsAndFeedback() throws Exception {
		openMore();
		assertEquals("1.0", ((TextView) more.findViewById(R.id.version)).getText().toString());
		click(R.id.SoftJianjie);
		ArrayList<View> found = new ArrayList<View>();
		next(UserHelperActivity.class).getWindow().getDecorView().findViewsWithText(found, "按类别和省份浏览电视频道", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		click(R.id.btnDownloadManage);
		next(DownLoadManageActivity.class);
		click(R.id.menu_sendToUs);
		assertEquals("留言", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void softUpdateShowsNewerVersionAndSaysLatestForEqualOrOlder() throws Exception {
		param("update_version", "2.0");
		openMore();
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(R.id.soft_update);
		// The update check can finish after performClick returns, so the test waits for a dialog
		// other than the one present before the click.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(shown).getTitle());
		assertEquals("最新版本:2.0", shadowOf(shown).getMessage());
		param("update_version", "1.0");
		assertEquals("已经是最新版本", toastAfter(R.id.soft_update));
		param("update_version", "0.9");
		assertEquals("已经是最新版本", toastAfter(R.id.soft_update));
		assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withoutOnlineParametersNoUpdateIsAskedFor() throws Exception {
		openMore();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(ADControl.needUpdate);
		param("update_version", "2.0");
		assertEquals("已经是最新版本", toastAfter(R.id.soft_update));
		assertEquals("服务器繁忙，请稍后再试！", toastAfter(R.id.program_update));
		param("addr_version", "v2");
		assertEquals("服务器繁忙，请稍后再试！", toastAfter(R.id.program_update));
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void programUpdateDownloadsNewListAndAsksOnEqualVersion() throws Exception {
		openMore();
		DBServices db = new DBServices(app());
		param("addr_version", "v2");
		param("url", "http://programs.example/new.xml");
		// The new URL is not served yet, so the update fails and the version stored at first run
		// stays.
		assertEquals("更新失败!", toastAfter(R.id.program_update));
		assertEquals("20140310a", db.GetTVAddrVersion());
		put("programs.example/new.xml", channelXml("湖南卫视|HNWS|湖南|http://live.example/hn.m3u8"));
		assertEquals("获取最新节目成功", toastAfter(R.id.program_update));
		assertEquals("v2", db.GetTVAddrVersion());
		// Only the new channel is listed, so a successful download replaces the previous list
		// rather than adding to it.
		assertEquals("[湖南卫视]", db.GetTVNames(7, new ArrayList<String>(), "", "").toString());
		put("programs.example/new.xml", channelXml("江苏卫视|JSWS|江苏|http://live.example/js.m3u8"));
		// The version v2 now equals the stored one, so instead of downloading, the screen asks
		// whether to force the update. Pressing the positive button downloads anyway and replaces
		// the list again.
		click(R.id.program_update);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已经是最新链接，是否强制更新？", shadowOf(ask).getMessage());
		final int count = ShadowToast.shownToastCount();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > count);
		assertEquals("[江苏卫视]", db.GetTVNames(7, new ArrayList<String>(), "", "").toString());
		// With Channel set to "shengji", the update reads the "sj"-prefixed parameters instead, so
		// the version stored is sj1.
		ADControl.Channel = "shengji";
		param("sjaddr_version", "sj1");
		param("sjurl", "http://programs.example/new.xml");
		assertEquals("获取最新节目成功", toastAfter(R.id.program_update));
		assertEquals("sj1", db.GetTVAddrVersion());
	}

	@Test
	public void ratingOpensStoreOrSaysNoStore() throws Exception {
		openMore();
		Application app = (Application) app();
		// With checkActivities(true), starting an intent that nothing resolves fails. The first
		// tap, with no store registered, therefore gives the no-store toast and starts nothing.
		shadowOf(app).checkActivities(true);
		click(R.id.more_rating_good);
		assertEquals("无法加载应用市场", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.gqsjdszb.tv"));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new android.content.pm.ActivityInfo();
		store.activityInfo.packageName = "store.example";
		store.activityInfo.name = "store.example.Details";
		// Registering a resolver for the market intent lets the second tap start a view intent
		// carrying the same market URI.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
		click(R.id.more_rating_good);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(market.getData(), started.getData());
		assertEquals(Intent.ACTION_VIEW, started.getAction());
	}
}
