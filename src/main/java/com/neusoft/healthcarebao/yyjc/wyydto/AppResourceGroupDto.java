/*
 * Holds the executing department and place of an examination, filled by Jackson through the
 * setters with unknown keys skipped.
 */
package com.neusoft.healthcarebao.yyjc.wyydto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 检查的资源组（执行科室及地点），由 Jackson 按属性名填入。execDeptCode 10018 is 超声,
 * 10014 and 10011 影像.
 * JSON: execDeptCode, address
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppResourceGroupDto implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A key missing from the answer leaves this field null.
	 */
	private String execDeptCode;// 执行科室代码
	private String address;// 检查地点

	public String getExecDeptCode() {
		return execDeptCode;
	}

	public void setExecDeptCode(String execDeptCode) {
		this.execDeptCode = execDeptCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
