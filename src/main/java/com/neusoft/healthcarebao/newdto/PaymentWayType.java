package com.neusoft.healthcarebao.newdto;

/**
 * 支付方式，value 为发给服务器的 paymentWay 参数值（与 zszl.dto.PayWay 的编码一致，支付宝为 "1"）。
 */
public enum PaymentWayType {
	/** 支付宝客户端支付 */
	AlipayClient("1");

	public final String value;

	private PaymentWayType(String value) {
		this.value = value;
	}
}
