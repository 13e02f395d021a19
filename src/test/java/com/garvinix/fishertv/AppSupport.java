package com.garvinix.fishertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinix.fishertv.activity.MainActivity;
import com.garvinix.fishertv.activity.TV_EntryActivity;
import com.garvinix.fishertv.helper.ADControl;
import com.garvinix.fishertv.helper.Global;
import com.garvinix.fishertv.stub.WebStandIn;
import com.gqsjdszb.tv.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared set-up: the web stand-in on a fresh data folder, the app's static state reset, and ways
 * to start the app, tap the main menu's icons and follow it from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSupport {
	public static final String CHANNELS = "programs.example/dianshizhibo/20140221.js";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected WebStandIn web;
	protected File data;
	/** The splash screen the last launch() started. */
	protected TV_EntryActivity entry;

	@Before
	public void startWeb() throws Exception {
		data = tmp.newFolder("web");
		web = WebStandIn.start(data);
		Global.collectionNames.clear();
		Global.huikanMap.clear();
		Global.tvModelMap.clear();
		Global.tvProgramMap.clear();
		Global.positonTVCountArray = null;
		ADControl.Channel = "";
		ADControl.needUpdate = false;
		ADControl.updateProgramversion = "";
		ADControl.updateProgramurl = "";
	}

	@After
	public void stopWeb() {
		web.stop();
	}

	protected Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Writes a file the web stand-in serves, at host/path. */
	protected void put(String hostPath, String content) throws Exception {
		File file = new File(data, hostPath);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** Sets an online parameter. */
	protected void param(String key, String value) {
		app().getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** The channel list of the sample data in stubs/. */
	protected static String sample() throws Exception {
		return new String(Files.readAllBytes(Paths.get("stubs/data", CHANNELS)), "UTF-8");
	}

	/** A channel list XML: each channel "name|chanelNum|shengfen|url1|url2...". */
	protected static String channelXml(String... channels) {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><tvlist>";
		for (String channel : channels) {
			String[] parts = channel.split("\\|");
			xml += "<tv><name>" + parts[0] + "</name><chanelNum>" + parts[1] + "</chanelNum>";
			if (!parts[2].equals("")) {
				xml += "<shengfen>" + parts[2] + "</shengfen>";
			}
			for (int i = 3; i < parts.length; i++) {
				xml += "<url tvsource=\"s" + i + "\">" + parts[i] + "</url>";
			}
			xml += "</tv>";
		}
		return xml + "</tvlist>";
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Opens the activity the app last started, which must be of the given class. */
	protected <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf((android.app.Application) app()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the app from its launcher and returns the main menu, without waiting for a download. */
	protected MainActivity launch() throws Exception {
		entry = Robolectric.buildActivity(TV_EntryActivity.class).setup().get();
		waitFor(() -> entry.isFinishing());
		return next(MainActivity.class);
	}

	/** Starts the app from its launcher, with the given channel list served, and waits for the main menu's download. */
	protected MainActivity startApp(String channelXml) throws Exception {
		put(CHANNELS, channelXml);
		MainActivity main = launch();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return main;
	}

	/** Taps the icon of KeyManager.tv_img[index] where the menu draws it; -1 taps the centre. */
	protected static void tapIcon(MainActivity main, int index) {
		Rect frame = new Rect();
		main.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int r = (frame.width() - 10) / 2 - 65 / 2;
		double angle = 2 * Math.PI * index / 11 - Math.PI / 2;
		float x = frame.width() / 2 + (index < 0 ? 0 : (int) (r * Math.cos(angle)));
		float y = frame.height() / 2 + (index < 0 ? 0 : (int) (r * Math.sin(angle)));
		View menu = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The channel names a list screen shows, row by row. */
	protected static List<String> names(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ItemText)).getText().toString());
		}
		return names;
	}
}
