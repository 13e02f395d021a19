/*
 * Tests the route screen reached from the all-channels list. It checks the route buttons, the day
 * tabs, today's schedule with the on-air row marked, adding a favourite, starting the live player,
 * and the replay picker and replay player, which play five-minute pieces in turn. openAll,
 * openRoutes, putSchedule and minutes come from ChannelScreens.
 */
package com.garvinix.fishertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garvinix.fishertv.activity.HuiFangAcctivity;
import com.garvinix.fishertv.activity.HuiFangVideoBuffer;
import com.garvinix.fishertv.activity.RoutLineSelectAcctivity;
import com.garvinix.fishertv.activity.SearchProgramActivity;
import com.garvinix.fishertv.activity.VideoBufferActivity;
import com.garvinix.fishertv.helper.Global;
import com.garvinix.fishertv.helper.HtmlHelper;
import com.gqsjdszb.tv.R;

import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RouteScreenTest extends ChannelScreens {
	/**
	 * One channel with two stream URLs, which the route screen shows as two buttons.
	 */
	static final String CCTV1 = "CCTV-1|CCTV1||http://live.example/a.m3u8|http://live.example/b.m3u8";

	private ListView schedule(final RoutLineSelectAcctivity routes) throws Exception {
		final ListView lv = (ListView) routes.findViewById(R.id.lv_yugao);
		// The schedule loads in the background, and the list gets its adapter only when loading is
		// done.
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	private View row(ListView lv, int i) {
		// Building the row with a null convertView needs no layout pass, so any row can be read
		// whether or not it is on screen.
		return lv.getAdapter().getView(i, null, lv);
	}

	@Test
	public void routeScreenShowsRouteButtonsDayTabsAndTodaysScheduleWithProgrammeOnAirMarked() throws Exception {
		putSchedule("CCTV1");
		RoutLineSelectAcctivity routes = openRoutes(openAll(channelXml(CCTV1)), "CCTV-1");
		assertEquals("CCTV-1", ((TextView) routes.findViewById(R.id.tv_top_title)).getText().toString());
		LinearLayout buttons = (LinearLayout) routes.findViewById(R.id.lyt_routline);
		assertEquals(2, buttons.getChildCount());
		assertEquals("线路2", ((Button) buttons.getChildAt(1)).getText().toString());
		LinearLayout tabs = (LinearLayout) routes.findViewById(R.id.lyt_tabs);
		int today = HtmlHelper.getCurrentWeek();
		// The tab count is today's index plus seven, and the tab at today's index reads 今天.
		assertEquals(today + 7, tabs.getChildCount());
		assertEquals("今天", ((TextView) tabs.getChildAt(today)).getText().toString());
		ListView lv = schedule(routes);
		assertEquals("早间新闻", ((TextView) row(lv, 0).findViewById(R.id.tvProgramName)).getText().toString());
		// Row 0 is on air except in the day's last minute, when row 1 is. The on-air row is green
		// and the other row stays white.
		int onAir = minutes() < 23 * 60 + 59 ? 0 : 1;
		assertEquals(Color.GREEN, ((ColorDrawable) row(lv, onAir).getBackground()).getColor());
		assertEquals(Color.WHITE, ((ColorDrawable) row(lv, 1 - onAir).getBackground()).getColor());

		routes.findViewById(R.id.btn_title_right).performClick();
		assertTrue(Global.collectionNames.contains("CCTV-1"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		buttons.getChildAt(1).performClick();
		Intent play = shadowOf((Application) app()).getNextStartedActivity();
		assertEquals(VideoBufferActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("CCTV-1", play.getStringExtra("tv_name"));
		assertEquals(1, play.getIntExtra("index", -1));
		// Button 1 starts the live player with route index 1 and type 7.
		assertEquals(7, play.getIntExtra("type", -1));

		// another day's tab asks that day's page
		int other = (today + 1) % 7;
		tabs.getChildAt(other).performClick();
		final String page = "http://m.tvmao.com/program/CCTV1-w" + (other + 1) + ".html";
		waitFor(() -> web.requests().contains(page));
	}

	@Test
	public void noScheduleKeyOrPageGivesHintAndNoReplayButton() throws Exception {
		// 凤凰 has a key but no schedule page served, and 无名台 has a blank key. Both must show the
		// hint and hide the replay button.
		SearchProgramActivity list = openAll(channelXml("凤凰|FH||http://live.example/fh.m3u8", "无名台| ||http://live.example/wm.m3u8"));
		for (String name : new String[] { "凤凰", "无名台" }) {
			RoutLineSelectAcctivity routes = openRoutes(list, name);
			final TextView hint = (TextView) routes.findViewById(R.id.tv_tishi);
			waitFor(() -> hint.getText().toString().equals("暂时无法获取该频道节目预告"));
			assertEquals(View.GONE, routes.findViewById(R.id.btn_huikan).getVisibility());
		}
		// Only the keyed channel asks for today's page.
		assertTrue(web.requests().contains("http://m.tvmao.com/program/FH-w" + (HtmlHelper.getCurrentWeek() + 1) + ".html"));
	}

	@Test
	public void replayScreenPlaysFiveMinutePiecesInTurn() throws Exception {
		put("huikan.example/cctv1/202401011015.ts", "piece one");
		put("huikan.example/cctv1/202401011020.ts", "piece two");
		RoutLineSelectAcctivity routes = openRoutes(openAll(channelXml(CCTV1)), "CCTV-1");
		routes.findViewById(R.id.btn_huikan).performClick();
		HuiFangAcctivity pick = next(HuiFangAcctivity.class);
		((DatePicker) pick.findViewById(R.id.dpDate)).updateDate(2024, 0, 1);
		((TimePicker) pick.findViewById(R.id.tpTime)).setHour(10);
		((TimePicker) pick.findViewById(R.id.tpTime)).setMinute(17);
		pick.findViewById(R.id.btnPlay).performClick();
		final HuiFangVideoBuffer player = next(HuiFangVideoBuffer.class);
		// 10:17 lies in the 10:15 piece; after it the 10:20 one, then 10:25, which is not served
		waitFor(() -> player.isFinishing());
		List<String> pieces = new ArrayList<String>();
		for (String url : web.requests())
			if (url.startsWith("http://huikan.example/"))
				pieces.add(url);
		assertEquals("[http://huikan.example/cctv1/202401011015.ts, http://huikan.example/cctv1/202401011020.ts, "
				+ "http://huikan.example/cctv1/202401011025.ts]", pieces.toString());
		// The player ends on the unserved 10:25 piece, shows the too-late toast and finishes.
		assertEquals("http://huikan.example/cctv1/202401011025.ts",
				((VideoView) player.findViewById(R.id.buffer)).getVideoURI().toString());
		assertEquals("当前节目无法回放该时段电视,请把时间调前!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replayOnlyForProgrammesBegunOverTenMinutesAgo() throws Exception {
		putSchedule("CCTV1");
		RoutLineSelectAcctivity routes = openRoutes(openAll(channelXml(CCTV1)), "CCTV-1");
		routes.findViewById(R.id.btn_huikan).performClick();
		HuiFangAcctivity pick = next(HuiFangAcctivity.class);
		Date now = new Date();
		((DatePicker) pick.findViewById(R.id.dpDate)).updateDate(now.getYear() + 1900, now.getMonth(), now.getDate());
		((TimePicker) pick.findViewById(R.id.tpTime)).setHour(now.getHours());
		((TimePicker) pick.findViewById(R.id.tpTime)).setMinute(now.getMinutes());
		// The time picked is now, which is less than ten minutes back, so a toast appears and no
		// player starts.
		pick.findViewById(R.id.btnPlay).performClick();
		assertEquals("最晚回看10分钟以前的节目，请调整好时间", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((Application) app()).getNextStartedActivity());

		ListView lv = schedule(routes);
		// Row 1 has not begun more than ten minutes ago, so it offers no replay.
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.tvHuiKan).getVisibility());
		View replay = row(lv, 0).findViewById(R.id.tvHuiKan);
		replay.performClick();
		// Before ten past midnight, row 0 began less than ten minutes ago, so its replay stays
		// hidden and a click starts nothing.
		if (minutes() < 10) {
			assertEquals(View.GONE, replay.getVisibility());
			assertNull(shadowOf((Application) app()).getNextStartedActivity());
			return;
		}
		assertEquals(View.VISIBLE, replay.getVisibility());
		Intent intent = shadowOf((Application) app()).getNextStartedActivity();
		assertEquals(HuiFangVideoBuffer.class.getName(), intent.getComponent().getClassName());
		assertEquals("cctv1", intent.getStringExtra("key"));
		// playdate is today at 00:00, the start of row 0: DateToStr gives the day's digits, and
		// "0000" adds the hour and minute.
		assertEquals(HtmlHelper.DateToStr(new Date()) + "0000",
				new java.text.SimpleDateFormat("yyyyMMddHHmm").format((Date) intent.getSerializableExtra("playdate")));
	}
}
