/*
 * Lists a channel's programme schedule, highlights the programme on air and offers a catch-up link
 * on programmes that started at least ten minutes ago. The constructor records the on-air index
 * and the channel name used to look up a catch-up key in Global.huikanMap. It also records whether
 * catch-up is offered at all. getView colours the on-air row green, shows the catch-up link when
 * allowed and joins each programme's plot lines into one text block. Tapping the link checks the
 * time again, then either warns or starts the catch-up player with the programme start and the
 * channel key.
 */
package com.garvinix.fishertv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gqsjdszb.tv.R;
import com.garvinix.fishertv.helper.Global;
import com.garvinix.fishertv.helper.HtmlHelper;
import com.garvinix.fishertv.model.ProgrameTimeModel;
import com.garvinix.fishertv.model.TVModel;

import java.util.Date;
import java.util.List;

public class YuGaoListAdapter extends BaseAdapter {

	/**
	 * Index of the programme currently on air, or -1 for none; that row is drawn green.
	 */
	private int onshowIndex = -1;
	/**
	 * Set to the row after the on-air one when an on-air index is given.
	 */
	private int nextIndex = -1;
	private int selectWeek = -1;
	private int currentWeek = -1;
	private String tvname = "";
	/**
	 * When false, the catch-up link is hidden on every row.
	 */
	private boolean isHuikan = false;

	private Context context;
	private List<ProgrameTimeModel> yugaoList;

	public YuGaoListAdapter(Context context, List<ProgrameTimeModel> yugaoList, int onshowIndex, String tvname, boolean isHuikan) {
		this.context = context;
		this.yugaoList = yugaoList;
		this.onshowIndex = onshowIndex;
		this.tvname = tvname;
		if (onshowIndex >= 0)
			nextIndex = onshowIndex + 1;
		currentWeek = HtmlHelper.getCurrentWeek();
		this.isHuikan = isHuikan;
	}

	@Override
	public int getCount() {
		return yugaoList == null ? 0 : yugaoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a fresh TVModel when the list is null.
		return yugaoList == null ? new TVModel() : yugaoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_yugao, null);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			viewHolder.tvHuiKan = (TextView) convertView.findViewById(R.id.tvHuiKan);
			viewHolder.tvProgramName = (TextView) convertView.findViewById(R.id.tvProgramName);

			viewHolder.tvJuQing = (TextView) convertView.findViewById(R.id.tvJuQing);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both colours are set so that a recycled row loses an earlier highlight.
		if (position == onshowIndex) {
			convertView.setBackgroundColor(Color.GREEN);
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		// A final copy lets the click listener capture this row's position.
		final int tvPosition = position;
		viewHolder.tvHuiKan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HuiFangVideoBuffer.class);
				Date playdate = yugaoList.get(tvPosition).playDate;
				// playback is only possible for programmes that started at least 10 minutes ago
				if ((System.currentTimeMillis() - playdate.getTime()) <= 600 * 1000) {
					Toast.makeText(context, "最晚回看10分钟以前的节目，请调整好时间", Toast.LENGTH_SHORT).show();
				} else {
					// The start time goes as a Serializable Date extra, and the channel's catch-up
					// key is looked up by channel name.
					intent.putExtra("playdate", playdate);

					intent.putExtra("key", Global.huikanMap.get(tvname));
					context.startActivity(intent);
				}
			}
		});
		// The link shows when the start is at least 600000 ms (ten minutes) before HtmlHelper's
		// current date. A programme that began 15 minutes ago shows it and one that began 5
		// minutes ago does not; the click handler measures against the device clock instead.
		if (((yugaoList.get(tvPosition).playDate.getTime() - HtmlHelper.GetCurrentDate().getTime()) <= (-10 * 60 * 1000)) && isHuikan) {
			viewHolder.tvHuiKan.setVisibility(View.VISIBLE);
			viewHolder.tvHuiKan.setText(Html.fromHtml("<a href=\"\">回看</a>"));
		}
		else {
			viewHolder.tvHuiKan.setVisibility(View.GONE);
		}
		
		viewHolder.tvTime.setText((yugaoList.get(position).time));
		viewHolder.tvProgramName.setText(yugaoList.get(position).program);
		String ret = "";
		// Each plot line is indented by four spaces and ends in CRLF; an empty list leaves ret
		// empty, which hides the view.
		for (String str : yugaoList.get(position).juqinList) {
			ret += "    " + str + "\r\n";
		}
		if (ret.length() == 0) {
			viewHolder.tvJuQing.setVisibility(View.GONE);
		} else {
			viewHolder.tvJuQing.setVisibility(View.VISIBLE);
		}
		viewHolder.tvJuQing.setText(ret);
		return convertView;
	}

	/**
	 * Cached child views of one schedule row.
	 */
	private class ViewHolder {
		TextView tvTime;
		TextView tvProgramName;

		TextView tvHuiKan;
		TextView tvJuQing;

	}
}
