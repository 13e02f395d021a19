/*
 * Follows the launch path with a one-channel list: the splash shows the version, the channel
 * setting and the channel's replay key are filled in, and the main menu's back key asks for a
 * second press before it finishes the screen opened from it.
 */
package com.garvinix.fishertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.garvinix.fishertv.activity.MainActivity;
import com.garvinix.fishertv.activity.SearchProgramActivity;
import com.garvinix.fishertv.helper.ADControl;
import com.garvinix.fishertv.helper.Global;
import com.gqsjdszb.tv.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EntryTest extends AppSupport {

	@Test
	public void splashShowsVersionThenMainMenuAndBackTwiceExits() throws Exception {
		MainActivity main = startApp(channelXml("CCTV-1|CCTV1||http://live.example/1.m3u8"));
		assertEquals("版本:1.0", ((TextView) entry.findViewById(R.id.txtversiton)).getText().toString());
		assertEquals("dianshizhibo", ADControl.Channel);
		// The replay key is the chanelNum value in lower case, CCTV1 giving cctv1.
		assertEquals("cctv1", Global.huikanMap.get("CCTV-1"));
		tapIcon(main, 7);
		SearchProgramActivity list = next(SearchProgramActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The first back press only shows the hint, leaving the opened list running.
		assertFalse(list.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The second press finishes the screens opened from the main menu.
		assertTrue(list.isFinishing());
	}
}
