/*
 * Payment channel codes as strings; compare with equals, not numerically.
 */
package com.neusoft.healthcarebao.zszl.dto;

public class PayWay {
	public static final String Card = "0";
	public static final String Alipay = "1";
	public static final String Weixinpay = "2";
	public static final String Unionpay = "3";
}
