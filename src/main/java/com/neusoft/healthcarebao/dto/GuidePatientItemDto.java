/*
 * Reads one guide step from JSON: DtoBase fills Id and Name, then memo and ShapeId are set when
 * present and done falls back to its current value.
 */
package com.neusoft.healthcarebao.dto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导诊的一个步骤：名称（DtoBase）、说明、是否已完成，以及在地图上对应的图形 id
 * （键与 newdto.MapDto 的 ShapeId 一致）。
 * JSON: Id, Name, memo, done, ShapeId
 */
public class GuidePatientItemDto extends DtoBase {
	private static final long serialVersionUID = 1L;
	private String memo;
	/** 是否已完成 */
	private boolean done;
	private String shapeId;

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public String getShapeId() {
		return shapeId;
	}

	public void setShapeId(String shapeId) {
		this.shapeId = shapeId;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("memo")) {
			setMemo(json.getString("memo"));
		}
		// optBoolean accepts a JSON boolean or the text "true"/"false" in any case; a missing or
		// other value keeps done, which starts false.
		setDone(json.optBoolean("done", done));
		// Keys mix cases exactly as read here: "ShapeId" capitalized, "memo" and "done" lowercase.
		if (json.has("ShapeId")) {
			setShapeId(json.getString("ShapeId"));
		}
	}

	public static GuidePatientItemDto parse(String jsonString) {
		return parse(jsonString, GuidePatientItemDto.class);
	}

	public static List<GuidePatientItemDto> parseList(String jsonString) {
		return parseList(jsonString, GuidePatientItemDto.class);
	}
}
