/*
 * Holds one examined item of a request, filled by Jackson through the setters, with unknown JSON
 * keys skipped.
 */
package com.neusoft.healthcarebao.yyjc.wyydto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 检查申请单中的一个检查项目，由 Jackson 按属性名填入；price is a number in text.
 * JSON: idReq, obsItemName, payState, price
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppObsReqItemDto implements Serializable {
	private static final long serialVersionUID = 1L;
	private String idReq;// 申请单号
	private String obsItemName;// 检查项目名称
	private String payState;// 缴费状态
	/**
	 * Kept as text, so it must be parsed before any arithmetic; a key missing from the answer
	 * leaves this and the other fields null.
	 */
	private String price;// 价格

	public String getIdReq() {
		return idReq;
	}

	public void setIdReq(String idReq) {
		this.idReq = idReq;
	}

	public String getObsItemName() {
		return obsItemName;
	}

	public void setObsItemName(String obsItemName) {
		this.obsItemName = obsItemName;
	}

	public String getPayState() {
		return payState;
	}

	public void setPayState(String payState) {
		this.payState = payState;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
