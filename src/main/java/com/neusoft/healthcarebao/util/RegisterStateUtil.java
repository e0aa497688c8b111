package com.neusoft.healthcarebao.util;

/**
 * Texts of the payStatus of a registration, as the message screens show them: "0" and "1"
 * 未支付, "2" 已支付, "3" 已取消, "4" 已退费.
 */
public class RegisterStateUtil {
	/**
	 * Parallel arrays: index i of Text belongs to index i of id.
	 */
	public static final String[] Text = { "未支付", "未支付", "已支付", "已取消", "已退费"};
	
	public static final String[] id = { "0", "1", "2", "3", "4"};

	/**
	 * An unknown or null state gives "".
	 */
	public static String getText(String id)
	{
		String result = "";
		int index = 0;
		for (String temp:RegisterStateUtil.id)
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
