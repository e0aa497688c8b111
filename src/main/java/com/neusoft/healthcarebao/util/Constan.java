/*
 * Mutable static fields that carry one registration or payment order's details between screens.
 * Every value is shared by the whole process, so a new order has to overwrite each field it reads,
 * or it will see values left by the previous order.
 */
package com.neusoft.healthcarebao.util;

import android.os.Bundle;

public class Constan {

	public static String orderItemId1 = ""; //门诊

	public static String orderItemName1 = ""; // 挂号项目

	public static String cardNoId1 = ""; // 卡改

	public static String seeNo1 = ""; // 就诊号

	public static String regPointId1 = ""; // 挂号号点

	public static String callBackActivityFullName1 = "";// 返回界面
	
	public static String card_no1 = ""; //就诊卡卡号

	public static String patient_name1 = ""; // 姓名

	public static String total_fee1 = ""; // 挂号费用

	public static String regDate1 = "";// 挂号日期

	public static String hint1 = "";

	public static String pay_kind1 = "";

	public static String amt = "";

	public static String orderId1 = ""; // 订单号

	/**
	 * Created once when the class loads and then reused, so extras put in by one caller remain for
	 * the next.
	 */
	public static Bundle extras1 = new Bundle(); // 调用方给支付画面的数据

	/**
	 * 1 means the caller is the query-result screen, 0 means appointment registration.
	 */
	public static int flag = 0; // 判断是否查询结果画面 1查询结果画面，0为预约挂号

	/**
	 * 2 marks an abnormal payment result.
	 */
	public static int resultflag = 0; // 缴款结果是否为异常出现2为异常结果

	public static long timeLimited1 = 0;// 时间
	
	/**
	 * Starts at 5, the senior-card registration type.
	 */
	public static int type = 5;// 敬老卡挂号


}
