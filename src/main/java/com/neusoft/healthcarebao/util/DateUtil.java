/*
 * Formats timestamps for list display and turns a birthday into an age label. formatTime(String)
 * parses a millisecond string and passes it to formatTime(long), which shows only the clock time
 * for today and the full date otherwise. BirthToAge counts whole years and borrows when the month
 * or day has not been reached yet.
 */
package com.neusoft.healthcarebao.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	
	
	public static String formatTime(String receiveTime) {
		// Empty text or "0" gives an empty label; other non-numeric text throws
		// NumberFormatException from parseLong.
		if(TextUtils.isEmpty(receiveTime) || "0".equals(receiveTime))
			return "";
		long receiveTimes = Long.parseLong(receiveTime);
		return formatTime(receiveTimes);
		
	}
	
	public static String formatTime(long time) {
		//设置日期格式
		Calendar c = Calendar.getInstance();  
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH );
		int d = c.get(Calendar.DATE );
		// Calendar is lenient by default, so d+1 on a month's last day rolls over into the next
		// month.
		c.set(y, m, d+1, 0, 0, 0);
		long preDayMillions= c.getTimeInMillis();
		c.set(y, m, d, 0, 0, 0);
		 long currDayMillions= c.getTimeInMillis();
		
		SimpleDateFormat formatter = null; 
		// Example: a time at 09:30 today shows "09:30", while the same hour yesterday shows the
		// yyyy-MM-dd date.
		if(time>=currDayMillions&&time<=preDayMillions){
			formatter=new SimpleDateFormat("HH:mm"); 
		}else{
			formatter=new SimpleDateFormat("yyyy-MM-dd"); 
		}
		Date date = new Date(time);
		String displayedTime = formatter.format(date);
		
		return displayedTime;
	}
	
	public static String BirthToAge(String birthday) {

		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c2.setTime(new Date());
		// The birthday has to be a millisecond string, since parseLong reads it directly.
		c1.setTime(new Date(Long.parseLong(birthday)));
		int booksYear = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
		int booksMonth = c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
		int booksDay = c2.get(Calendar.DAY_OF_MONTH) - c1.get(Calendar.DAY_OF_MONTH);
		
		// Example: born in month 5 and now month 3 gives booksMonth -2, so a year is taken off and
		// the month becomes 10; the day borrow treats every month as 30 days, and only the year
		// reaches the output.
		if(booksMonth<0) {
		  booksYear--;
		  booksMonth = (12-Math.abs(booksMonth));
		}
		if(booksDay<0) {
		  booksMonth--;
		  booksDay = (30-Math.abs(booksDay));
		  if(booksMonth<0) {
		    booksYear--;
		    booksMonth += 12;
		  }
		}

		StringBuffer sb = new StringBuffer();
		sb.append(booksYear);
		sb.append("岁");

		return sb.toString();
	}
	
	
}
