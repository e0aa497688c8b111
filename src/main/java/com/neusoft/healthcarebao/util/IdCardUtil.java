/*
 * Converts ID document type codes "1" to "4" to labels and back through the parallel id and Text
 * arrays.
 */
package com.neusoft.healthcarebao.util;

public class IdCardUtil {
	public static final String[] Text = { "身份证号", "军官证", "出生证", "护照" };
	
	public static final String[] id = { "1", "2", "3", "4" };

	public static final String DefaultText = "身份证";
	
	public static final String DefaultId = "0";
	
	public static String getText(String id)
	{
		// The default label differs from Text[0], which carries an extra character, so getId of
		// DefaultText returns DefaultId "0" rather than "1".
		String result = "身份证";
		int index = 0;
		for (String temp:IdCardUtil.id)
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
