/*
 * Collects shared constants: the SharedPreferences file name and its keys, keys of configuration
 * entries, payment item titles and flag values matched against configuration. It also holds
 * payment time limits in minutes: 30 for registration and for cloud clinic, and 24 * 60 = 1440 for
 * unpaid outpatient orders.
 */
package com.neusoft.healthcarebao.util;

public class ConfigParamKey {
	
	/**
	 * Name of the preferences file; the five keys that follow name entries inside it.
	 */
	public static final String SHAREDPREFERENCES_APP_INFO= "app_info";
	public static final String SHAREDPREFERENCES_APP_INFO_KEY_IS_LOGIN= "is_login";
	public static final String SHAREDPREFERENCES_APP_INFO_KEY_LOGIN_TOKEN= "token";
	public static final String SHAREDPREFERENCES_APP_INFO_KEY_LOGIN_KEY= "key";	
	public static final String SHAREDPREFERENCES_APP_INFO_KEY_PARAM= "app_param";
	public static final String SHAREDPREFERENCES_APP_INFO_KEY_ISFIRSTIN_V="isFirstIn_v";
	 
	/**
	 * Configuration keys are matched by exact string, so case and spelling must agree with the
	 * stored entries.
	 */
	public static final String ServiceTel= "service_tel";							//客服电话
	public static final String ServiceMobile= "service_mobile";					//客服短号 
	
	public static final String HELP_GUIDE = "PatientGuide";
	public static final String WEAK_PASSWORD = "WeakPassword";
	
	
	public static final String hint_mobile_reg_two= "hint_mobile_reg_two";		//挂号签到二维码提示
	
	/**
	 * Names a configuration entry; the update checks in AppUtil read version numbers from the app
	 * parameters instead.
	 */
	public static final String app_version = "app_version";						//软件版本号
	public static final String apk_url = "apk_url";								//最新APK地址
	public static final String app_introduce = "app_introduce";					//APP介绍
	
	/**
	 * Flags are kept as strings "0" and "1", not as booleans or ints.
	 */
	public static final String collectedNoFlag = "0";
	public static final String collectedFlag = "1";
	
	/**
	 * These are configuration key names, not the payment ids themselves, unlike the values held in
	 * Constants.
	 */
	public static final String wxPay_app_id = "wxpay_app_id";
	public static final String wxPay_PARTNER_ID = "wxpay_partner_id";
	
	/**
	 * A display label rather than a code, so comparisons against it match on the exact text.
	 */
	public static final String report_state_finished = "已完成";
	
	//挂号支付项目标题
	public static final String pay_item_title_reg = "预约挂号支付";
	/**
	 * Registration title for the qsk flow, the same abbreviation used by FunctionCode.qsk and
	 * qsk_history.
	 */
	public static final String qsk_pay_item_title_reg = "全时空门诊支付";
	
	//诊疗卡充值支付项目标题
	public static final String pay_item_title_prepay = "诊疗卡充值";
	
	//门诊缴费支付项目标题
	public static final String pay_item_title_clinic = "门诊支付";
	
	//云门诊支付项目标题
	public static final String pay_item_title_cloud_clinic = "复诊与咨询挂号支付";
	
	//预约检查检验支付项目标题
	public static final String pay_item_title_cloud_clinic_machine = "预约检查检验支付";
	
	//预约挂号时间限制（单位：分钟）
	public static final int register_pay_limited = 30;
	//云门诊时间限制（单位：分钟）
	public static final int cloud_clinic_pay_limited = 30;
	//门诊未支付订单时间限制（单位：分钟）
	public static final int clinic_pay_limited = 24 * 60;
	
	//调用微信支付返回成功的标识码
	public static final int ResultSuccess = 0;
	//是否开放开关
	public static final int Open = 1;
	//挂号配置是否允许咨询复诊
	public static final String ConsultedAllowed = "1";
	//挂号配置禁止挂号
	public static final String registerNoAllowed = "0";
	//挂号配置允许挂号
	public static final String registerAllowed = "1";
	//挂号配置允许挂号但不允许选择号点（两项都没值和是否允许一诊多陪人）
	public static final String registerAllowedNoPoint = "2";

}
