/*
 * Tests the live player reached through the 全部 list and the route screen: moving from a failing
 * route to the next, falling back to a catalogue stream when every route fails, moving on after
 * ten silent seconds and then giving up, and the status lines, route list, volume, pause, collect
 * and type buttons. The helpers read views of the player each test stores.
 */
package com.garvinix.fishertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinix.fishertv.activity.VideoBufferActivity;
import com.garvinix.fishertv.helper.Global;
import com.garvinix.fishertv.helper.HtmlHelper;
import com.gqsjdszb.tv.R;

import io.vov.vitamio.widget.VideoView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LivePlayTest extends ChannelScreens {
	private VideoBufferActivity player;

	private String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	private VideoView video() {
		return (VideoView) player.findViewById(R.id.buffer);
	}

	private boolean connected() {
		// The connecting line is hidden once the stream is prepared, so GONE means the current
		// route plays.
		return player.findViewById(R.id.txt_currentconnect_rout).getVisibility() == View.GONE;
	}

	/** Waits until the player plays the URL (prepared hides the "connecting" line). */
	private void waitPlaying(String url) throws Exception {
		// Both checks are needed, since the URI is already set while the route is still
		// connecting.
		waitFor(() -> video().getVideoURI().toString().equals(url) && connected());
	}

	private ListView list(int id) {
		return (ListView) player.findViewById(id);
	}

	private void click(int id) {
		player.findViewById(id).performClick();
	}

	@Test
	public void refusedFirstRouteEndsOnSecondAndListSwitchesChannel() throws Exception {
		// Only these two files are served, so route 1 of CCTV-1, gone.m3u8, fails and the player
		// must move to route 2.
		put("live.example/cctv1.m3u8", "#EXTM3U");
		put("live.example/cctv2.m3u8", "#EXTM3U");
		player = play(openAll(channelXml("CCTV-1|CCTV1||http://live.example/gone.m3u8|http://live.example/cctv1.m3u8",
				"CCTV-2|CCTV2||http://live.example/cctv2.m3u8")), "CCTV-1");
		waitPlaying("http://live.example/cctv1.m3u8");
		waitFor(() -> player.findViewById(R.id.probar).getVisibility() == View.GONE); // buffered
		assertEquals(View.GONE, player.findViewById(R.id.load_rate).getVisibility());
		assertTrue(text(R.id.download_rate).endsWith("kb/s  "));
		// The request log shows route 1 really was tried first.
		assertTrue(web.requests().contains("http://live.example/gone.m3u8"));
		ListView routes = list(R.id.lvRoutList);
		assertEquals("线路2", ((TextView) routes.getAdapter().getView(1, null, routes)).getText().toString());
		// The current route's row is the second one, labelled 线路2 and coloured green.
		assertEquals(Color.GREEN, ((ColorDrawable) routes.getAdapter().getView(1, null, routes).getBackground()).getColor());

		click(R.id.btnList);
		assertEquals(View.VISIBLE, player.findViewById(R.id.lytSearch).getVisibility());
		// The channel list holds both channels of the served XML before filtering.
		assertEquals(2, list(R.id.lvProgram).getAdapter().getCount());
		((EditText) player.findViewById(R.id.etSearch)).setText("CCTV-2");
		ListView channels = list(R.id.lvProgram);
		assertEquals(1, channels.getAdapter().getCount());
		assertEquals("CCTV-2", ((TextView) channels.getAdapter().getView(0, null, channels)).getText().toString());
		// Clicking the one filtered row switches playback to CCTV-2.
		channels.performItemClick(null, 0, 0);
		waitPlaying("http://live.example/cctv2.m3u8");
	}

	@Test
	public void everyRouteFailingEndsOnFallbackStream() throws Exception {
		String videos = "";
		// The catalogue lists every id of Global.ykidArray with one flv segment, so whichever id
		// the fallback picks is found.
		for (String id : Global.ykidArray)
			videos += ",{\"id\":\"" + id + "\",\"streams\":{\"flv\":[{\"seconds\":1,\"url\":\"http://live.example/s.ts\"}]}}";
		put("catalogue.json", "{\"shows\":[],\"videos\":[" + videos.substring(1) + "]}");
		player = play(openAll(channelXml("坏台|HT||http://live.example/x.m3u8|http://live.example/y.m3u8")), "坏台");
		waitFor(() -> video().getVideoURI().getHost().equals("v.youku.com") && connected());
		// The path /player/getRealM3U8/vid/ID/type/flv/ts/T/useKeyframe/0/video.m3u8 splits into
		// an empty first part, then player, getRealM3U8, vid, so the id is part 4 and the
		// timestamp T part 8.
		String[] parts = video().getVideoURI().getPath().split("/");
		assertTrue(Arrays.asList(Global.ykidArray).contains(parts[4]));
		assertEquals("/player/getRealM3U8/vid/" + parts[4] + "/type/flv/ts/" + parts[8] + "/useKeyframe/0/video.m3u8",
				video().getVideoURI().getPath());
		// T is in seconds and must be within a minute of now.
		assertTrue(Math.abs(Long.parseLong(parts[8]) - System.currentTimeMillis() / 1000) < 60);
		assertTrue(web.requests().containsAll(Arrays.asList("http://live.example/x.m3u8", "http://live.example/y.m3u8")));
	}

	@Test
	public void silentRoutesMoveOnAfterTenSecondsThenGiveUp() throws Exception {
		// The socket accepts connections into its backlog but never answers, so each route hangs
		// instead of failing.
		ServerSocket silent = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		String url = "http://127.0.0.1:" + silent.getLocalPort() + "/";
		player = play(openAll(channelXml("静音台|JY||" + url + "a|" + url + "b")), "静音台");
		assertEquals("正在连接线路1", text(R.id.txt_currentconnect_rout));
		// Ten seconds on the main looper are what moves the player to route 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(url + "b", video().getVideoURI().toString());
		assertEquals("正在连接线路2", text(R.id.txt_currentconnect_rout));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// After the last route also times out, the give-up message shows and the URI stays on
		// route b.
		assertEquals("抱歉，该节目无法播放,您可以在网络视频搜素直接播放", text(R.id.txt_currentconnect_rout));
		assertEquals(url + "b", video().getVideoURI().toString());
		silent.close();
	}

	@Test
	public void statusRouteTapVolumePauseCollectAndTypeButtons() throws Exception {
		put("live.example/a.m3u8", "#EXTM3U");
		put("live.example/b.m3u8", "#EXTM3U");
		// The schedule has programmes at 00:00 and 23:59, so the now-playing and next lines depend
		// only on whether the minute is 23:59.
		putSchedule("CCTV1");
		AudioManager audio = app().getSystemService(AudioManager.class);
		// Volume starts at 6, so muting and unmuting can be checked to restore the same level.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		player = play(openAll(channelXml(RouteScreenTest.CCTV1)), "CCTV-1");
		assertTrue(text(R.id.txtCurrentTime).startsWith(HtmlHelper.DateToYYYY_MM_DD(new Date())));
		assertEquals("CCTV-1", text(R.id.txt_mediatv_name));
		boolean last = minutes() == 23 * 60 + 59;
		assertEquals(last ? "正在播放:晚间新闻" : "正在播放:早间新闻", text(R.id.txtOnshow));
		assertEquals(last ? "" : "即将播放:晚间新闻", text(R.id.txtnextshow));
		waitPlaying("http://live.example/a.m3u8");
		// Tapping route row 1 reconnects on the second route and shows its connecting line.
		list(R.id.lvRoutList).performItemClick(null, 1, 1);
		assertEquals("正在连接线路2", text(R.id.txt_currentconnect_rout));
		waitPlaying("http://live.example/b.m3u8");

		click(R.id.btn_voice);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		click(R.id.btn_voice);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		waitFor(() -> !video().isPlaying()); // the stand-in read the short stream to its end
		// Playback has stopped by itself, so the first pause button press must start it again and
		// the second stop it.
		click(R.id.btn_paly);
		assertTrue(video().isPlaying());
		click(R.id.btn_paly);
		assertFalse(video().isPlaying());

		click(R.id.btnCollect);
		assertTrue(Global.collectionNames.contains("CCTV-1"));
		// from 全部 (7): right is 收藏, whose list is the collection; left twice skips 地方 onto 新闻
		EditText search = (EditText) player.findViewById(R.id.etSearch);
		click(R.id.btn_right);
		assertEquals("收藏", search.getHint().toString());
		assertEquals("CCTV-1", list(R.id.lvProgram).getAdapter().getItem(0));
		click(R.id.btn_left);
		click(R.id.btn_left);
		assertEquals("新闻", search.getHint().toString());
		// The collect button on a collected channel removes it and shows the cancel toast.
		click(R.id.btnCollect);
		assertFalse(Global.collectionNames.contains("CCTV-1"));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
	}
}
