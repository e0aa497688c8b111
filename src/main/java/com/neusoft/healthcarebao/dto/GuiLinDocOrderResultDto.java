/*
 * Wraps the doctor list of a schedule response; data has no initializer, so it stays null when
 * never set or absent, and callers must check before iterating.
 */
package com.neusoft.healthcarebao.dto;

import com.neusoft.healthcarebao.zszl.dto.GuiLinDocOrderRegDocDto;

import java.io.Serializable;
import java.util.List;

/**
 * 专家及其可预约日期列表（GetDocOrderSchemalByDeptId、GetTodaySchemalByDeptId、
 * GetDocOrderSchemalByDocName）的应答，由 Gson 读取，字段名即 JSON 键。
 * JSON: data (GuiLinDocOrderRegDocDto 数组)；应答的 msgCode、msg 不读。
 */
public class GuiLinDocOrderResultDto implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<GuiLinDocOrderRegDocDto> data;

	public List<GuiLinDocOrderRegDocDto> getData() {
		return data;
	}

	public void setData(List<GuiLinDocOrderRegDocDto> data) {
		this.data = data;
	}
}
