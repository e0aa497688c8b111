package com.neusoft.healthcarebao.newdto;

/**
 * 支付结果，value 为发给服务器的 paymentReslut 参数值。
 */
public enum PaymentReslutType {
	/** 支付成功 */
	Success("0");

	public final String value;

	private PaymentReslutType(String value) {
		this.value = value;
	}
}
