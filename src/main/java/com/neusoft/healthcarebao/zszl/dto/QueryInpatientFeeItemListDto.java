/*
 * One inpatient fee line read from JSON: department, item name, unit, count and total cost, each
 * copied as the received string after the base class's parsing.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//住院费用DTO
public class QueryInpatientFeeItemListDto extends BaseDto{
	/**
	 * Fields are public, so code can write them directly and bypass the setters and getJsonValue.
	 */
	public String deptName;
	public String orderItemName;
	public String unit;
	/**
	 * count and totalCost stay as text; arithmetic on them needs parsing by the caller.
	 */
	public String count;
	public String totalCost;

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) { this.deptName = deptName; }

	public String getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(String totalCost) { this.totalCost = totalCost; }

	public String getOrderItemName() {
		return orderItemName;
	}

	public void setOrderItemName(String orderItemName){
		this.orderItemName = orderItemName;
	}

	public String getUnit(){
		return unit;
	}

	public void setUnit(String unit){
		this.unit = unit;
	}

	public String getCount(){
		return count;
	}

	public void setCount(String count){
		this.count = count;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		// Unlike PacsLisReportDto, no spaces are removed here, and a missing key leaves its field
		// as it was.
		super.getJsonValue(json);
		if (json.has("deptName")) {
			setDeptName(json.getString("deptName").toString());
		}
		if (json.has("orderItemName")) {
			setOrderItemName(json.getString("orderItemName").toString());
		}
		if (json.has("unit")) {
			setUnit(json.getString("unit").toString());
		}
		if (json.has("count")) {
			setCount(json.getString("count").toString());
		}
		if (json.has("totalCost")) {
			setTotalCost(json.getString("totalCost").toString());
		}
	}

	public static QueryInpatientFeeItemListDto parse(String jsonString){
		return parse(jsonString, QueryInpatientFeeItemListDto.class);
	}


	public static List<QueryInpatientFeeItemListDto> parseList(String jsonString){
		return parseList(jsonString, QueryInpatientFeeItemListDto.class);
	}

}
