/*
 * Holds one fee line of a prescription. getJsonValue maps the server's item keys onto shorter
 * field names, and parse and parseList pass this class to the inherited parsers.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处方中的一个项目（queryPrescriptionItemList 的一项），ClinicPayDetailActivity 的费用明细。
 * JSON: id, name, itemSpec, stockUnit, itemPrice, itemNum, totalFee
 */
public class PrescriptionItemDto extends DtoBase {
	private static final long serialVersionUID = 1L;
	private String spec;// 规格
	private String unit;// 单位
	private String price;// 单价
	private String count;// 数量
	private String totalFee;// 金额

	public String getSpec() {
		return spec;
	}

	public String getUnit() {
		return unit;
	}

	public String getPrice() {
		return price;
	}

	public String getCount() {
		return count;
	}

	public String getTotalFee() {
		return totalFee;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("id")) {
			setId(json.getString("id"));
		}
		if (json.has("name")) {
			setName(json.getString("name"));
		}
		// optString returns "" for a missing key, so these five fields are never null after
		// reading, unlike id and name, which stay unset when their keys are absent.
		spec = json.optString("itemSpec");
		unit = json.optString("stockUnit");
		price = json.optString("itemPrice");
		count = json.optString("itemNum");
		totalFee = json.optString("totalFee");
	}

	public static PrescriptionItemDto parse(String jsonString) {
		return parse(jsonString, PrescriptionItemDto.class);
	}

	public static List<PrescriptionItemDto> parseList(String jsonString) {
		return parseList(jsonString, PrescriptionItemDto.class);
	}
}
