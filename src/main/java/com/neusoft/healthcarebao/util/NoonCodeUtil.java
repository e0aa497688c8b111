package com.neusoft.healthcarebao.util;

/**
 * Texts of the noonCode of a schedule, as the schedule screens show them: "1" 上午, "2" 中午,
 * "3" 下午, "4" 晚上.
 */
public class NoonCodeUtil {
	/**
	 * Parallel arrays: index i of Text belongs to index i of id.
	 */
	public static final String[] Text = { "上午", "中午", "下午", "晚上"};
	
	public static final String[] id = { "1", "2", "3", "4"};

	/**
	 * An unknown or null code gives "".
	 */
	public static String getText(String id)
	{
		String result = "";
		int index = 0;
		for (String temp:NoonCodeUtil.id)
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
}
