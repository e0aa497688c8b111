/*
 * Holds static service address strings for cloud clinic chat; the post address is built from
 * MyApp's host on port 9001.
 */
package com.neusoft.healthcarebao.cloudclinic;

public class URLUtil {
	public static String CLOUDCLINICCHAT_ADD = "http://" + com.neusoft.healthcarebao.MyApp.getHost() + ":9001/CloudClinicItemPost/CloudClinicPost";

	/**
	 * 图文咨询消息查询接口
	 */
	public static String QUERY_CHAT = "";
	public static String SET_MSG = "";
	public static String ADD_CHAT ="";
}
