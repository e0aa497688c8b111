package com.neusoft.healthcarebao.yyjc.yyydto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 预约成功凭条，由 Jackson 按属性名填入。startTime and endTime are texts that begin with
 * appointDate, which the screen cuts off.
 * JSON: appointDate, startTime, endTime, counter
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppResultAppAppointedPrintFormDto implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appointDate;// 预约日期
	private String startTime;// 开始时间
	private String endTime;// 结束时间
	private String counter;// 检查窗口

	public String getAppointDate() {
		return appointDate;
	}

	public void setAppointDate(String appointDate) {
		this.appointDate = appointDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCounter() {
		return counter;
	}

	public void setCounter(String counter) {
		this.counter = counter;
	}
}
