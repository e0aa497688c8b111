package com.neusoft.healthcarebao.newdto;

/**
 * 下单所用的客户端类型，value 为保存预约时发给服务器的 prType 参数值。
 */
public enum UsedAppType {
	/** Android 手机客户端 */
	Android_Phone("1");

	public final String value;

	private UsedAppType(String value) {
		this.value = value;
	}
}
