/*
 * Holds one outpatient fee line as read from JSON. Each field is copied from the key of the same
 * name only when that key is present, so an absent key leaves it null. There are no setters, so
 * getJsonValue is the only writer. parse and parseList pass this class to the inherited parsers.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊费用明细的一项。Amounts and counts stay texts, as in QueryInpatientFeeItemListDto.
 * JSON: orderItemId, orderItemName, orderType, execDeptId, execDeptName, specification, unit, unitPrice, count, totalCost, ownCost, pubCost, payCost, appointmentFlag
 */
public class QueryOutpatientFeeItemListDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String orderItemId;// 项目id
	private String orderItemName;// 项目名称
	private String orderType;// 项目类别
	private String execDeptId;// 执行科室id
	private String execDeptName;// 执行科室
	private String specification;// 规格
	private String unit;// 单位
	/**
	 * The amount fields from unitPrice to payCost are kept exactly as the server sent them; any
	 * sum or comparison first needs parsing, and a field may be null.
	 */
	private String unitPrice;// 单价
	private String count;// 数量
	private String totalCost;// 金额
	private String ownCost;// 自费金额
	private String pubCost;// 统筹金额
	private String payCost;// 自付金额
	/**
	 * Kept as the raw string; this class gives it no meaning and does no conversion.
	 */
	private String appointmentFlag;// 预约标志

	public String getOrderItemId() {
		return orderItemId;
	}

	public String getOrderItemName() {
		return orderItemName;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getExecDeptId() {
		return execDeptId;
	}

	public String getExecDeptName() {
		return execDeptName;
	}

	public String getSpecification() {
		return specification;
	}

	public String getUnit() {
		return unit;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public String getCount() {
		return count;
	}

	public String getTotalCost() {
		return totalCost;
	}

	public String getOwnCost() {
		return ownCost;
	}

	public String getPubCost() {
		return pubCost;
	}

	public String getPayCost() {
		return payCost;
	}

	public String getAppointmentFlag() {
		return appointmentFlag;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		// Every key is read with getString, so a numeric JSON value is stored in its text form.
		if (json.has("orderItemId")) {
			orderItemId = json.getString("orderItemId");
		}
		if (json.has("orderItemName")) {
			orderItemName = json.getString("orderItemName");
		}
		if (json.has("orderType")) {
			orderType = json.getString("orderType");
		}
		if (json.has("execDeptId")) {
			execDeptId = json.getString("execDeptId");
		}
		if (json.has("execDeptName")) {
			execDeptName = json.getString("execDeptName");
		}
		if (json.has("specification")) {
			specification = json.getString("specification");
		}
		if (json.has("unit")) {
			unit = json.getString("unit");
		}
		if (json.has("unitPrice")) {
			unitPrice = json.getString("unitPrice");
		}
		if (json.has("count")) {
			count = json.getString("count");
		}
		if (json.has("totalCost")) {
			totalCost = json.getString("totalCost");
		}
		if (json.has("ownCost")) {
			ownCost = json.getString("ownCost");
		}
		if (json.has("pubCost")) {
			pubCost = json.getString("pubCost");
		}
		if (json.has("payCost")) {
			payCost = json.getString("payCost");
		}
		if (json.has("appointmentFlag")) {
			appointmentFlag = json.getString("appointmentFlag");
		}
	}

	public static QueryOutpatientFeeItemListDto parse(String jsonString) {
		return parse(jsonString, QueryOutpatientFeeItemListDto.class);
	}

	public static List<QueryOutpatientFeeItemListDto> parseList(String jsonString) {
		return parseList(jsonString, QueryOutpatientFeeItemListDto.class);
	}
}
