/*
 * Holds a payment account's identifiers as string constants: app id, merchant id and API key.
 */
package com.neusoft.healthcarebao.util;

public class Constants {
    // 账号信息
    // appId
    public static final String APP_ID = "YOUR_WX_APP_ID";
    // 商户ID
    public static final String MCH_ID = "YOUR_MCH_ID";
    // API密钥，在商户平台设置
    public static final String API_KEY = "YOUR_API_KEY";
}
