/*
 * Covers the online video screens against a catalogue served by the test's stub site. It checks
 * category tabs, keyword search with suggestion popups, paging that loads the next page when a
 * scroll stops at the end, retries of failed pages, the choice of play type, and the download
 * service that fetches segments, resumes and plays them locally. catalogue builds the JSON the
 * stub site serves. The list, row, text and icon helpers read laid-out rows, and scrollToEnd fires
 * the idle scroll state that the screens page on.
 */
package com.garvinix.fishertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvinix.fishertv.activity.DownLoadManageActivity;
import com.garvinix.fishertv.activity.LocalVedioBuffer;
import com.garvinix.fishertv.activity.MainActivity;
import com.garvinix.fishertv.activity.ProgramVideoListActivity;
import com.garvinix.fishertv.activity.SearchProgramByTagAcctivity;
import com.garvinix.fishertv.activity.SearchVideoByTagActivity;
import com.garvinix.fishertv.activity.SearchYouKuProgramActivity;
import com.garvinix.fishertv.activity.SearchYouKuVideoActivity;
import com.garvinix.fishertv.activity.YouKuVideoBufferActivity;
import com.garvinix.fishertv.service.DownloadService;
import com.gqsjdszb.tv.R;

import io.vov.vitamio.widget.VideoView;
import io.vov.vitamio.widget.YouKuVideoView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class OnlineVideoTest extends AppSupport {

	/** A catalogue: shows "id|name|category[|area and description]", then n videos of show s1, the first in category 综艺, the rest 电视剧. */
	static String catalogue(int n, String... shows) {
		// The JSON is built by plain concatenation with no escaping, so names, ids and categories
		// must not contain quotes or backslashes.
		String json = "{\"shows\":[";
		for (String show : shows) {
			String[] s = show.split("\\|");
			// A comma is added only when the text no longer ends with "[", that is, before every
			// show but the first. With a fourth field, area and description both get that text.
			// Without it, neither key appears, and the search test relies on this for a row with
			// no area.
			json += (json.endsWith("[") ? "" : ",") + "{\"id\":\"" + s[0] + "\",\"name\":\"" + s[1] + "\",\"category\":\"" + s[2]
					+ (s.length > 3 ? "\",\"area\":\"" + s[3] + "\",\"description\":\"" + s[3] : "") + "\"}";
		}
		json += "],\"videos\":[";
		// Every video belongs to show s1. Each has three 100-second flv segments and one
		// 300-second mp4, so a duration of 300 shows as 05:00 and each segment is one third of the
		// video.
		for (int i = 1; i <= n; i++)
			json += (i > 1 ? "," : "") + "{\"id\":\"v" + i + "\",\"title\":\"山海人家 第" + i + "集\",\"show_id\":\"s1\",\"category\":\"" + (i == 1 ? "综艺" : "电视剧")
					+ "\",\"thumbnail\":\"http://img.example/v" + i + ".png\",\"duration\":300,"
					+ "\"streams\":{\"flv\":[{\"seconds\":100,\"url\":\"http://media.example/v" + i + "_0\"},{\"seconds\":100,\"url\":\"http://media.example/v" + i + "_1\"},"
					+ "{\"seconds\":100,\"url\":\"http://media.example/v" + i + "_2\"}],\"mp4\":[{\"seconds\":300,\"url\":\"http://media.example/v" + i + ".mp4\"}]}}";
		return json + "]}";
	}

	/** Waits for the list of the given id to hold count rows. */
	ListView list(final Activity activity, final int id, final int count) throws Exception {
		// Rows arrive from a background load, so the wait polls the adapter count until it reaches
		// the expected number instead of reading it once.
		waitFor(() -> ((ListView) activity.findViewById(id)).getCount() == count);
		return (ListView) activity.findViewById(id);
	}

	/** The list's row at pos, laid out on screen. */
	static View row(ListView list, int pos) {
		// setSelection followed by idle lays out the row. The child index is relative to the first
		// visible row, so position 44 with row 38 first on screen gives child 6.
		list.setSelection(pos);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	static BitmapDrawable icon(ListView list, int pos) {
		return (BitmapDrawable) ((ImageView) row(list, pos).findViewById(R.id.ivIcon)).getDrawable();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Scrolls to the last row and stops there, as a user's fling ends. */
	static void scrollToEnd(ListView list) {
		row(list, list.getCount() - 1);
		// setSelection reports no scroll state of its own. The test therefore reads the list's own
		// listener from the AbsListView field and passes it SCROLL_STATE_IDLE, which is the signal
		// the screens use to load their next page.
		ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener").onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void categoryTabsKeywordSearchSuggestionsAndShowVideos() throws Exception {
		// Three shows and 45 videos. Only s2 has an area, and s3 alone is in the 综艺 category.
		put("catalogue.json", catalogue(45, "s1|山海人家|电视剧", "s2|江南春早|电视剧|江苏", "s3|欢乐周末|综艺"));
		tapIcon(startApp(channelXml("CCTV-1|CCTV1||http://live.example/1.m3u8")), 10);
		SearchProgramByTagAcctivity tags = next(SearchProgramByTagAcctivity.class);
		// The first tab lists all three shows. Tab 3 narrows the list to the single 综艺 show.
		list(tags, R.id.lv_yugao, 3);
		((LinearLayout) tags.findViewById(R.id.lyt_tabs)).getChildAt(3).performClick();
		View show = row(list(tags, R.id.lv_yugao, 1), 0);
		assertEquals("欢乐周末", text(show, R.id.tvName));
		assertEquals("类型:综艺", text(show, R.id.tvShowcategory));
		assertEquals(View.GONE, show.findViewById(R.id.tvArea).getVisibility());
		tags.findViewById(R.id.ivSearch).performClick();
		// An empty keyword gives a prompt toast and opens no search screen.
		assertEquals("请输入关键字进行搜索", ShadowToast.getTextOfLatestToast());
		((EditText) tags.findViewById(R.id.etSearch)).setText("江南");
		tags.findViewById(R.id.ivSearch).performClick();
		SearchYouKuProgramActivity search = next(SearchYouKuProgramActivity.class);
		ListView found = list(search, R.id.lvResult, 1);
		assertEquals("江南春早", text(row(found, 0), R.id.tvName));
		// Passing the 欢乐周末 row, whose area was hidden, as convertView checks that the adapter
		// shows area and description again for a show that has them, rather than keeping the GONE
		// from the row's earlier use.
		View reused = found.getAdapter().getView(0, show, found); // the row of 欢乐周末, which has no area
		assertEquals(View.VISIBLE, reused.findViewById(R.id.tvArea).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.tvDescription).getVisibility());
		((EditText) search.findViewById(R.id.etSearch)).setText("山海");
		search.findViewById(R.id.etSearch).performClick();
		final ListView popup = (ListView) search.findViewById(R.id.lvResult_popup);
		// The popup is filled asynchronously, so the wait requires it to be both visible and
		// holding ten entries.
		waitFor(() -> popup.getVisibility() == View.VISIBLE && popup.getCount() == 10);
		assertEquals("山海人家", ((TextView) row(popup, 0)).getText().toString());
		popup.performItemClick(row(popup, 0), 0, 0);
		final ListView result = (ListView) search.findViewById(R.id.lvResult);
		waitFor(() -> result.getCount() == 1 && text(row(result, 0), R.id.tvName).equals("山海人家"));
		row(result, 0).performClick();
		ProgramVideoListActivity videos = next(ProgramVideoListActivity.class);
		// The first page holds 40 of the 45 videos. Stopping at the end loads page 2, which adds
		// the last five, and the request asserted below carries page=2 and count=40.
		ListView list = list(videos, R.id.lvResult, 40);
		scrollToEnd(list);
		list(videos, R.id.lvResult, 45);
		assertEquals("山海人家 第45集", text(row(list, 44), R.id.tvName));
		assertTrue(web.requests().contains("http://openapi.youku.com/v2/shows/videos.json?show_id=s1&page=2&count=40"));
	}

	@Test
	public void videoTabsKeywordSearchPagesSuggestionsAndPlayInChosenType() throws Exception {
		put("catalogue.json", catalogue(46));
		// Copying a thumbnail into the stub data serves an image only for v1. Every other video's
		// thumbnail request goes unanswered.
		new File(data, "img.example").mkdirs();
		Files.copy(Paths.get("stubs/data/img.example/thumb.png"), new File(data, "img.example/v1.png").toPath());
		tapIcon(startApp(channelXml("CCTV-1|CCTV1||http://live.example/1.m3u8")), 9);
		SearchVideoByTagActivity tags = next(SearchVideoByTagActivity.class);
		final ListView all = list(tags, R.id.lv_yugao, 20);
		// the loaded 16x9 thumbnail replaces the default; a thumbnail the site lacks leaves the default
		waitFor(() -> icon(all, 0).getBitmap().getWidth() == 16);
		assertEquals(R.drawable.bg_youklist_hor, shadowOf(icon(all, 1)).getCreatedFromResId());
		((LinearLayout) tags.findViewById(R.id.lyt_tabs)).getChildAt(3).performClick();
		assertEquals("山海人家 第1集", text(row(list(tags, R.id.lv_yugao, 1), 0), R.id.tvName));
		((EditText) tags.findViewById(R.id.etSearch)).setText("山海");
		tags.findViewById(R.id.ivSearch).performClick();
		SearchYouKuVideoActivity search = next(SearchYouKuVideoActivity.class);
		// 46 matching videos load as 40 and then 6 more after the scroll stops at the end.
		scrollToEnd(list(search, R.id.lvResult, 40));
		list(search, R.id.lvResult, 46);
		EditText etSearch = (EditText) search.findViewById(R.id.etSearch);
		// "人家 第4" matches episodes 4 and 40 to 46, which makes eight suggestions. Entry 1 is
		// therefore episode 40.
		etSearch.setText("人家 第4");
		etSearch.performClick();
		final ListView popup = (ListView) search.findViewById(R.id.lvResult_popup);
		waitFor(() -> popup.getVisibility() == View.VISIBLE && popup.getCount() == 8);
		popup.performItemClick(row(popup, 1), 1, 1);
		View video = row(list(search, R.id.lvResult, 1), 0);
		assertEquals("山海人家 第40集", text(video, R.id.tvName));
		video.findViewById(R.id.tvBtnPlay).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Item 1, 高清, selects the mp4 stream, which the player URL names as type=mp4.
		assertEquals("[标清, 高清]", Arrays.toString(dialog.getItems()));
		dialog.clickOnItem(1);
		YouKuVideoView player = (YouKuVideoView) next(YouKuVideoBufferActivity.class).findViewById(R.id.buffer);
		final String url = player.getVideoURI().toString();
		assertTrue(url, url.startsWith("http://pl.youku.com/playlist/m3u8?") && url.endsWith("&vid=v40&type=mp4"));
		// The player fetches its URL asynchronously, so the test waits until the stub site has
		// seen that request.
		waitFor(() -> web.requests().contains(url));
	}

	/** With the site failing, a stop at the end adds nothing; with it back, the next stop adds the same page. */
	void failedPageIsAskedAgain(final ListView list, final String call, int rows) throws Exception {
		int before = list.getCount();
		// Deleting the catalogue makes the stub site fail every call until the file is written
		// back. The bytes are read first so the file can be restored unchanged.
		File catalogue = new File(data, "catalogue.json");
		byte[] json = Files.readAllBytes(catalogue.toPath());
		catalogue.delete();
		ShadowToast.reset();
		scrollToEnd(list);
		waitFor(() -> "操作出现异常".equals(ShadowToast.getTextOfLatestToast()));
		// A failed page adds no rows, and its error toast is shown instead.
		assertEquals(before, list.getCount());
		Files.write(catalogue.toPath(), json);
		scrollToEnd(list);
		waitFor(() -> list.getCount() == rows);
		// There are exactly two requests for page 2, the failed one and the retry, so the failure
		// did not move the screen on to page 3.
		assertEquals(2, web.requests().stream().filter(r -> r.contains(call) && r.contains("page=2&")).count());
	}

	@Test
	public void failedPagesAddNothingAndAreAskedForAgain() throws Exception {
		// Twenty-one shows give the show lists a second page holding a single row.
		String[] shows = new String[21];
		for (int i = 0; i < shows.length; i++)
			shows[i] = "t" + i + "|山海" + i + "|电视剧";
		put("catalogue.json", catalogue(46, shows));
		MainActivity main = startApp(channelXml("CCTV-1|CCTV1||http://live.example/1.m3u8"));
		tapIcon(main, 10);
		// Show lists page by 20 here (20 then 21), the category video list by 20 (20 then 40 of
		// 46), and the keyword and per-show video lists by 40 (40 then 46).
		failedPageIsAskedAgain(list(next(SearchProgramByTagAcctivity.class), R.id.lv_yugao, 20), "/shows/by_category", 21);
		tapIcon(main, 9);
		failedPageIsAskedAgain(list(next(SearchVideoByTagActivity.class), R.id.lv_yugao, 20), "/videos/by_category", 40);
		Intent search = new Intent(app(), SearchYouKuProgramActivity.class).putExtra("search_keyword", "山海");
		Activity screen = Robolectric.buildActivity(SearchYouKuProgramActivity.class, search).setup().get();
		failedPageIsAskedAgain(list(screen, R.id.lvResult, 20), "/show/by_keyword", 21);
		// The same intent is reused with only its class changed, so the search_keyword extra
		// carries over.
		screen = Robolectric.buildActivity(SearchYouKuVideoActivity.class, search.setClass(app(), SearchYouKuVideoActivity.class)).setup().get();
		ListView videos = list(screen, R.id.lvResult, 40);
		failedPageIsAskedAgain(videos, "/video/by_keyword", 46);
		Dialog shown = ShadowDialog.getLatestDialog();
		// All 46 rows are loaded, and the latest dialog stays the same one, so no loading dialog
		// opened for a further page.
		scrollToEnd(videos); // past the last page: no request
		assertSame(shown, ShadowDialog.getLatestDialog());
		screen = Robolectric.buildActivity(ProgramVideoListActivity.class, new Intent().putExtra("id", "s1")).setup().get();
		failedPageIsAskedAgain(list(screen, R.id.lvResult, 40), "/shows/videos", 46);
	}

	/** Puts the three flv segments of video v1, the given ones only. */
	void putSegments(int... segments) throws Exception {
		// Only the given indices are served, so any segment left out fails to download.
		for (int i : segments)
			put("media.example/v1_" + i, "segment " + i);
	}

	/** Runs the download service the app last started, as the host would. */
	void runService(String extra, int value) {
		// The app only asks for the service. This takes the next started-service intent, checks
		// its extra, and runs the service by building it and calling onStartCommand.
		Intent intent = shadowOf((Application) app()).getNextStartedService();
		assertEquals(value, intent.getIntExtra(extra, -1));
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
	}

	/** Waits for the download manager's first row to show the progress text, refreshing it each second. */
	void waitForProgress(final ListView downloads, final String progress) throws Exception {
		waitFor(() -> {
			// Advancing the main looper by a second on each poll lets the manager's periodic
			// refresh update the progress text.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return text(row(downloads, 0), R.id.tvProgress).equals(progress);
		});
	}

	@Test
	public void downloadQueuesFetchesSegmentsShowsDoneAndPlaysLocally() throws Exception {
		put("catalogue.json", catalogue(1));
		putSegments(0, 1, 2);
		tapIcon(startApp(channelXml("CCTV-1|CCTV1||http://live.example/1.m3u8")), 9);
		// Starting the app requests the service with action 100, and it must run before a download
		// is queued.
		runService("action", 100);
		SearchVideoByTagActivity tags = next(SearchVideoByTagActivity.class);
		View video = row(list(tags, R.id.lv_yugao, 1), 0);
		video.findViewById(R.id.tvBtnDownload).performClick();
		// Item 0 of the type dialog queues the flv download and opens the download manager.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		DownLoadManageActivity manager = next(DownLoadManageActivity.class);
		ListView downloads = (ListView) manager.findViewById(R.id.lvDownload);
		assertEquals("山海人家 第1集", text(row(downloads, 0), R.id.tvTitle));
		runService("type", 0);
		waitForProgress(downloads, "下载完成");
		List<String> requests = web.requests();
		// Thumbnail requests are removed so the three segment requests follow the files request in
		// order, with nothing in between.
		requests.removeIf(request -> request.startsWith("http://img.example/"));
		int files = requests.indexOf("http://openapi.youku.com/v2/videos/files.json?video_id=v1&stream_type=flv");
		assertEquals("[http://media.example/v1_0, http://media.example/v1_1, http://media.example/v1_2]",
				requests.subList(files + 1, requests.size()).toString());
		video.findViewById(R.id.tvBtnDownload).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Choosing the same type again for a video already queued gives a toast instead of a
		// second entry.
		assertEquals("该视频已经在您的缓冲队列中", ShadowToast.getTextOfLatestToast());
		video.findViewById(R.id.tvBtnDownload).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Item 1 also opens the manager, this time with type 1.
		assertEquals(1, shadowOf((Application) app()).getNextStartedActivity().getIntExtra("type", -1));
		downloads.performItemClick(row(downloads, 0), 0, 0);
		Intent intent = shadowOf((Application) app()).getNextStartedActivity();
		assertEquals(LocalVedioBuffer.class.getName(), intent.getComponent().getClassName());
		// created only, without running the main looper: the player is still on its first file
		ActivityController<LocalVedioBuffer> played = Robolectric.buildActivity(LocalVedioBuffer.class, intent).create();
		LocalVedioBuffer local = played.get();
		assertEquals("05:00", text(local.getWindow().getDecorView(), R.id.txtTotaltime));
		final VideoView player = (VideoView) local.findViewById(R.id.buffer);
		File dir = new File(app().getFilesDir(), "download");
		// Each segment is stored as its own file under files/download, named with the segment
		// index last. v1_0_2 holds "segment 2".
		assertEquals(new File(dir, "v1_0_0").getPath(), player.getVideoURI().getPath());
		// Playback advances through the segment files in turn, and after the last one the finished
		// toast appears.
		waitFor(() -> "该视频已经播放完毕".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(new File(dir, "v1_0_2").getPath(), player.getVideoURI().getPath());
		assertEquals("segment 2", new String(Files.readAllBytes(new File(dir, "v1_0_2").toPath()), "UTF-8"));
		// After destroy and a drained looper, a second and a half passes with nothing new queued,
		// so the closed player posts no further updates.
		played.destroy(); // a closed player sends its screen no more updates
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(1500);
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void downloadStoppedAtAMissingSegmentResumesAtLaunchAndSeeksAcrossSegments() throws Exception {
		put("catalogue.json", catalogue(1));
		// With segment 1 missing, the download stops after the first segment, which is one third
		// of the video and shows as 33%.
		putSegments(0, 2);
		Intent queue = new Intent(app(), DownLoadManageActivity.class).putExtra("id", "v1").putExtra("type", 0).putExtra("title", "山海人家 第1集");
		ListView downloads = (ListView) Robolectric.buildActivity(DownLoadManageActivity.class, queue).setup().get().findViewById(R.id.lvDownload);
		runService("type", 0);
		waitFor(() -> web.requests().contains("http://media.example/v1_1"));
		waitForProgress(downloads, "已下载33%");
		putSegments(1);
		// Restarting the app requests the service with action 100 again. That run finishes the
		// download, and the single request for segment 0 shows that finished segments are not
		// fetched again.
		startApp(channelXml("CCTV-1|CCTV1||http://live.example/1.m3u8"));
		runService("action", 100);
		waitForProgress(downloads, "下载完成");
		assertEquals(1, Collections.frequency(web.requests(), "http://media.example/v1_0"));
		downloads.performItemClick(row(downloads, 0), 0, 0);
		Intent intent = shadowOf((Application) app()).getNextStartedActivity();
		LocalVedioBuffer local = Robolectric.buildActivity(LocalVedioBuffer.class, intent).create().get();
		SeekBar seekBar = (SeekBar) local.findViewById(R.id.mediacontroller_voicebar);
		// The asserted result, file v1_0_1 at 50000 ms, is 150 s into the 300-second video,
		// because each segment holds 100 s.
		seekBar.setProgress(135);
		seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		VideoView player = (VideoView) local.findViewById(R.id.buffer);
		assertEquals(new File(app().getFilesDir(), "download/v1_0_1").getPath(), player.getVideoURI().getPath());
		assertEquals(50000, player.getCurrentPosition());
	}
}
