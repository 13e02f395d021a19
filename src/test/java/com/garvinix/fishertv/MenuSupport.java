package com.garvinix.fishertv;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinix.fishertv.activity.MainActivity;
import com.garvinix.fishertv.activity.TV_EntryActivity;
import com.gqsjdszb.tv.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Ways to start the app again, tap the main menu's icons and read a channel list. */
public abstract class MenuSupport extends AppSupport {

	/** The channel list of the sample data in stubs/. */
	protected static String sample() throws Exception {
		return new String(Files.readAllBytes(Paths.get("stubs/data", CHANNELS)), "UTF-8");
	}

	/** Starts the app from its launcher again and returns the main menu, without waiting for a download. */
	protected MainActivity launch() throws Exception {
		TV_EntryActivity entry = Robolectric.buildActivity(TV_EntryActivity.class).setup().get();
		waitFor(() -> entry.isFinishing());
		return next(MainActivity.class);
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
