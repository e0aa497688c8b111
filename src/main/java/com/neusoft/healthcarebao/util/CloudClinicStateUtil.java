/*
 * Maps cloud-clinic state codes "0" through "8" to display labels and back, matching positions in
 * the parallel id and Text arrays.
 */
package com.neusoft.healthcarebao.util;

public class CloudClinicStateUtil {
	public static final String[] Text = { "未支付", "不可支付", "未看诊", "不可退费", "已退费", "已取消", "已看诊", "已完成", "已退费"};
	
	public static final String[] id = { "0", "1", "2", "3", "4", "5", "6", "7","8"};
	

	public static final String Paying = "0";
	
	public static final String Paid = "2";
	
	public static final String Saw = "6";
	
	public static final String finish = "7";
	
	public static String getText(String id)
	{
		String result = "未支付";
		int index = 0;
		for (String temp:CloudClinicStateUtil.id)
		{
			// An unknown id keeps the default label, the one for code "0".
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
			// The refunded label appears at positions 4 and 8, so getId returns "4" for it and
			// never "8".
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
