/*
 * Drives the main menu with Robolectric. It taps each icon and checks which screen and position
 * extra it starts. It also checks the channel-list download on first run and later launches that
 * are driven by online parameters, including the toast shown and what ends up in the database.
 */
package com.garvinix.fishertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvinix.fishertv.activity.MainActivity;
import com.garvinix.fishertv.model.TVAdressModel;
import com.garvinix.fishertv.service.DBServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainMenuTest extends AppSupport {

	@Test
	public void eachIconOpensItsScreen() throws Exception {
		MainActivity main = startApp(sample());
		// Each entry is the started activity's short class name followed by its "position" extra,
		// or -1 when the extra is absent. The last entry belongs to the centre icon.
		String[] screens = { "SearchProgramActivity0", "SearchProgramActivity1", "SearchProgramActivity2",
				"SearchProgramActivity3", "SearchProgramActivity4", "SearchProgramActivity5",
				"LocalProgramSelectAcctivity-1", "SearchProgramActivity7", "SearchProgramActivity8",
				"SearchVideoByTagActivity-1", "SearchProgramByTagAcctivity-1", "MoreActivity-1" };
		for (int i = 0; i < screens.length; i++) {
			// The twelfth entry is the centre icon, which tapIcon selects with -1 rather than an
			// index.
			tapIcon(main, i == 11 ? -1 : i);
			// The regex strips everything up to the last dot, so a class name like
			// "x.activity.MoreActivity" becomes "MoreActivity" before the position is appended.
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i], intent.getComponent().getShortClassName().replaceAll(".*\\.", "")
					+ intent.getIntExtra("position", -1));
		}
	}

	@Test
	public void firstRunDownloadsTheChannelList() throws Exception {
		startApp(channelXml("CCTV-1|CCTV1||http://live.example/a.m3u8|http://live.example/b.m3u8", "湖南卫视|HUNANTV|湖南|http://live.example/h.m3u8"));
		assertEquals("获取最新节目成功", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// First run makes exactly one request, the list download, and nothing else.
		assertEquals(Arrays.asList("http://programs.example/dianshizhibo/20140221.js"), web.requests());
		DBServices db = new DBServices(app());
		assertEquals("20140310a", db.GetTVAddrVersion());
		List<String> sources = new ArrayList<String>();
		for (TVAdressModel source : db.GetTVSources(0, "CCTV-1")) {
			sources.add(source.addressname + " " + source.url + " " + source.tv_key);
		}
		assertEquals(Arrays.asList("s3 http://live.example/a.m3u8 CCTV1", "s4 http://live.example/b.m3u8 CCTV1"), sources);
		// Filtering by province returns only the channel whose third field names it.
		assertEquals(Arrays.asList("湖南卫视"), db.GetTVNames(0, new ArrayList<String>(), "", "湖南"));
	}

	@Test
	public void onlineParametersDriveTheUpdateAndFailuresSayUpdateFailed() throws Exception {
		startApp(channelXml("CCTV-1|CCTV1||http://live.example/a.m3u8"));
		put("programs.example/v2.xml", channelXml("CCTV-5|CCTV5||http://live.example/5.m3u8"));
		param("addr_version", "v2");
		param("url", "http://programs.example/v2.xml");
		// There is one expected toast per launch. Launch 0 finds version v2 and downloads it.
		// Launch 1 finds the same version already stored, so it opens no dialog (null). Launch 2
		// points at a URL that is not served, and launch 3 at a truncated XML body; both report
		// failure.
		String[] answers = { "获取最新节目成功", null, "更新失败!", "更新失败!" };
		for (int i = 0; i < answers.length; i++) {
			if (i == 2) {
				param("addr_version", "v3");
				param("url", "http://programs.example/missing.xml");
			} else if (i == 3) {
				put("programs.example/bad.xml", "<tvlist><tv>");
				param("url", "http://programs.example/bad.xml");
			}
			// Resetting the toast and dialog shadows makes each round see only the toast and
			// dialog from its own launch.
			ShadowToast.reset();
			ShadowDialog.reset();
			launch();
			if (answers[i] == null) {
				assertNull(ShadowDialog.getLatestDialog());
			} else {
				waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
				assertEquals(answers[i], ShadowToast.getTextOfLatestToast());
			}
		}
		// The count is four: the first-run download plus launches 0, 2 and 3. Launch 1 made no
		// request, since its version matched.
		assertEquals(4, web.requests().size());
		DBServices db = new DBServices(app());
		// Neither failed update touched the list or the version stored by the v2 download.
		assertEquals(Arrays.asList("CCTV-5"), db.GetTVNames(0, new ArrayList<String>(), "", ""));
		assertEquals("v2", db.GetTVAddrVersion());
	}
}
