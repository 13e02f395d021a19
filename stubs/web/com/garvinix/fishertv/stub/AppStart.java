/*
 * Idles the main looper up to 500 times, 20 ms apart, until the entry screen finishes, then builds
 * the activity that screen started and idles likewise until a toast appears; each wait simply ends
 * at its limit, and the texts are printed only from visible views.
 */
package com.garvinix.fishertv.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvinix.fishertv.activity.MainActivity;
import com.garvinix.fishertv.activity.TV_EntryActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app the way a user does, from its launcher, under Robolectric (its host here), with
 * the web stand-in serving stubs/data as the JVM's HTTP proxy. Prints what the screens show and
 * saves the main menu as target/main.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		WebStandIn web = WebStandIn.start(new File("stubs/data"));
		TV_EntryActivity entry = Robolectric.buildActivity(TV_EntryActivity.class).setup().get();
		show(entry);
		for (int i = 0; i < 500 && !entry.isFinishing(); i++) {
			idle();
		}
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			idle();
		}
		show(main);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/main.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen saved: target/main.png");
		web.stop();
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
	}

	private static void show(Activity activity) {
		System.out.println("screen: " + activity.getClass().getSimpleName());
		texts(activity.getWindow().getDecorView());
	}

	private static void texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		} else {
			System.out.println("  [" + view.getClass().getSimpleName() + "]");
		}
	}
}
