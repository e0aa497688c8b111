/*
 * Wraps a department schedule response: msgCode is compared as text, and data stays null until
 * set, so both need a null check before use.
 */
package com.neusoft.healthcarebao.dto;

import com.neusoft.healthcarebao.zszl.dto.GuiLinDeptScheduleDto;

import java.io.Serializable;
import java.util.List;

/**
 * 科室出诊时间（GetDateOrderSchemalByDeptId）的应答，由 Gson 读取，字段名即 JSON 键。
 * JSON: msgCode ("0" 为成功), data (GuiLinDeptScheduleDto 数组)
 */
public class GuiLinResultDto implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msgCode;
	private List<GuiLinDeptScheduleDto> data;

	/**
	 * Compare with "0".equals(...) so a null code counts as failure instead of throwing.
	 */
	public String getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

	public List<GuiLinDeptScheduleDto> getData() {
		return data;
	}

	public void setData(List<GuiLinDeptScheduleDto> data) {
		this.data = data;
	}
}
