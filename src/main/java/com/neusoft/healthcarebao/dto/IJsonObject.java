package com.neusoft.healthcarebao.dto;

import org.json.JSONObject;

/**
 * An object that HttpExecutor can send as a JSON body.
 */
public interface IJsonObject {
	JSONObject toJsonObject();

	String toJsonString();
}
