package com.garvinix.fishertv;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinix.fishertv.activity.RoutLineSelectAcctivity;
import com.garvinix.fishertv.activity.SearchProgramActivity;
import com.garvinix.fishertv.activity.VideoBufferActivity;
import com.garvinix.fishertv.helper.HtmlHelper;
import com.gqsjdszb.tv.R;

import java.util.Date;

/** Ways to the route screen of the tests of issues 4 and 5: main menu, 全部, a channel row. */
public abstract class ChannelScreens extends AppSupport {

	/** Today's schedule page of a channel key: a programme at 00:00, the next at 23:59. */
	protected void putSchedule(String key) throws Exception {
		put("m.tvmao.com/program/" + key + "-w" + (HtmlHelper.getCurrentWeek() + 1) + ".html",
				"<html><body><table class=\"timetable\"><tr class=\"a\"><td>00:00</td><td>早间新闻</td></tr>"
						+ "<tr class=\"b\"><td>23:59</td><td>晚间新闻</td></tr></table></body></html>");
	}

	/** The minute of the day now: before 00:10 no programme of today began 10 minutes ago; at 23:59 the last is on air. */
	protected static int minutes() {
		Date now = new Date();
		return now.getHours() * 60 + now.getMinutes();
	}

	/** Starts the app and taps the 全部 icon. */
	protected SearchProgramActivity openAll(String xml) throws Exception {
		tapIcon(startApp(xml), 7);
		return next(SearchProgramActivity.class);
	}

	/** Types the name in the list's filter box and taps the first row. */
	protected RoutLineSelectAcctivity openRoutes(SearchProgramActivity list, String name) {
		((EditText) list.findViewById(R.id.txt_content)).setText(name);
		ListView rows = (ListView) list.findViewById(R.id.gridview);
		rows.getAdapter().getView(0, null, rows).performClick();
		return next(RoutLineSelectAcctivity.class);
	}

	/** Opens the route screen, waits for its schedule (or the hint) and taps the first route button. */
	protected VideoBufferActivity play(SearchProgramActivity list, String name) throws Exception {
		RoutLineSelectAcctivity routes = openRoutes(list, name);
		TextView hint = (TextView) routes.findViewById(R.id.tv_tishi);
		waitFor(() -> hint.getVisibility() == View.GONE || hint.getText().toString().startsWith("暂时"));
		((LinearLayout) routes.findViewById(R.id.lyt_routline)).getChildAt(0).performClick();
		return next(VideoBufferActivity.class);
	}
}
