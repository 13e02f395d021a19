/*
 * Checks the channel list and province screens with the app started on the sample channel list:
 * filtering by name, number or pinyin, the channels each type position lists, opening a province's
 * channels, and collecting and uncollecting a channel with the heart.
 */
package com.garvinix.fishertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinix.fishertv.activity.LocalProgramSelectAcctivity;
import com.garvinix.fishertv.activity.MainActivity;
import com.garvinix.fishertv.activity.SearchProgramActivity;
import com.garvinix.fishertv.helper.ADControl;
import com.gqsjdszb.tv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChannelListTest extends AppSupport {

	@Test
	public void cctvListsOnlyCctvAndTheBoxFiltersByNameOrPinyin() throws Exception {
		// Icon 0 of the main menu opens the CCTV list.
		tapIcon(startApp(sample()), 0);
		SearchProgramActivity screen = next(SearchProgramActivity.class);
		ListView list = screen.findViewById(R.id.gridview);
		EditText box = screen.findViewById(R.id.txt_content);
		assertEquals(Arrays.asList("CCTV-1 综合", "CCTV-2 财经", "CCTV-13 新闻"), names(list));
		// Typing alone filters the rows; the search button is not needed for it.
		box.setText("13");
		assertEquals(Arrays.asList("CCTV-13 新闻"), names(list));
		// Spaces around the text are ignored and the pinyin of 综合 matches its channel.
		box.setText(" zonghe ");
		assertEquals(Arrays.asList("CCTV-1 综合"), names(list));
		box.setText("cj");
		// The adapter is removed first, so the next check passes only if the search button
		// rebuilds the list itself; cj matches the initials of 财经.
		list.setAdapter(null);
		screen.findViewById(R.id.btn_search).performClick();
		assertEquals(Arrays.asList("CCTV-2 财经"), names(list));
	}

	@Test
	public void anyKeyOfTheTypeMatchesAndAllHasNoKeys() throws Exception {
		startApp(sample());
		// Position 2 lists one channel, while position 7 lists all seven channels of the sample.
		assertEquals(Arrays.asList("金鹰卡通"), names(list(2)));
		assertEquals(Arrays.asList("CCTV-1 综合", "CCTV-2 财经", "CCTV-13 新闻", "湖南卫视", "五星体育", "金鹰卡通", "杭州综合"),
				names(list(7)));
	}

	private ListView list(int position) {
		// The screen is built straight from an intent with the position and an empty shengfen
		// extra, not through the main menu.
		Intent intent = new Intent(app(), SearchProgramActivity.class).putExtra("position", position).putExtra("shengfen", "");
		return Robolectric.buildActivity(SearchProgramActivity.class, intent).setup().get().findViewById(R.id.gridview);
	}

	@Test
	public void provinceRowsOpenThatProvincesChannels() throws Exception {
		// Icon 6 opens the province screen; row 9 is 浙江, whose only channel in the sample is 杭州综合.
		tapIcon(startApp(sample()), 6);
		List<TextView> words = provinces(next(LocalProgramSelectAcctivity.class));
		assertEquals(28, words.size());
		assertEquals("北京", words.get(0).getText());
		assertEquals("浙江", words.get(9).getText());
		words.get(9).performClick();
		assertEquals(Arrays.asList("杭州综合"), names(next(SearchProgramActivity.class).findViewById(R.id.gridview)));
		// With channel shengji the province list grows, so it holds at least 30 words and 台湾 and
		// 港澳台 appear at 23 and 29.
		ADControl.Channel = "shengji";
		words = provinces(Robolectric.buildActivity(LocalProgramSelectAcctivity.class).setup().get());
		assertEquals("台湾 港澳台", words.get(23).getText() + " " + words.get(29).getText());
	}

	private static List<TextView> provinces(LocalProgramSelectAcctivity screen) {
		ViewGroup rows = screen.findViewById(R.id.llHotwords);
		List<TextView> words = new ArrayList<TextView>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				words.add((TextView) row.getChildAt(j).findViewById(R.id.tvHotword));
			}
		}
		// The words must be spread over more than one row, with at least one row holding several.
		assertTrue(rows.getChildCount() > 1 && rows.getChildCount() < words.size());
		return words;
	}

	@Test
	public void heartCollectsAndASecondTapUncollects() throws Exception {
		MainActivity main = startApp(sample());
		tapIcon(main, 0);
		ListView cctv = next(SearchProgramActivity.class).findViewById(R.id.gridview);
		// Row 1 of the CCTV list is CCTV-2; its heart adds it to the collection that icon 8 then
		// shows.
		cctv.getChildAt(1).findViewById(R.id.ivHeart).performClick();
		assertEquals("[CCTV-2 财经]收藏成功", ShadowToast.getTextOfLatestToast());
		tapIcon(main, 8);
		SearchProgramActivity collected = next(SearchProgramActivity.class);
		ListView list = collected.findViewById(R.id.gridview);
		((EditText) collected.findViewById(R.id.txt_content)).setText("caijing");
		assertEquals(Arrays.asList("CCTV-2 财经"), names(list));
		((EditText) collected.findViewById(R.id.txt_content)).setText("");
		// Clearing the text and searching must show the collected channel again.
		collected.findViewById(R.id.btn_search).performClick();
		assertEquals(Arrays.asList("CCTV-2 财经"), names(list));
		// The same heart on the collected row removes it, so reopening the collection shows no
		// rows.
		list.getChildAt(0).findViewById(R.id.ivHeart).performClick();
		assertEquals("从收藏中移除[CCTV-2 财经]成功", ShadowToast.getTextOfLatestToast());
		tapIcon(main, 8);
		assertEquals(0, ((ListView) next(SearchProgramActivity.class).findViewById(R.id.gridview)).getCount());
	}
}
