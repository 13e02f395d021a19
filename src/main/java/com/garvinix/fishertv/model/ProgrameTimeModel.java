/*
 * Holds one entry of a programme list: start hour and minute, programme text, time text, play
 * date, and a juqinList that starts empty.
 */
package com.garvinix.fishertv.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 节目单中的一个节目
 */
public class ProgrameTimeModel {
	public int hour;
	public int minute;
	public String program;
	public String time;
	public Date playDate;
	public List<String> juqinList = new ArrayList<String>();
}
