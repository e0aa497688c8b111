/*
 * A doctor in the appointment flow, with identity, department, image address, level, noon period
 * and remaining count. Under it sits the list of GuiLinDocOrderRegDateDto dates, each carrying its
 * own slots. Fields are plain strings, filled and read through accessors only.
 */
package com.neusoft.healthcarebao.zszl.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 获取预约挂号日期Dto
 *
 */
public class GuiLinDocOrderRegDocDto implements Serializable{
	private static final long serialVersionUID = 7247714666080613254L;
	//医生ID
	private String docId;
	//医生名字
	private String docName;
	//午别
	private String noonId;
	//挂号级别
	private String reglevelName;
	//可以使用的挂号数
	private String regRemaind;
	//科室名称
	private String deptName;
	//该医生的预约日期列表
	private List<GuiLinDocOrderRegDateDto>list;

	//医生头像
	private String docImageUrl;

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDocImageUrl(String docImageUrl) {
		this.docImageUrl = docImageUrl;
	}
	public String getDocImageUrl() {
		return docImageUrl;
	}

	public List<GuiLinDocOrderRegDateDto> getList() {
		return list;
	}
	public void setList(List<GuiLinDocOrderRegDateDto> list) {
		this.list = list;
	}
	public void setDocId(String docId) {
		this.docId = docId;
	}
	public void setDocName(String docName) {
		this.docName = docName;
	}
	/**
	 * Spelled reglevelName with a lower-case l, unlike regLevelName in the sibling DTOs;
	 * bean-style property lookups see the name reglevelName.
	 */
	public String getReglevelName() {
		return reglevelName;
	}
	/**
	 * Stored as text, so any count arithmetic needs parsing by the caller.
	 */
	public void setRegRemaind(String regRemaind) {
		this.regRemaind = regRemaind;
	}

	public String getDocId() {
		return docId;
	}
	public String getDocName() {
		return docName;
	}

	public void setReglevelName(String reglevelName) {
		this.reglevelName = reglevelName;
	}


	public String getRegRemaind() {
		return regRemaind;
	}
	public String getNoonId() {
		return noonId;
	}
	public void setNoonId(String noonId) {
		this.noonId = noonId;
	}


}
