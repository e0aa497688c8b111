/*
 * Holds one cloud-clinic registration order. It stores raw codes and timestamps from JSON together
 * with display text derived from them. getJsonValue copies each key only when it is present. It
 * turns regTime, payTime, noonCode and state into text through DateTimeUtil, NoonCodeUtil and
 * CloudClinicStateUtil. It also maps the payWay code to a payment-method label, which defaults to
 * the medical card label when the key is absent. parse and parseList pass this class to the base
 * class's generic parsers.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;
import com.neusoft.healthcarebao.util.CloudClinicStateUtil;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.util.NoonCodeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudClinicDto extends BaseDto {

	private String orderId;
	private String docId;
	private String patientIndexNo;
	private String cardId;
	private String regPointId;
	private String deptId;
	private String deptName;
	private String docName;
	private String cardNo;
	private String patientName;
	/**
	 * Raw registration timestamp, with regTimeText as its formatted date; getJsonValue sets the
	 * two together.
	 */
	private long regTime;
	private String regTimeText;
	private String state;
	private String stateText;
	/**
	 * Raw payment timestamp. Zero means no payment time, and payTimeText is then left empty.
	 */
	private long payTime;
	private String payTimeText;
	private String payWay;
	private String payFee;
	private String visitUid;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getPatientIndexNo() {
		return patientIndexNo;
	}

	public void setPatientIndexNo(String patientIndexNo) {
		this.patientIndexNo = patientIndexNo;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getRegPointId() {
		return regPointId;
	}

	public void setRegPointId(String regPointId) {
		this.regPointId = regPointId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public long getRegTime() {
		return regTime;
	}

	public void setRegTime(long regTime) {
		this.regTime = regTime;
	}

	public String getRegTimeText() {
		return regTimeText;
	}

	public void setRegTimeText(String regTimeText) {
		this.regTimeText = regTimeText;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public long getPayTime() {
		return payTime;
	}

	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}

	public String getPayTimeText() {
		return payTimeText;
	}

	public void setPayTimeText(String payTimeText) {
		this.payTimeText = payTimeText;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public String getPayFee() {
		return payFee;
	}

	public void setPayFee(String payFee) {
		this.payFee = payFee;
	}

	public String getVisitUid() {
		return visitUid;
	}

	public void setVisitUid(String visitUid) {
		this.visitUid = visitUid;
	}

	public String getStateText() {
		return stateText;
	}

	public void setStateText(String stateText) {
		this.stateText = stateText;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		if (json.has("deptId")) {
			setDeptId(json.getString("deptId").toString());
		}

		if (json.has("docId")) {
			setDocId(json.getString("docId").toString());
		}

		if (json.has("deptName")) {
			setDeptName(json.getString("deptName").toString());
		}

		if (json.has("docName")) {
			setDocName(json.getString("docName").toString());
		}

		if (json.has("cardNo")) {
			setCardNo(json.getString("cardNo").toString());
		}

		if (json.has("patientName")) {
			setPatientName(json.getString("patientName").toString());
		}

		if (json.has("regTime")) {
			// The value is read as a string and then parsed, so a non-numeric regTime throws
			// NumberFormatException rather than JSONException.
			long regTime = Long.parseLong(json.getString("regTime").toString());
			setRegTime(regTime);
			setRegTimeText(DateTimeUtil.getDateText(regTime));
		}

		// noonCode keeps the raw code and noonText holds the label that NoonCodeUtil gives for it.
		if (json.has("noonCode")) {
			String code = json.getString("noonCode").toString();
			setNoonCode(code);
			setNoonText(NoonCodeUtil.getText(code));
		}

		if (json.has("state")) {
			setState(json.getString("state").toString());
			// state keeps the raw code, and stateText is the label CloudClinicStateUtil returns
			// for that same string.
			setStateText(CloudClinicStateUtil.getText(json.getString("state").toString()));
		}

		if (json.has("payTime")) {
			long payTime = Long.parseLong(json.getString("payTime").toString());
			// A payTime of "0" gives an empty payTimeText. A nonzero value is formatted with both
			// date and time, unlike regTime, which is formatted as a date only.
			if (payTime == 0) {
				setPayTimeText("");
			} else {
				setPayTimeText(DateTimeUtil.getDateTimeText(payTime));
			}

			setPayTime(payTime);
		}

		if (json.has("payWay")) {
			String type = json.getString("payWay").toString();
			// "0" maps to 诊疗卡 and "1" to 支付宝. Any other code leaves payWay as it was, while a
			// missing key falls through to the 诊疗卡 default below.
			if (type.equals("0")) {
				setPayWay("诊疗卡");
			} else if (type.equals("1")) {
				setPayWay("支付宝");
			}
		} else {
			setPayWay("诊疗卡");
		}

		// The JSON key regFee is stored in payFee.
		if (json.has("regFee")) {
			setPayFee(json.getString("regFee").toString());
		}

		if (json.has("visitUid")) {
			setVisitUid(json.getString("visitUid").toString());
		}

		if (json.has("cardId")) {
			setCardId(json.getString("cardId").toString());
		}

		if (json.has("regPointId")) {
			setRegPointId(json.getString("regPointId").toString());
		}

		if (json.has("patientIndexNo")) {
			setPatientIndexNo(json.getString("patientIndexNo").toString());
		}

		if (json.has("orderId")) {
			setOrderId(json.getString("orderId").toString());
		}
	}

	/**
	 * Hands this class to the base class's generic parser so that instances are filled through
	 * getJsonValue.
	 */
	public static CloudClinicDto parse(String jsonString) {
		return parse(jsonString, CloudClinicDto.class);
	}

	public static List<CloudClinicDto> parseList(String jsonString) {
		return parseList(jsonString, CloudClinicDto.class);
	}

	/**
	 * 午别代码
	 */
	private String noonCode;

	/**
	 * 午别代码
	 */
	public String getNoonCode() {
		return noonCode;
	}

	/**
	 * 午别代码
	 */
	public void setNoonCode(String noonCode) {
		this.noonCode = noonCode;
	}

	/**
	 * 午别显示文字
	 */
	private String noonText;

	/**
	 * 午别显示文字
	 */
	public String getNoonText() {
		return noonText;
	}

	/**
	 * 午别显示文字
	 */
	public void setNoonText(String noonText) {
		this.noonText = noonText;
	}

}
