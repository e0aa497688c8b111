/*
 * Plain serializable result for a department schedule: the doctors with open slots for one visit
 * date plus a remaining-count total, set and read only through accessors.
 */
package com.neusoft.healthcarebao.zszl.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 科室挂号返回model
 *
 */
public class GuiLinDeptScheduleDto implements Serializable{
	private static final long serialVersionUID = 7247714666080613254L;
	private List<GuiLinRegDocDto>list;

	private long seeDate;

	/**
	 * An int here, while the per-doctor counts are strings.
	 */
	private int regRemaind;		//剩余挂号数

	public void setList(List<GuiLinRegDocDto>list) {
		this.list = list;
	}

	public List<GuiLinRegDocDto> getList() {
		return list;
	}
	public long getSeeDate() {
		return seeDate;
	}

	public int getRegRemaind() {
		return regRemaind;
	}

	public void setSeeDate(long seeDate) {
		this.seeDate = seeDate;
	}

	public void setRegRemaind(int regRemaind) {
		this.regRemaind = regRemaind;
	}

}
