/*
 * Shows one channel's programs for one week day in a ListView, with tv_tishi as a status line
 * while loading or when nothing can be shown. onCreate reads the day index, channel name, date and
 * isHuiKan from the fragment arguments. onCreateView looks up the channel's sources through the
 * shared Global.tvModelMap cache and calls BindYuGao. BindYuGao fetches the list on a new thread,
 * caching it in Global.tvProgramMap, and hands the result to SetListAdapter, which posts the view
 * changes to the UI thread. onCreateView must run before BindYuGao, since it sets the views and
 * tvsourceList.
 */
package com.garvinix.fishertv.frag;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gqsjdszb.tv.R;
import com.garvinix.fishertv.activity.YuGaoListAdapter;
import com.garvinix.fishertv.helper.Global;
import com.garvinix.fishertv.helper.HtmlHelper;
import com.garvinix.fishertv.model.ProgrameTimeModel;
import com.garvinix.fishertv.model.TVAdressModel;
import com.garvinix.fishertv.service.DBServices;
import com.garvinix.fishertv.view.TabInfo;
import com.garvinix.fishertv.view.TabViewListener;

import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class ProgramYuGaoFrag extends BaseFrag implements TabViewListener {
	String tv_name = null;
	DBServices service = null;
	int week = 0;
	private ListView listview = null;
	private Boolean isHuiKan = false;

	private TextView tv_tishi;
	private List<TVAdressModel> tvsourceList;
	private Date yugaodate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// week is zero-based: onCreateView turns index 0 into the tag "w1".
		week = bundle.getInt("index");
		tv_name = bundle.getString("tv_name");
		// Parsed once here and passed unchanged to the fetch as its play date.
		yugaodate = HtmlHelper.StringTODate(bundle.getString("yugaodate"));
		isHuiKan = bundle.getBoolean("isHuiKan");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.programyugaofrag, container, false);
		listview = (ListView) v.findViewById(R.id.lv_yugao);
		tv_tishi = (TextView) v.findViewById(R.id.tv_tishi);
		service = new DBServices(getSherlockActivity());
		// The channel-name cache is shared by every fragment, so DBServices is queried only on a
		// miss, and its result is stored for later fragments.
		if (Global.tvModelMap.containsKey(tv_name)) {
			tvsourceList = Global.tvModelMap.get(tv_name);
		} else {
			tvsourceList = service.GetTVSources(0, tv_name);
			Global.tvModelMap.put(tv_name, tvsourceList);
		}
		BindYuGao("w" + (week + 1), yugaodate);
		return v;
	}

	// May be called from a worker thread, so view updates are posted to the UI thread
	void SetListAdapter(final List<ProgrameTimeModel> programList,
			final int onshowIndex) {
		// getActivity returns null once the fragment is detached, so the message is posted through
		// the view itself.
		final FragmentActivity activity = getActivity();
		if (activity == null) {
			tv_tishi.post(new Runnable() {
				@Override
				public void run() {
					tv_tishi.setVisibility(View.VISIBLE);
					tv_tishi.setText("暂时无法获取该频道节目预告");
				}
			});
		} else {
			// A null list and an empty list both mean nothing to show and get the same message.
			if (programList == null || programList.size() == 0) {
				tv_tishi.post(new Runnable() {
					@Override
					public void run() {
						tv_tishi.setVisibility(View.VISIBLE);
						tv_tishi.setText("暂时无法获取该频道节目预告");
					}
				});
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// onshowIndex is -1 unless the tag is today's, so the adapter only gets a
						// position to mark for the current day.
						listview.setAdapter(new YuGaoListAdapter(activity,
								programList, onshowIndex, tv_name, isHuiKan));
						tv_tishi.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	void BindYuGao(final String tag, final Date playdate) {
		// Set on the calling thread, which from onCreateView is the UI thread, before any work
		// starts.
		tv_tishi.setVisibility(View.VISIBLE);
		tv_tishi.setText("正在努力获取节目预告...");
		final String date = tag;
		// Only the first source is used, and an empty tv_key reports failure at once without
		// starting a thread.
		if (tvsourceList.get(0).tv_key.equals("")) {
			SetListAdapter(null, -1);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						List<ProgrameTimeModel> programList;
						// The key joins tv_key and the day tag: tv_key "abc" with tag "w3" gives
						// "abc-w3".
						if (Global.tvProgramMap.containsKey(tvsourceList.get(0).tv_key + "-" + date)) {
							programList = Global.tvProgramMap.get(tvsourceList
									.get(0).tv_key + "-" + date);
						} else {
							programList = HtmlHelper.GetProgrameModelList(
									tvsourceList.get(0).tv_key, date, playdate);
							// Empty or null results are not cached, so the next bind for that day
							// fetches again.
							if (programList == null || programList.size() == 0) {
								SetListAdapter(null, -1);
								return;
							}
							// Rechecked before putting, so a list another thread cached meanwhile
							// is kept.
							if (!Global.tvProgramMap.containsKey(tvsourceList
									.get(0).tv_key + "-" + date)) {
								Global.tvProgramMap.put(tvsourceList.get(0).tv_key
										+ "-" + date, programList);
							}
						}
						int onshowingIndex = -1;
						// If getCurrentWeek returns 2, today's tag is "w3", and only a "w3" list
						// gets an on-showing index.
						if (("w" + (HtmlHelper.getCurrentWeek() + 1))
								.equals(date)) {
							onshowingIndex = HtmlHelper
									.GetOnShowingProgrameIndex(programList);
						}
						SetListAdapter(programList, onshowingIndex);
					} catch (Exception e) {
						// Any exception during lookup or fetch ends in the same failure path as an
						// empty list.
						SetListAdapter(null, -1);
					}
				}
			}).start();
		}
	}

	@Override
	public void onSelected(View v, int index, TabInfo tabInfo) {

	}
}
