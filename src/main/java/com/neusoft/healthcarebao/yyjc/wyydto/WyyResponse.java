/*
 * Wraps the answer of the not-booked query: Jackson fills msgCode and the list through the setters
 * and skips other keys.
 */
package com.neusoft.healthcarebao.yyjc.wyydto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.neusoft.healthcarebao.yyjc.yyydto.YyyVO;

import java.io.Serializable;
import java.util.List;

/**
 * 未预约检查查询的应答，由 Jackson 按属性名填入；msgCode "0" is success.
 * JSON: msgCode, datas (list of YyyVO)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WyyResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msgCode;
	/**
	 * Holds YyyVO from the booked package, so both answers share one item type; it is null when
	 * the answer has no datas key.
	 */
	private List<YyyVO> datas;

	public String getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

	public List<YyyVO> getDatas() {
		return datas;
	}

	public void setDatas(List<YyyVO> datas) {
		this.datas = datas;
	}
}
