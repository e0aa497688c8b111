package com.neusoft.healthcarebao.util;

/**
 * Texts of the payWay codes the pay screens send: "0" 诊疗卡 (hospital card), "1" 支付宝,
 * "2" 微信.
 */
public class PayWayUtil {
	/**
	 * Parallel arrays: index i of Text belongs to index i of id.
	 */
	public static final String[] Text = { "诊疗卡", "支付宝", "微信"};
	
	public static final String[] id = { "0", "1", "2"};

	/**
	 * An unknown or null code (for example "-1", not paid) gives "".
	 */
	public static String getText(String id)
	{
		String result = "";
		int index = 0;
		for (String temp:PayWayUtil.id)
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
