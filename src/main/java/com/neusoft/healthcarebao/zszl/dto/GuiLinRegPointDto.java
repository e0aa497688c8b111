/*
 * The leaf time slot of the registration tree: one doctor, department and hospital on one date,
 * with the fee split into total, inspection, registration, diagnosis and special parts, the free
 * count, and the slot's start and end times. Every value is a string and the class only stores it,
 * so formats and numeric checks belong to whoever fills or reads it. Lists of these hang under
 * GuiLinRegDocDto and GuiLinDocOrderRegDateDto.
 */
package com.neusoft.healthcarebao.zszl.dto;

import java.io.Serializable;

/**
 * 预约挂号排班dto
 *
 */
public class GuiLinRegPointDto implements Serializable{
	private static final long serialVersionUID = 7247714666080613254L;
	//日期名
	private String seeDate;
	//医院ID
	private String hospId;
	//医生ID
	private String doctId;
	//医生名字
	private String doctName;
	//科室ID
	private String deptId;
	//科室名称
	private String deptName;
	//保留字
	private String dName;
	//挂号级别编码
	private String reglevlCode;
	//挂号级别名称
	private String reglevlName;
	//总挂号费
	private String totalFee;
	//检查费用
	private String inspectFee;
	//挂号费
	private String regFee;
	//诊疗费
	private String diagnoseFee;
	//特诊费
	private String spclFee;
	//挂号可用号
	private String regCount;
	//坐诊名称
	private String pointName;
	//坐诊类型
	private String pointType;
	//坐诊id
	private String pointId;
	//坐诊开始时间
	private String startTime;
	//坐诊结束时间
	private String endTime;
	//午别
	private String noonId;
	//坐诊编号
	private String schemaId;
	//坐诊序号
	private String seeNo;
	public void setSeeDate(String seeDate) {
		this.seeDate = seeDate;
	}
	public void setHospId(String hospId) {
		this.hospId = hospId;
	}
	public void setDoctId(String doctId) {
		this.doctId = doctId;
	}
	public void setDoctName(String doctName) {
		this.doctName = doctName;
	}
	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	/**
	 * Accessors use a lower-case d after get and set, so bean introspection reports the property
	 * as dName.
	 */
	public void setdName(String dName) {
		this.dName = dName;
	}
	public void setReglevlCode(String reglevlCode) {
		this.reglevlCode = reglevlCode;
	}
	public void setReglevlName(String reglevlName) {
		this.reglevlName = reglevlName;
	}
	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
	public void setInspectFee(String inspectFee) {
		this.inspectFee = inspectFee;
	}
	public void setRegFee(String regFee) {
		this.regFee = regFee;
	}
	public void setDiagnoseFee(String diagnoseFee) {
		this.diagnoseFee = diagnoseFee;
	}
	public void setSpclFee(String spclFee) {
		this.spclFee = spclFee;
	}
	public void setRegCount(String regCount) {
		this.regCount = regCount;
	}
	public void setPointName(String pointName) {
		this.pointName = pointName;
	}
	public void setPointType(String pointType) {
		this.pointType = pointType;
	}
	public void setPointId(String pointId) {
		this.pointId = pointId;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setNoonId(String noonId) {
		this.noonId = noonId;
	}
	public void setSchemaId(String schemaId) {
		this.schemaId = schemaId;
	}
	public void setSeeNo(String seeNo) {
		this.seeNo = seeNo;
	}
	/**
	 * Static accessor for the constant; it is not an instance property of the slot.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getSeeDate() {
		return seeDate;
	}
	public String getHospId() {
		return hospId;
	}
	public String getDoctId() {
		return doctId;
	}
	public String getDoctName() {
		return doctName;
	}
	public String getDeptId() {
		return deptId;
	}
	public String getDeptName() {
		return deptName;
	}
	public String getdName() {
		return dName;
	}
	public String getReglevlCode() {
		return reglevlCode;
	}
	public String getReglevlName() {
		return reglevlName;
	}
	public String getTotalFee() {
		return totalFee;
	}
	public String getInspectFee() {
		return inspectFee;
	}
	public String getRegFee() {
		return regFee;
	}
	public String getDiagnoseFee() {
		return diagnoseFee;
	}
	public String getSpclFee() {
		return spclFee;
	}
	public String getRegCount() {
		return regCount;
	}
	public String getPointName() {
		return pointName;
	}
	public String getPointType() {
		return pointType;
	}
	public String getPointId() {
		return pointId;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public String getNoonId() {
		return noonId;
	}
	public String getSchemaId() {
		return schemaId;
	}
	public String getSeeNo() {
		return seeNo;
	}

}
