/*
 * One flat type carries three kinds of bill data: pending items, bill lines and inpatient
 * settlements. Any one answer fills only the fields it sends and leaves the rest null.
 * getJsonValue runs the base class's reader and then copies each present key as a string. No value
 * is converted, summed or checked, so amounts, counts and dates stay as the server wrote them.
 * parse and parseList pass this class to the inherited generic readers.
 */
package com.neusoft.healthcarebao.dto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院账单：待缴费项目（单号、科室、患者、自付金额、支付方式、开单时间）、
 * 账单明细（项目名称、数量、单位、单价、金额）和住院结算（住院号、医院、结算日期、支付时间文本、金额）。
 * 开单时间 CreateDateTime 是毫秒数的文本。
 * JSON: billRid, CreateDateTime, DepartmentName, PatientName, ownPayCost, ownPaymentWay, itemName, itemTotal, unit, itemPrice, TotalCost, payCost, VisitId, HisHospitalId, HisSettleDate, paymentTimeText
 */
public class HospitalBillDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/** 账单单号 */
	private String billRid;
	/** 开单时间，毫秒数的文本 */
	private String createDateTime;
	private String departmentName;
	private String patientName;
	/** 自付金额 */
	private String ownPayCost;
	/** 自付部分的支付方式 */
	private String ownPaymentWay;
	private String itemName;
	/** 数量 */
	private String itemTotal;
	private String unit;
	/** 单价 */
	private String itemPrice;
	/**
	 * Total of a bill line or settlement, read from "TotalCost" with a capital T, unlike the
	 * lowercase "payCost".
	 */
	private String totalCost;
	/** 已付金额 */
	private String payCost;
	/** 住院号 */
	private String visitId;
	/**
	 * HIS hospital id of a settlement, read from "HisHospitalId", the same key HospitalInfoDto
	 * reads.
	 */
	private String hisHospitalId;
	/** 结算日期 */
	private String hisSettleDate;
	/** 支付时间文本，对账未完成时为 0001-01-0100:00:00 */
	private String paymentTimeText;

	public String getBillRid() {
		return billRid;
	}

	public void setBillRid(String billRid) {
		this.billRid = billRid;
	}

	public String getCreateDateTime() {
		return createDateTime;
	}

	public void setCreateDateTime(String createDateTime) {
		this.createDateTime = createDateTime;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getOwnPayCost() {
		return ownPayCost;
	}

	public void setOwnPayCost(String ownPayCost) {
		this.ownPayCost = ownPayCost;
	}

	public String getOwnPaymentWay() {
		return ownPaymentWay;
	}

	public void setOwnPaymentWay(String ownPaymentWay) {
		this.ownPaymentWay = ownPaymentWay;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemTotal() {
		return itemTotal;
	}

	public void setItemTotal(String itemTotal) {
		this.itemTotal = itemTotal;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(String totalCost) {
		this.totalCost = totalCost;
	}

	public String getPayCost() {
		return payCost;
	}

	public void setPayCost(String payCost) {
		this.payCost = payCost;
	}

	public String getVisitId() {
		return visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	public String getHisHospitalId() {
		return hisHospitalId;
	}

	public void setHisHospitalId(String hisHospitalId) {
		this.hisHospitalId = hisHospitalId;
	}

	public String getHisSettleDate() {
		return hisSettleDate;
	}

	public void setHisSettleDate(String hisSettleDate) {
		this.hisSettleDate = hisSettleDate;
	}

	public String getPaymentTimeText() {
		return paymentTimeText;
	}

	public void setPaymentTimeText(String paymentTimeText) {
		this.paymentTimeText = paymentTimeText;
	}

	/**
	 * Key lookups are case-sensitive and the case is mixed. CreateDateTime, DepartmentName,
	 * PatientName, TotalCost, VisitId, HisHospitalId and HisSettleDate start with a capital and
	 * the rest do not, so a lowercase "createDateTime" in the JSON would be ignored.
	 */
	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("billRid")) {
			setBillRid(json.getString("billRid"));
		}
		// Stored as text rather than as a Date, so callers must parse it themselves; a non-numeric
		// value is kept, not rejected.
		if (json.has("CreateDateTime")) {
			setCreateDateTime(json.getString("CreateDateTime"));
		}
		if (json.has("DepartmentName")) {
			setDepartmentName(json.getString("DepartmentName"));
		}
		if (json.has("PatientName")) {
			setPatientName(json.getString("PatientName"));
		}
		// Amounts stay text, so "12.50" and "12.5" remain different strings and any arithmetic
		// must parse them first.
		if (json.has("ownPayCost")) {
			setOwnPayCost(json.getString("ownPayCost"));
		}
		if (json.has("ownPaymentWay")) {
			setOwnPaymentWay(json.getString("ownPaymentWay"));
		}
		if (json.has("itemName")) {
			setItemName(json.getString("itemName"));
		}
		if (json.has("itemTotal")) {
			setItemTotal(json.getString("itemTotal"));
		}
		if (json.has("unit")) {
			setUnit(json.getString("unit"));
		}
		if (json.has("itemPrice")) {
			setItemPrice(json.getString("itemPrice"));
		}
		if (json.has("TotalCost")) {
			setTotalCost(json.getString("TotalCost"));
		}
		if (json.has("payCost")) {
			setPayCost(json.getString("payCost"));
		}
		if (json.has("VisitId")) {
			setVisitId(json.getString("VisitId"));
		}
		if (json.has("HisHospitalId")) {
			setHisHospitalId(json.getString("HisHospitalId"));
		}
		if (json.has("HisSettleDate")) {
			setHisSettleDate(json.getString("HisSettleDate"));
		}
		// Stored unchanged; nothing here tells the placeholder apart from a real payment time.
		if (json.has("paymentTimeText")) {
			setPaymentTimeText(json.getString("paymentTimeText"));
		}
	}

	/**
	 * Passes this class to the inherited generic reader; parseList below does the same for a JSON
	 * array.
	 */
	public static HospitalBillDto parse(String jsonString) {
		return parse(jsonString, HospitalBillDto.class);
	}

	public static List<HospitalBillDto> parseList(String jsonString) {
		return parseList(jsonString, HospitalBillDto.class);
	}
}
