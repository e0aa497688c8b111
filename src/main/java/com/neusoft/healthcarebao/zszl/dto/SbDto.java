/*
 * Holds one string field read from the JSON key "Sb" after the base class parse, with static parse
 * and parseList passing this class to the inherited helpers.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SbDto extends DtoBase {
	private String Sb;
	public String getSb() {
		return Sb;
	}
	public void setSb(String sb) {
		Sb = sb;
	}
	@Override
	public void getJsonValue(JSONObject obj) throws JSONException {
		super.getJsonValue(obj);
		if(obj.has("Sb")){
			this.setSb(obj.getString("Sb").toString());
		}
	}
	public  static SbDto parse(String str){
		return parse(str, SbDto.class);
	}
	public  static List<SbDto> parseList(String str){
		return parseList(str, SbDto.class);
	}
	
}
