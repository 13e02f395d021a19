package com.garvinix.fishertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.garvinix.fishertv.activity.MainActivity;
import com.garvinix.fishertv.activity.SearchProgramActivity;
import com.garvinix.fishertv.activity.TV_EntryActivity;
import com.garvinix.fishertv.helper.ADControl;
import com.garvinix.fishertv.helper.Global;
import com.gqsjdszb.tv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EntryTest extends AppSupport {

	@Test
	public void splashShowsVersionThenMainMenuAndBackTwiceExits() throws Exception {
		put(CHANNELS, channelXml("CCTV-1|CCTV1||http://live.example/1.m3u8"));
		TV_EntryActivity entry = Robolectric.buildActivity(TV_EntryActivity.class).setup().get();
		assertEquals("版本:1.0", ((TextView) entry.findViewById(R.id.txtversiton)).getText().toString());
		assertEquals("dianshizhibo", ADControl.Channel);
		MainActivity main = startApp(channelXml("CCTV-1|CCTV1||http://live.example/1.m3u8"));
		assertEquals("获取最新节目成功", ShadowToast.getTextOfLatestToast());
		assertEquals("cctv1", Global.huikanMap.get("CCTV-1"));
		main.onSmallClickButton(R.drawable.quanbu);
		SearchProgramActivity list = next(SearchProgramActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(list.isFinishing());
	}
}
