package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挂号须知和擅长专家列表。In the notice a "^" stands for a line break.
 * JSON: notice, list (list of DocDto: id, name, deptId, deptName, imageUrl, regLevel, specialty ...)
 */
public class RegNoticeDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String notice;// 挂号须知
	private ArrayList<DocDto> list;// 专家列表

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public ArrayList<DocDto> getList() {
		return list;
	}

	public void setList(ArrayList<DocDto> list) {
		this.list = list;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("notice")) {
			setNotice(json.getString("notice"));
		}
		if (json.has("list") && !json.isNull("list")) {
			setList(new ArrayList<DocDto>(DocDto.parseList(json.get("list").toString())));
		}
	}

	public static RegNoticeDto parse(String jsonString) {
		return parse(jsonString, RegNoticeDto.class);
	}

	public static List<RegNoticeDto> parseList(String jsonString) {
		return parseList(jsonString, RegNoticeDto.class);
	}
}
