/*
 * Scrapes a TV station's daily schedule page with Jsoup into ProgrameTimeModel entries, and
 * provides the clock and calendar helpers around it. GetProgrameModelList turns table rows into
 * entries whose playDate is the given day at the row's start time. GetOnShowingPrograme and
 * GetOnShowingProgrameIndex read the current local hour and minute and pick the latest entry that
 * has already started, so they expect a list in ascending start order, as the scraper builds it.
 * The week helpers combine getCurrentWeek's Monday-based offset with MonthAdd, which shifts the
 * current moment by whole days.
 */
package com.garvinix.fishertv.helper;

import com.garvinix.fishertv.model.ProgrameTimeModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class HtmlHelper {

	/**
	 * 视频类型字符串
	 */
	public static String vediotypeStr = "全部,电视剧,电影,综艺,动漫,娱乐,教育,搞笑,旅游,时尚,母婴,资讯,游戏,女性,音乐,体育";
	/**
	 * Comma-separated labels; the array fields below start null and nothing in this file splits
	 * these strings into them.
	 */
	public static String programtypeStr = "全部,电视剧,电影,综艺,动漫,教育,体育";
	/**
	 * 视频类型 
	 */
	public static String[] vediotypes = null;
	public static String[] programtypes = null;
	
	/**
	 * 获取正在播放的节目
	 * @param modellist
	 * @return
	 */
	public static ProgrameTimeModel GetOnShowingPrograme(List<ProgrameTimeModel> modellist)
	{
		Date curtime = GetCurrentDate();
		int hour =curtime.getHours();
		int minute = curtime.getMinutes();
		ProgrameTimeModel onshowingModel =null;
		// The scan stops at the first entry that starts after now and keeps the last one before
		// it. For example, at 14:05 with starts 13:30, 14:00 and 14:10 it returns the 14:00 entry.
		// It returns null on an empty list or when the first entry starts later than now.
		for(ProgrameTimeModel model : modellist)
		{
			if(hour>=model.hour)
			{
				if(hour==model.hour&&minute<model.minute)
					break;
				onshowingModel = model;
			}else break;
		}
		return onshowingModel ;
	}
	
	/**
	 * 获取正在播放节目的索引
	 * @param modellist
	 * @return
	 */
	public static int GetOnShowingProgrameIndex(List<ProgrameTimeModel> modellist)
	{
		Date curtime = GetCurrentDate();
		int hour =curtime.getHours();
		int minute = curtime.getMinutes();
		int index =-1;
		// Same scan as GetOnShowingPrograme, but it yields the position: 1 in the 14:05 example,
		// and -1 when nothing has started yet.
		for(int i=0;i<modellist.size();i++)
		{
			ProgrameTimeModel model = modellist.get(i);
			if(hour>=model.hour)
			{
				if(hour==model.hour)
				{
					if(minute<model.minute)
						break;
				}
				index =i;
			}else break;
		}
		return index ;
	}

	/**
	 * 获取节目列表
	 * @param key
	 * @param date
	 * @return
	 */
	public static List<ProgrameTimeModel> GetProgrameModelList(String key,String date,Date playdate) {
		List<ProgrameTimeModel> programeModelList = new ArrayList<ProgrameTimeModel>();
		
		try {
			 String formatStr = "http://m.tvmao.com/program/%s-%s.html";
			 Document doc = Jsoup.connect(String.format(formatStr, key,date)).get();
			 Element timetale_element = doc.getElementsByClass("timetable").first();
			 Elements tr_elements = timetale_element.select("tr");
			 for (Element tr_element : tr_elements) {
				ProgrameTimeModel model = new ProgrameTimeModel();
				// Only rows that carry a class attribute become entries, so rows without one, such
				// as a header row, are skipped.
				if(tr_element.hasAttr("class"))
				{
					String time = tr_element.getElementsByTag("td").first().text();
					Elements a = tr_element.getElementsByTag("td").last().getElementsByTag("a");
					// The title is built from the last cell: the link text framed by the cell's
					// first two plain text nodes. Text nodes "A" and "B" around link "X" give "A X
					// B".
					List<TextNode> textnode = tr_element.getElementsByTag("td").last().textNodes();
					String tvprogramename ="";
					if(a.size()>0)
					{
						tvprogramename = a.first().text();
						if(textnode.size()>=2)
						{
							tvprogramename =textnode.get(0).text().trim()+" "+ tvprogramename+" "+textnode.get(1).text().trim();
						}else if(textnode.size()==1)
						{
							tvprogramename =textnode.get(0).text().trim()+" "+ tvprogramename;
						}
					}else{
						if(textnode.size()>=2)
							tvprogramename =textnode.get(0).text().trim()+" "+" "+textnode.get(1).text().trim();
						else if (textnode.size()==1)
							tvprogramename=textnode.get(0).text().trim();
					}
					// The first cell must read "HH:mm"; any other shape throws and ends the whole
					// parse.
					String[] timearray = time.split(":");
					model.hour =Integer.parseInt(timearray[0].trim());
					model.minute =Integer.parseInt(timearray[1].trim());
					model.program =tvprogramename.trim();
					model.time =time;
					// The date part and the seconds come from playdate, and the hour and minute
					// come from the row.
					model.playDate =SetDateTime(playdate, model.hour, model.minute);
					System.out.println("时间："+DateToYYYYMMDDHHMMStr(model.playDate));
					programeModelList.add(model);
				}
			}
			return programeModelList;
		} catch (Exception e) {
			System.out.println("aaasssdddfff："+e.toString());
		}
		// Any failure, whether network, missing timetable (null first()) or bad time text, lands
		// here, so callers get null rather than an empty list.
		return null;

	}

	/**
	 * 把日期转换为字符串
	 * 
	 * @param date
	 * @return
	 */
	public static String DateToStr(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String str = format.format(date);
		return str;
	}

	public static String DateToYYYY_MM_DD(Date date)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String str = format.format(date);
		return str;
	}
	public static String DateToYYYYMMDDHHMMStr(Date time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String str = format.format(time);
		return str;
	}

	public static String DateToYYYYMMDDHH(Date valuedate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH");
		String str = format.format(valuedate);
		return str;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static Date GetCurrentDate() {
		Date curDate = new Date(System.currentTimeMillis());
		return curDate;
	}
    
	/**
	 * 获取下周一的日期
	 * @return
	 */
	public  static  Date GetNextWeek_1(){
		int dayofweek=getCurrentWeek(); 
		// Wednesday gives offset 2, so 7-2 = 5 days ahead is next Monday, at the current time of
		// day.
		return MonthAdd(7-dayofweek);
	}
	/**
	 * 获取本周一的日期
	 * @return
	 */
	public  static  Date GetCurrentWeek_1(){
		int dayofweek=getCurrentWeek(); 
		return MonthAdd(dayofweek*-1);
	}
	/**
	 * 获取上周一的日期
	 * @return
	 */
	public  static  Date GetLastWeek_1(){
		int dayofweek=getCurrentWeek(); 
		// Wednesday gives -(7+2) = -9 days, which is the Monday of the previous week.
		return MonthAdd(-1*(7+dayofweek));
	}
	  /**
	   * 获取今天距本周一的天数，周一为0，周日为6
	   * @return
	   */
	  public static  int getCurrentWeek()
	  { 
	    Calendar cal = Calendar.getInstance();  
	    Date curDate = new Date(System.currentTimeMillis());
		cal.setTime(curDate);
	    
	    // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting 1 makes Sunday 0, which is
	    // remapped to 6, and every other day shifts down again so Monday is 0. Wednesday: 4-1=3,
	    // then 2.
	    int w=cal.get(Calendar.DAY_OF_WEEK)-1; 
	    if(w<=0){
	         w=6;   //星期天
	    }else{
	      w=w-1;   //星期几
	    }
	    return w; 
	  } 
	
	// 增加天数
		public static Date MonthAdd(int day) {
			Calendar calendar = Calendar.getInstance();
			Date curDate = new Date(System.currentTimeMillis());
			calendar.setTime(curDate);
			// Adding to DAY_OF_YEAR rolls across month and year boundaries, and negative values
			// move backwards.
			calendar.add(Calendar.DAY_OF_YEAR, day);
			return calendar.getTime();
		}
		
		// 增加天数
		public static Date MonthAdd(Date curDate,int day) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(curDate);
			calendar.add(Calendar.DAY_OF_YEAR, day);
			return calendar.getTime();
		}
		
		// 增加分钟
		public static Date MiniuteAdd(Date curDate,int miniute) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(curDate);
			calendar.add(Calendar.MINUTE, miniute);
			return calendar.getTime();
		}
		
		// 设置时间
		public static Date SetDateTime(Date curDate,int hour,int miniute) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(curDate);
			// Seconds and milliseconds of curDate are left unchanged.
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, miniute);
			return calendar.getTime();
		}
	public static Date StringTODate(String str) {
		Date d1 = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		try {
			d1 = format.parse(str);
		} catch (ParseException e) {
			System.out.println("eeeeee：");
		}
		// This is null when the text does not match yyyyMMdd.
		return d1;

	}
	/**
	 * Builds a zero-padded "yyyy-MM-dd-HH-mm" string and parses it back. Month is 1-based here:
	 * month 3, day 5, hour 9 gives "-03-05-09-".
	 */
	public static Date StringTODate(int year,int month,int day,int hour,int miniute) {
		String str="";
		str+=year+"-";
		if(month<10)
		{
			str+="0";
		}
		str+=month+"-";
		if(day<10)
		{
			str+="0";
		}
		str+=day+"-";
		
		if(hour<10)
		{
			str+="0";
		}
		str+=hour+"-";
		
		if(miniute<10)
		{
			str+="0";
		}
		str+=miniute;
		
		Date d1 = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
		try {
			d1 = format.parse(str);
		} catch (ParseException e) {
			System.out.println("eeeeee：");
		}
		return d1;

	}
}
