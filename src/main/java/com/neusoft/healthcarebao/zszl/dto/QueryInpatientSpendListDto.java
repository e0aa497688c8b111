/*
 * Maps the inpatient spending-list response into public fields. Numeric admission and discharge
 * times become display text, and a bracketed list of visit dates becomes a list of maps.
 * getJsonValue runs the base class parse first, then copies each key only when it is present, so
 * absent keys keep their prior values. The exception is hospitalDate, which is rebuilt on every
 * call. The static parse and parseList pass this class to the inherited generic helpers.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;
import com.neusoft.healthcarebao.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 住院费用清单接口返回Dto
 */
public class QueryInpatientSpendListDto extends BaseDto {
	public String inTime; // 入院时间
	public List<Map<String, Object>> date;
	public String totalCost;// 合计金额
	public String preBalance;// 上次余额
	public String inHospitalNum;// 住院流水号
	/**
	 * Raw time values as sent; inTime and outTime hold their text forms, and that text is left
	 * empty when the raw value is 0.
	 */
	public long inHospitalDate;// 入院时间
	public long outHospitalDate;// 出院时间
	public String outTime; //出院时间
	/**
	 * Each entry is a one-key map from "hospitalDate" to formatted text; getJsonValue always
	 * replaces it with a new list, so it is non-null after a parse.
	 */
	public List<Map<String, Object>> hospitalDate; // 就诊日期

	public List<Map<String, Object>> getHospitalDate() {
		return hospitalDate;
	}

	public void setHospitalDate(List<Map<String, Object>> hospitalDate) {
		this.hospitalDate = hospitalDate;
	}

	public String getInTime() {
		return inTime;
	}

	public void setInTime(String inTime) {
		this.inTime = inTime;
	}

	public String getOutTime() {
		return outTime;
	}

	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}

	public long getInHospitalDate() {
		return inHospitalDate;
	}

	public void setInHospitalDate(long inHospitalDate) {
		this.inHospitalDate = inHospitalDate;
	}

	public long getOutHospitalDate() {
		return outHospitalDate;
	}

	public void setOutHospitalDate(long outHospitalDate) {
		this.outHospitalDate = outHospitalDate;
	}

	public String getInHospitalNum() {
		return inHospitalNum;
	}

	public void setInHospitalNum(String inHospitalNum) {
		this.inHospitalNum = inHospitalNum;
	}

	public String getPreBalance() {
		return preBalance;
	}

	public void setPreBalance(String preBalance) {
		this.preBalance = preBalance;
	}

	public String getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(String totalCost) {
		this.totalCost = totalCost;
	}

	@Override
	public void getJsonValue(JSONObject obj) throws JSONException {
		super.getJsonValue(obj);
		long myTime;
		if (obj.has("outHospitalDate")) {
			// The value is read as a string and then parsed, so a non-numeric value throws
			// NumberFormatException; 0 is kept in the long field but shown as empty text.
			myTime = Long.parseLong(obj.getString("outHospitalDate").toString());
			setOutHospitalDate(myTime);
			if (myTime == 0) {
				setOutTime("");
			} else {
				setOutTime(DateTimeUtil.getDateTimeText(myTime));
			}

		}
		if (obj.has("inHospitalDate")) {
			myTime = Long.parseLong(obj.getString("inHospitalDate").toString());
			setInHospitalDate(myTime);
			if (myTime == 0) {
				setInTime("");
			} else {
				setInTime(DateTimeUtil.getDateTimeText(myTime));
			}

		}
		if (obj.has("inHospitalNum")) {
			this.setInHospitalNum(obj.getString("inHospitalNum").toString());
		}
		if (obj.has("preBalance")) {
			this.setPreBalance(obj.getString("preBalance").toString());
		}
		if (obj.has("totalCost")) {
			this.setTotalCost(obj.getString("totalCost").toString());
		}
		hospitalDate = new ArrayList<Map<String, Object>>();
		if (obj.has("hospitalDate") && !"null".equals(obj.getString("hospitalDate"))) {
			String str = obj.getString("hospitalDate").toString();
			// Strips the brackets and splits on commas: "[100,200]" becomes {"100","200"}, and
			// "[]" becomes {""}, which the loop skips, leaving the list empty. Elements must be
			// plain digits with no spaces for Long.parseLong to accept them.
			String[] ss = str.replace("[", "").replace("]", "").split(",");

			Long[] dates = new Long[ss.length];
			for (int i = 0; i < ss.length; i++) {
				// 空数组拆分后得到空字符串，跳过
				if (ss[i].isEmpty()) {
					continue;
				}
				dates[i] = Long.parseLong(ss[i]);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("hospitalDate", DateTimeUtil.getDateTimeText(dates[i]));
				hospitalDate.add(map);
			}
		}
	}

	public static QueryInpatientSpendListDto parse(String jsonStr) {
		return parse(jsonStr, QueryInpatientSpendListDto.class);
	}

	public static List<QueryInpatientSpendListDto> parseList(String jsonStr) {
		return parseList(jsonStr, QueryInpatientSpendListDto.class);
	}

}
