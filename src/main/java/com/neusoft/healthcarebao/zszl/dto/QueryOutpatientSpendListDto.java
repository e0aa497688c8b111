/*
 * Holds one outpatient payment record: getJsonValue copies each present key onto a public field
 * and turns the payment time into text. The raw time is not kept. parse and parseList pass this
 * class to the inherited parsers.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;
import com.neusoft.healthcarebao.util.DateTimeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊费用清单的一条（一次缴费）。The fields are public like those of QueryInpatientSpendListDto;
 * the detail screen reads cardId, prescriptionId and visitUid directly. payDateTimeText is made
 * from payDateTime (epoch millis, 0 gives "").
 * JSON: id, name, cardId, cardNo, patientIndex, patientName, deptName, doctorName, prescriptionId, visitUid, totalFee, payDateTime
 */
public class QueryOutpatientSpendListDto extends DtoBase {
	private static final long serialVersionUID = 1L;
	/**
	 * These fields are public and have no setters, so code outside this class may assign them
	 * directly; the getters return the same values.
	 */
	public String cardId;// 诊疗卡id
	public String cardNo;// 诊疗卡号
	public String patientIndex;// 患者索引
	public String patientName;
	public String deptName;
	public String doctorName;
	public String prescriptionId;// 处方号
	public String visitUid;// 就诊流水号
	public String totalFee;// 总费用
	public String payDateTimeText;// 缴费时间

	public String getCardId() {
		return cardId;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getPatientIndex() {
		return patientIndex;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public String getPrescriptionId() {
		return prescriptionId;
	}

	public String getVisitUid() {
		return visitUid;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public String getPayDateTimeText() {
		return payDateTimeText;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		// id and name go through the base class's setters, and everything else is assigned
		// straight to the fields.
		if (json.has("id")) {
			setId(json.getString("id"));
		}
		if (json.has("name")) {
			setName(json.getString("name"));
		}
		if (json.has("cardId")) {
			cardId = json.getString("cardId");
		}
		if (json.has("cardNo")) {
			cardNo = json.getString("cardNo");
		}
		if (json.has("patientIndex")) {
			patientIndex = json.getString("patientIndex");
		}
		if (json.has("patientName")) {
			patientName = json.getString("patientName");
		}
		if (json.has("deptName")) {
			deptName = json.getString("deptName");
		}
		if (json.has("doctorName")) {
			doctorName = json.getString("doctorName");
		}
		if (json.has("prescriptionId")) {
			prescriptionId = json.getString("prescriptionId");
		}
		if (json.has("visitUid")) {
			visitUid = json.getString("visitUid");
		}
		if (json.has("totalFee")) {
			totalFee = json.getString("totalFee");
		}
		if (json.has("payDateTime")) {
			// optLong yields 0 for a missing or non-numeric value, and that 0 is then passed to
			// the formatter.
			payDateTimeText = DateTimeUtil.getDateTimeText(json.optLong("payDateTime"));
		}
	}

	public static QueryOutpatientSpendListDto parse(String jsonString) {
		return parse(jsonString, QueryOutpatientSpendListDto.class);
	}

	public static List<QueryOutpatientSpendListDto> parseList(String jsonString) {
		return parseList(jsonString, QueryOutpatientSpendListDto.class);
	}
}
