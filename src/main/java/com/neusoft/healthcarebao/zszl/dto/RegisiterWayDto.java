/*
 * Holds the two ways of booking: a department list and a disease list, each parsed by its own
 * class's parseList from the nested array. A list that is absent or null stays null, so callers
 * must check before using it. parse and parseList pass this class to the inherited parsers.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约方式：按科室（科室列表）和按病种（病种列表）。A missing list stays null.
 * JSON: dept (list of DeptDto: id, name, profile), entity (list of EntityDto: entityName)
 */
public class RegisiterWayDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private List<DeptDto> dept;
	private List<EntityDto> entity;

	public List<DeptDto> getDept() {
		return dept;
	}

	public List<EntityDto> getEntity() {
		return entity;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		// isNull is needed because has() also accepts an explicit null; the array is turned back
		// into text for the string-based parser.
		if (json.has("dept") && !json.isNull("dept")) {
			dept = DeptDto.parseList(json.get("dept").toString());
		}
		if (json.has("entity") && !json.isNull("entity")) {
			entity = EntityDto.parseList(json.get("entity").toString());
		}
	}

	public static RegisiterWayDto parse(String jsonString) {
		return parse(jsonString, RegisiterWayDto.class);
	}

	public static List<RegisiterWayDto> parseList(String jsonString) {
		return parseList(jsonString, RegisiterWayDto.class);
	}
}
