/*
 * Converts gender codes to labels and back through the parallel id and Text arrays, where "1" is
 * male, "0" female and "2" unknown.
 */
package com.neusoft.healthcarebao.util;

public class GenderUtil {
	public static final String[] Text = { "男性", "女性", "未知"};
	
	public static final String[] id = { "1", "0", "2"};

	public static String getText(String id)
	{
		String result = "未知";
		int index = 0;
		for (String temp:GenderUtil.id)
		{
			if (temp.equals(id))
			{
				result = Text[index];
				break;
			}
			index++;
		}
		return result;
	}
	
	public static String getId(String text)
	{
		// Text that matches nothing gives "0", the female code, while an id that matches nothing
		// gives the unknown label.
		String result = "0";
		int index = 0;
		for (String temp:Text)
		{
			if (temp.equals(text))
			{
				result = id[index];
				break;
			}
			index++;
		}
		return result;
	}
}
