/*
 * Holds one outpatient prescription waiting for payment. It is filled either by getJsonValue,
 * which copies each present key and derives the time text, or by a screen through the setters.
 * parse and parseList pass this class to the inherited parsers.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;
import com.neusoft.healthcarebao.util.DateTimeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊待缴费处方。orderDateTimeText is made from orderDateTime (epoch millis) when read; screens
 * that build one themselves set both.
 * JSON: prescriptionId, orderDateTime, orderDeptName, orderDocName, orderTotalCost, visitUid
 */
public class PrescriptionDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String prescriptionId;// 处方号
	/**
	 * This field has no getter; callers read only orderDateTimeText.
	 */
	private long orderDateTime;// 开方时间
	private String orderDateTimeText;
	private String orderDeptName;// 开方科室
	private String orderDocName;// 开方医生
	private String orderTotalCost;// 总费用
	private String visitUid;// 就诊流水号

	public String getPrescriptionId() {
		return prescriptionId;
	}

	public void setPrescriptionId(String prescriptionId) {
		this.prescriptionId = prescriptionId;
	}

	/**
	 * This setter does not touch orderDateTimeText, so code that sets the time by hand must also
	 * set the text.
	 */
	public void setOrderDateTime(long orderDateTime) {
		this.orderDateTime = orderDateTime;
	}

	public String getOrderDateTimeText() {
		return orderDateTimeText;
	}

	public void setOrderDateTimeText(String orderDateTimeText) {
		this.orderDateTimeText = orderDateTimeText;
	}

	public String getOrderDeptName() {
		return orderDeptName;
	}

	public void setOrderDeptName(String orderDeptName) {
		this.orderDeptName = orderDeptName;
	}

	public String getOrderDocName() {
		return orderDocName;
	}

	public void setOrderDocName(String orderDocName) {
		this.orderDocName = orderDocName;
	}

	public String getOrderTotalCost() {
		return orderTotalCost;
	}

	public void setOrderTotalCost(String orderTotalCost) {
		this.orderTotalCost = orderTotalCost;
	}

	public String getVisitUid() {
		return visitUid;
	}

	public void setVisitUid(String visitUid) {
		this.visitUid = visitUid;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("prescriptionId")) {
			setPrescriptionId(json.getString("prescriptionId"));
		}
		if (json.has("orderDateTime")) {
			// optLong gives 0 for a value that is not a number, and the text is then built from 0.
			setOrderDateTime(json.optLong("orderDateTime"));
			// The text is built from the field just set, so this line must stay after
			// setOrderDateTime.
			setOrderDateTimeText(DateTimeUtil.getDateTimeText(orderDateTime));
		}
		if (json.has("orderDeptName")) {
			setOrderDeptName(json.getString("orderDeptName"));
		}
		if (json.has("orderDocName")) {
			setOrderDocName(json.getString("orderDocName"));
		}
		if (json.has("orderTotalCost")) {
			setOrderTotalCost(json.getString("orderTotalCost"));
		}
		if (json.has("visitUid")) {
			setVisitUid(json.getString("visitUid"));
		}
	}

	public static PrescriptionDto parse(String jsonString) {
		return parse(jsonString, PrescriptionDto.class);
	}

	public static List<PrescriptionDto> parseList(String jsonString) {
		return parseList(jsonString, PrescriptionDto.class);
	}
}
