/*
 * Calls public helpers directly, without driving screens. It builds and parses channel-list XML,
 * parses stub schedule pages, checks the date helpers, and reads the labels that the menu, grid
 * and tip adapters put in their cells.
 */
package com.garvinix.fishertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.garvinix.fishertv.activity.ImageAdapter;
import com.garvinix.fishertv.activity.TV_MainImageAdapter;
import com.garvinix.fishertv.activity.TipListAdapter;
import com.garvinix.fishertv.helper.HtmlHelper;
import com.garvinix.fishertv.model.DOMPersonService;
import com.garvinix.fishertv.model.ProgrameTimeModel;
import com.garvinix.fishertv.model.PullBuildXMLService;
import com.garvinix.fishertv.model.TVAdressModel;
import com.garvinix.fishertv.model.TVModel;
import com.gqsjdszb.tv.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class PublicCallsTest extends AppSupport {

	@Test
	public void builtXmlReadsBackAndTheParserFillsEveryField() throws Throwable {
		TVModel tv = new TVModel();
		tv.name = "湖南卫视";
		TVAdressModel source = new TVAdressModel();
		source.addressname = "高清";
		// The URL contains &, < and >, which checks that the builder escapes them and the parser
		// restores them.
		source.url = "http://live.example/h.m3u8?a=1&b=<2>";
		tv.addressList.add(source);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new PullBuildXMLService().buildXML(Arrays.asList(tv), out);
		TVModel back = DOMPersonService.getTVModels(new ByteArrayInputStream(out.toByteArray())).get(0);
		assertEquals("湖南卫视 高清 http://live.example/h.m3u8?a=1&b=<2>", back.name + " " + back.addressList.get(0).addressname
				+ " " + back.addressList.get(0).url);
		// The parser trims the name. A tv element with no address name gives an empty addressname,
		// hence the double space in the expected text.
		back = DOMPersonService.getTVModels("<tvlist><tv><name> HNTV </name><chanelNum>HUNANTV</chanelNum><pinyin>hunan</pinyin>"
				+ "<pinyinFist>hn</pinyinFist><shengfen>Hunan</shengfen><url>http://a</url></tv></tvlist>").get(0);
		assertEquals("HNTV HUNANTV hunan hn Hunan  http://a", back.name + " " + back.tv_key + " " + back.pinyin + " "
				+ back.pinyinFirst + " " + back.Shengfen + " " + back.addressList.get(0).addressname + " " + back.addressList.get(0).url);
	}

	@Test
	public void scheduleAndDateRules() throws Exception {
		// The first page has a header row, which is skipped, and two programme rows. The nested
		// link text in the first row is joined with the text around it and trimmed. The CCTV2 page
		// has a time that is not in hour:minute form, and the CCTV3 page has no timetable; both
		// make the parser return null.
		put("m.tvmao.com/program/CCTV1-w3.html", "<table class=\"timetable\"><tr><th>时间</th></tr>"
				+ "<tr class=\"a\"><td>08:05</td><td> 早间 <a href=\"/x\">新闻</a> 直播 </td></tr>"
				+ "<tr class=\"b\"><td>19:30</td><td>天气预报</td></tr></table>");
		put("m.tvmao.com/program/CCTV2-w3.html", "<table class=\"timetable\"><tr class=\"a\"><td>8点</td><td>x</td></tr></table>");
		put("m.tvmao.com/program/CCTV3-w3.html", "<p>none</p>");
		// The formatted playDate below keeps the month as passed, so this helper takes a one-based
		// month.
		Date day = HtmlHelper.StringTODate(2014, 3, 5, 9, 7);
		List<ProgrameTimeModel> list = HtmlHelper.GetProgrameModelList("CCTV1", "w3", day);
		assertEquals(2, list.size());
		assertEquals("8 5 早间 新闻 直播 2014-03-05 08:05", list.get(0).hour + " " + list.get(0).minute + " " + list.get(0).program
				+ " " + HtmlHelper.DateToYYYYMMDDHHMMStr(list.get(0).playDate));
		assertEquals("19:30 天气预报", list.get(1).time + " " + list.get(1).program);
		assertNull(HtmlHelper.GetProgrameModelList("CCTV2", "w3", day));
		assertNull(HtmlHelper.GetProgrameModelList("CCTV3", "w3", day));
		// A string missing its day gives null instead of throwing.
		assertNull(HtmlHelper.StringTODate("2014-3"));
		Calendar monday = Calendar.getInstance();
		monday.setTime(HtmlHelper.GetCurrentWeek_1());
		assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
		// MonthAdd with 7 and -7 must land on next week's and last week's Monday, so it moves by
		// days.
		assertEquals(HtmlHelper.DateToStr(HtmlHelper.MonthAdd(HtmlHelper.GetCurrentWeek_1(), 7)), HtmlHelper.DateToStr(HtmlHelper.GetNextWeek_1()));
		assertEquals(HtmlHelper.DateToStr(HtmlHelper.MonthAdd(HtmlHelper.GetCurrentWeek_1(), -7)), HtmlHelper.DateToStr(HtmlHelper.GetLastWeek_1()));
	}

	@Test
	public void adaptersShowTheirLabelsThroughTheirLayouts() throws Exception {
		TV_MainImageAdapter menu = new TV_MainImageAdapter(app());
		// Before any channel list is loaded, cell 0 has an empty label. After the start and a
		// second launch it shows counts.
		assertEquals("", label(menu.getView(0, null, null)));
		startApp(sample());
		launch();
		assertEquals("央视(3) 全部(7) 节目", label(menu.getView(0, null, null)) + " " + label(menu.getView(7, null, null))
				+ " " + label(menu.getView(10, null, null)));
		assertEquals("CCTV", label(new ImageAdapter(app()).getView(0, null, null)));
		assertEquals("b", ((TextView) new TipListAdapter(app(), new String[] { "a", "b" }).getView(1, null, null)).getText());
	}

	private static String label(View cell) {
		// All three adapters' cells are read through the same ItemText view id.
		return ((TextView) cell.findViewById(R.id.ItemText)).getText().toString();
	}
}
