/*
 * A doctor with free slots in a department's registration list: identity, image address, noon
 * period, level, remaining count and fees as strings, plus the GuiLinRegPointDto slots under that
 * doctor. Instances sit in GuiLinDeptScheduleDto's list; the class only stores values.
 */
package com.neusoft.healthcarebao.zszl.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 预约挂号可号医生dto
 *
 */
public class GuiLinRegDocDto implements Serializable{
	/**
	 * Shared number with the other GuiLin DTOs; serialization also matches the class name, so they
	 * stay distinct.
	 */
	private static final long serialVersionUID = 7247714666080613254L;
	//医生ID
	private String docId;
	//医生名字
	private String docName;
	//午别
	private String noonId;
	//挂号级别
	private String regLevelName;
	//可以使用的挂号数
	private String regRemaind;
	//总挂号费
	private String totalFee;
	/**
	 * Fee text kept beside totalFee; this class does not combine or check them.
	 */
	private String childFee;
	//该医生下面的child分时数据
	private List<GuiLinRegPointDto> schemalDtos;
	//医生头像
	private String docImageUrl;
	public void setChildFee(String childFee) {
		this.childFee = childFee;
	}
	public String getChildFee() {
		return childFee;
	}
	public void setDocImageUrl(String docImageUrl) {
		this.docImageUrl = docImageUrl;
	}
	public String getDocImageUrl() {
		return docImageUrl;
	}
	public void setSchemalDtos(List<GuiLinRegPointDto> schemalDtos) {
		this.schemalDtos = schemalDtos;
	}

	public List<GuiLinRegPointDto> getSchemalDtos() {
		return schemalDtos;
	}
	public void setDocId(String docId) {
		this.docId = docId;
	}
	public void setDocName(String docName) {
		this.docName = docName;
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
	public String getDocId() {
		return docId;
	}
	public String getDocName() {
		return docName;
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

	/**
	 * Returns text, while GuiLinDeptScheduleDto holds its remaining count as an int.
	 */
	public String getRegRemaind() {
		return regRemaind;
	}
}
