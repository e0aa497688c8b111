/*
 * Extends the base DTO with a room position and shape id read from JSON; the "Position" and
 * "ShapeId" keys are copied only when present, and the base class then parses the remaining
 * fields.
 */
package com.neusoft.healthcarebao.newdto;

import com.neusoft.healthcarebao.dto.DtoBase;

import org.json.JSONException;
import org.json.JSONObject;

public class MapDto extends DtoBase {
	private static final long serialVersionUID = 1L;
	private String roomPosition;
	private String shapeId;

	public String getRoomPosition() {
		return roomPosition;
	}

	public void setRoomPosition(String roomPosition) {
		this.roomPosition = roomPosition;
	}

	public String getShapeId() {
		return shapeId;
	}

	public void setShapeId(String shapeId) {
		this.shapeId = shapeId;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		// An absent key leaves the field as it was, for example null on a fresh object.
		if (json.has("Position")) {
			this.setRoomPosition(json.getString("Position"));
		}
		if (json.has("ShapeId")) {
			this.setShapeId(json.getString("ShapeId"));
		}
		super.getJsonValue(json);
	}

}
