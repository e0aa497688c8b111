/*
 * Formats epoch milliseconds into the display patterns used across the app, and parses text back
 * into times. Each formatter builds a new SimpleDateFormat on every call, in the device's default
 * time zone and locale. Results therefore follow the phone's settings, and no format instance is
 * shared between threads. parseTime and timeText take millisecond strings and turn bad input into
 * zero or empty text instead of throwing.
 */
package com.neusoft.healthcarebao.util;

import android.annotation.SuppressLint;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateTimeUtil {
	public static String getDateText(long time)
	{
		 Date date = new Date(time);
		 //注意format的格式要与日期String的格式相匹配 
		 SimpleDateFormat sdformat = new SimpleDateFormat("yyyy/MM/dd");
		 return sdformat.format(date);
	}
	
	public static String getDateTextSFM(long time)
	{
		 Date date = new Date(time);
		 //注意format的格式要与日期String的格式相匹配 
		 SimpleDateFormat sdformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		 return sdformat.format(date);
	}
	
	public static String getDateTextHG(long time)
	{
		 Date date = new Date(time);
		 //注意format的格式要与日期String的格式相匹配 
		 SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
		 return sdformat.format(date);
	}
	
	public static String getDateTextNoFH(long time)
	{
		 Date date = new Date(time);
		 //注意format的格式要与日期String的格式相匹配 
		 SimpleDateFormat sdformat = new SimpleDateFormat("yyyyMMdd");
		 return sdformat.format(date);
	}
	
	public static String getTimeText(long time)
	{
		 Date date = new Date(time);
		 //注意format的格式要与日期String的格式相匹配 
		 SimpleDateFormat sdformat = new SimpleDateFormat("HH:mm");
		 return sdformat.format(date);
	}
	
	public static String getWeekText(long time)
	{
		 Date date = new Date(time);
		 //注意format的格式要与日期String的格式相匹配 
		 SimpleDateFormat sdformat = new SimpleDateFormat("EEEE");
		 return sdformat.format(date);
	}
	
	public static String getDateTimeText(long time)
	{
		// Zero counts as no time here, whereas the other formatters would print the epoch date for
		// it.
		if (time == 0)
		{
			return "";
		}
		Date date = new Date(time);
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		return sdformat.format(date);
	}
	
	public static String getDateTimeText1(long time){
		Date date = new Date(time);
		//注意format的格式要与日期String的格式相匹配 
		SimpleDateFormat datFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timForamt =new SimpleDateFormat("HH:mm:ss");
		// Joins date and time with a literal T, with no zone offset or milliseconds.
		return datFormat.format(date)+"T"+timForamt.format(date);
	}
	
	public static String getYearText(long time)
	{
		Date date = new Date(time);
		//注意format的格式要与日期String的格式相匹配 
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy");
		return sdformat.format(date);
	}
	
	public static String getMonthDayText(long time)
	{
		Date date = new Date(time);
		//注意format的格式要与日期String的格式相匹配 
		SimpleDateFormat sdformat = new SimpleDateFormat("MM/dd");
		return sdformat.format(date);
	}
   
   // 用Date将日期String转换成long
	public static long getDateLong(String str) {
		// The Date(String) constructor parses with the legacy Date.parse rules and throws
		// IllegalArgumentException on text it cannot read.
		Date d = new Date(str);
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c.getTimeInMillis();
	}
   
   public static Date stringToDate(String strData) {
       /**构造字符串日期格式的SimpleDateFormat对象 */
      SimpleDateFormat sdfData = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      /** ParsePosition为JAVA中的字符串分析位置。此处记录字符串所在的位置。 */
      ParsePosition pos = new ParsePosition(0);
      /** 获取strData字符串在位置pos处的日期、时间data */
      Date data = sdfData.parse(strData, pos);
      // parse with a ParsePosition returns null on failure instead of throwing, and ignores any
      // text after the part it matched.
      return data;
  }

	
	
	

	/** A null or non-numeric time counts as zero. */
	public static long parseTime(String value) {
		try {
			// Long.parseLong throws NumberFormatException for null as well as for non-digits, so
			// one catch covers both cases.
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A null or non-numeric time gets empty text. */
	public static String timeText(String value) {
		try {
			// A value of "0" also yields empty text, through the zero check in getDateTimeText.
			return getDateTimeText(Long.parseLong(value));
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
