package com.neusoft.healthcarebao.dto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科室列表里的一个科室：科室代码和名称（键与 RegPayDto 的 DepartmentId、DepartmentName 一致）。
 * JSON: DepartmentId, DepartmentName
 */
public class ViewDeptInfoDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String deptCode;
	private String deptName;

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("DepartmentId")) {
			setDeptCode(json.getString("DepartmentId"));
		}
		if (json.has("DepartmentName")) {
			setDeptName(json.getString("DepartmentName"));
		}
	}

	public static ViewDeptInfoDto parse(String jsonString) {
		return parse(jsonString, ViewDeptInfoDto.class);
	}

	/**
	 * Reads a JSON array of them, or a whole answer {"msgCode", "msg", "data": [...]} whose data
	 * is that array (the service hands over the server's answer as it is).
	 */
	public static List<ViewDeptInfoDto> parseList(String jsonString) {
		String text = jsonString;
		if (text != null && text.trim().startsWith("{")) {
			ResultDto<?> result = ResultDto.parse(text, ResultDto.class);
			text = result == null ? null : result.getResultString();
		}
		return parseList(text, ViewDeptInfoDto.class);
	}
}
