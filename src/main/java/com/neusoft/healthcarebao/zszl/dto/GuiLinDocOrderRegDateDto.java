/*
 * One bookable date and noon period for a doctor, carrying level, remaining count and fees as
 * strings plus the time slots beneath it. It is the element type of GuiLinDocOrderRegDocDto's date
 * list; no parsing or checks happen here.
 */
package com.neusoft.healthcarebao.zszl.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 获取预约挂号时间Dto
 *
 */
public class GuiLinDocOrderRegDateDto implements Serializable{

	/**
	 * Same value as the other GuiLin DTOs; serialization also matches the class name, so the
	 * shared number does not link them.
	 */
	private static final long serialVersionUID = 7247714666080613254L;
	//预约时间
	private String seeDate;
	//午别
	private String noonId;
	//挂号级别
	private String regLevelName;
	//可以使用的挂号数
	private String regRemaind;
	//总挂号费
	private String totalFee;

	/**
	 * Kept as text beside totalFee; nothing in this class relates or validates the two.
	 */
	private String childFee;

	//该时间段下面的child分时数据
	private List<GuiLinRegPointDto> schemalDtos;
	public void setChildFee(String childFee) {
		this.childFee = childFee;
	}
	public String getChildFee() {
		return childFee;
	}
	public void setSeeDate(String seeDate) {
		this.seeDate = seeDate;
	}
	public void setNoonId(String noonId) {
		this.noonId = noonId;
	}
	public void setRegLevelName(String regLevelName) {
		this.regLevelName = regLevelName;
	}
	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
	public void setRegRemaind(String regRemaind) {
		this.regRemaind = regRemaind;
	}
	public void setSchemalDtos(List<GuiLinRegPointDto> schemalDtos) {
		this.schemalDtos = schemalDtos;
	}
	public String getSeeDate() {
		return seeDate;
	}
	public String getNoonId() {
		return noonId;
	}
	public String getRegLevelName() {
		return regLevelName;
	}
	public String getTotalFee() {
		return totalFee;
	}
	public String getRegRemaind() {
		return regRemaind;
	}
	public List<GuiLinRegPointDto> getSchemalDtos() {
		return schemalDtos;
	}

}
