package com.neusoft.healthcarebao.cloudclinic.newcloudclinic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.neusoft.healthcarebao.cloudclinic.newcloudclinic.caldroid.ZxzxDateVO;

import java.io.Serializable;

import org.json.JSONArray;

/**
 * <p>Title: (云门诊——预约挂号信息响应的实体类)</p>
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class AppOutpatientObsReqDto implements Serializable {
	
	/**
	 * Kept fixed so instances serialized before a field change still read back; a different value
	 * makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String currentStateDateTime; // 修改时间
	/**
	 * Kept as a String; compare with "0".equals / "1".equals rather than parsing.
	 */
	private String confirmToAppoint; //0未关闭，1已经关闭

	private String appointDate;
	private String reqDeptName;

	private String recipeNo;

	private String medicalSerialNo;
	private String combNo;//用于医生门诊推送的申请单的检查类型
	/**
	 * Also a String flag, checked the same way as confirmToAppoint.
	 */
	private String registerFlag;// 0=可以挂号,1=不可以挂号
	private String execHisDeptCode;
	
	/**
	 * Counts arrive as Strings; nothing here parses them, so a null or non-numeric value passes
	 * through as is.
	 */
	private String appointChangedFrequencyNum;
	
	/**
	 * The capitalised field still maps to the property appointChangedSurplusNum, since Jackson
	 * names it from the getter and setter.
	 */
	private String AppointChangedSurplusNum;
	
	private String obsType;//预约单类别

	private String priceAmount;

	/**
	 * These accessors read and write PriceAmount, declared below, so the JSON property priceAmount
	 * lands in that field through the setter.
	 */
	public String getPriceAmount() {
		return PriceAmount;
	}

	public void setPriceAmount(String priceAmount) {
		PriceAmount = priceAmount;
	}
	private String PriceAmount;//检查服务费
	
	public String getObsType() {
		return obsType;
	}

	public void setObsType(String obsType) {
		this.obsType = obsType;
	}

	private JSONArray moOrders;

	public JSONArray getMoOrders() {
		return moOrders;
	}

	public void setMoOrders(JSONArray moOrders) {
		this.moOrders = moOrders;
	}
	
	private String oldAppointDate;
	
	public String getOldAppointDate() {
		return oldAppointDate;
	}

	public void setOldAppointDate(String oldAppointDate) {
		this.oldAppointDate = oldAppointDate;
	}

	public String getAppointChangedSurplusNum() {
		return AppointChangedSurplusNum;
	}

	public void setAppointChangedSurplusNum(String appointChangedSurplusNum) {
		AppointChangedSurplusNum = appointChangedSurplusNum;
	}

	public String getAppointChangedFrequencyNum() {
		return appointChangedFrequencyNum;
	}

	public void setAppointChangedFrequencyNum(String appointChangedFrequencyNum) {
		this.appointChangedFrequencyNum = appointChangedFrequencyNum;
	}

	private String idReqDesc;
	private String idResourceGroup;

	public String getIdReqDesc() {
		return idReqDesc;
	}

	public void setIdReqDesc(String idReqDesc) {
		this.idReqDesc = idReqDesc;
	}

	public String getIdResourceGroup() {
		return idResourceGroup;
	}

	public void setIdResourceGroup(String idResourceGroup) {
		this.idResourceGroup = idResourceGroup;
	}

	public String getMedicalSerialNo() {
		return medicalSerialNo;
	}

	public void setMedicalSerialNo(String medicalSerialNo) {
		this.medicalSerialNo = medicalSerialNo;
	}

	private String patientName;
	private String sexName;// 性别
	private String birthday;
	private String age;
	private String mailingAddress;// 通讯地址
	private String phoneNo;// 联系电话
	private String mainDiagnosis; // 主要诊断/需求描述

	private String reqDatetime;
	private String chiefComplaint;
	private String presentHistory;
	private String pastIllness;
	private String allergicHistory;
	private String physicalExamication;
	private String assistExamication;
	private String attention;
	private String note;

	private String reqStatus; // 申请单状态
	private String reqExecStatus; // 执行状态
	private String reqPrintMark; // 生成申请单打印标识
	private String reqGuidePrintMark; // 生成检验检查导检单打印标识
	private String reqStatusName; // 申请单状态
	private String reqExecStatusName; // 执行状态名称
	
	private String seeNo;//看诊编号
	private String clinicCardNo;//就诊卡号

	private String observationResourceId;// 预约资源号
	private String requisition;
	private String openFlag;
	private String moOrder;
	private String execDeptCode;
	
	public String getExecDeptCode() {
		return execDeptCode;
	}

	public void setExecDeptCode(String execDeptCode) {
		this.execDeptCode = execDeptCode;
	}
	private String reqDocCode; // 申请医生代码
	private String reqDocName;// 申请医生姓名
	private String reqDeptCode; // 申请科室代码
	private String time;
	private ZxzxDateVO zxzxDateVO;
	/**
	 * A primitive, so it reads 0 when never set, while every String field here reads null.
	 */
	private int color;
	private String id;
	private String title;

	/**
	 * @description: 申请医生名称
	 * @return: String
	 */
	public String getReqDocName() {
		return reqDocName;
	}

	/**
	 * @description: 申请医生名称
	 * @param reqDocName
	 * @return: void
	 */
	public void setReqDocName(String reqDocName) {
		this.reqDocName = reqDocName;
	}

	/**
	 * @description: 申请医生代码
	 * @return: String
	 */

	public String getReqDocCode() {
		return reqDocCode;
	}

	/**
	 * @description: 申请医生代码
	 * @param reqDocCode
	 * @return: void
	 */
	public void setReqDocCode(String reqDocCode) {
		this.reqDocCode = reqDocCode;
	}

	/**
	 * @description: 申请科室代码
	 * @return: String
	 */
	public String getReqDeptCode() {
		return reqDeptCode;
	}

	/**
	 * @description: 申请科室代码
	 * @param reqDeptCode
	 * @return: void
	 */
	public void setReqDeptCode(String reqDeptCode) {
		this.reqDeptCode = reqDeptCode;
	}

	/**
	 * @description: 执行科室HIS名称
	 * @return: String
	 */
	public String getExecHisDeptName() {
		return execHisDeptName;
	}

	/**
	 * @description: 执行科室HIS名称
	 * @param execHisDeptName
	 * @return: void
	 */
	public void setExecHisDeptName(String execHisDeptName) {
		this.execHisDeptName = execHisDeptName;
	}

	private String execHisDeptName;

	/**
	 * @description: 执行科室HIS代码
	 * @return: String
	 */
	public String getExecHisDeptCode() {
		return execHisDeptCode;
	}

	/**
	 * @description: 执行科室HIS代码
	 * @param execHisDeptCode
	 * @return: void
	 */
	public void setExecHisDeptCode(String execHisDeptCode) {
		this.execHisDeptCode = execHisDeptCode;
	}

	/**
	 * @description: 是否可挂号
	 * @return: String
	 */
	public String getRegisterFlag() {
		return registerFlag;
	}

	/**
	 * @description: 是否可挂号
	 * @param registerFlag
	 * @return: void
	 */

	public void setRegisterFlag(String registerFlag) {
		this.registerFlag = registerFlag;
	}

	public String getMoOrder() {
		return moOrder;
	}

	public void setMoOrder(String moOrder) {
		this.moOrder = moOrder;
	}

	public String getConfirmToAppoint() {
		return confirmToAppoint;
	}

	public void setConfirmToAppoint(String confirmToAppoint) {
		this.confirmToAppoint = confirmToAppoint;
	}

	/**
	 * @description: 预约单打印标记
	 * @return: String
	 */
	public String getOpenFlag() {
		return openFlag;
	}

	/**
	 * @description: 预约单打印标记
	 * @param openFlag
	 * @return: void
	 */
	public void setOpenFlag(String openFlag) {
		this.openFlag = openFlag;
	}

	/**
	 * @description: 预约资源号
	 * @return: String
	 */
	public String getObservationResourceId() {
		return observationResourceId;
	}

	/**
	 * @description: 预约资源号
	 * @param observationResourceId
	 * @return: void
	 */
	public void setObservationResourceId(String observationResourceId) {
		this.observationResourceId = observationResourceId;
	}

	/**
	 * @description: 就诊卡号
	 * @return: String
	 */
	public String getClinicCardNo() {
		return clinicCardNo;
	}

	/**
	 * @description: 就诊卡号
	 * @param clinicCardNo
	 * @return: void
	 */
	public void setClinicCardNo(String clinicCardNo) {
		this.clinicCardNo = clinicCardNo;
	}

	/**
	 * @description: 看诊编号
	 * @return: String
	 */
	public String getSeeNo() {
		return seeNo;
	}

	/**
	 * @description: 看诊编号
	 * @param seeNo
	 * @return: void
	 */
	public void setSeeNo(String seeNo) {
		this.seeNo = seeNo;
	}

	/**
	 * @description: 处方号
	 * @return: String
	 */
	public String getRecipeNo() {
		return recipeNo;
	}

	/**
	 * @description: 处方号
	 * @param recipeNo
	 * @return: void
	 */
	public void setRecipeNo(String recipeNo) {
		this.recipeNo = recipeNo;
	}

	public String getCombNo() {
		return combNo;
	}

	public void setCombNo(String combNo) {
		this.combNo = combNo;
	}

	/**
	 * @description: 当前状态修改时间
	 * @return: String
	 */
	public String getCurrentStateDateTime() {
		return currentStateDateTime;
	}

	/**
	 * @description: 当前状态修改时间
	 * @param currentStateDateTime
	 * @return: void
	 */
	public void setCurrentStateDateTime(String currentStateDateTime) {
		this.currentStateDateTime = currentStateDateTime;
	}

	/**
	 * @description: 申请单状态名称
	 * @return: String
	 */
	public String getReqStatusName() {
		return reqStatusName;
	}

	/**
	 * @description: 申请单状态名称
	 * @param reqStatusName
	 * @return: void
	 */
	public void setReqStatusName(String reqStatusName) {
		this.reqStatusName = reqStatusName;
	}

	/**
	 * @description: 执行状态名称
	 * @return: String
	 */
	public String getReqExecStatusName() {
		return reqExecStatusName;
	}

	/**
	 * @description: 执行状态名称
	 * @param reqExecStatusName
	 * @return: void
	 */
	public void setReqExecStatusName(String reqExecStatusName) {
		this.reqExecStatusName = reqExecStatusName;
	}

	/**
	 * @description: 申请单状态
	 * @return: String
	 */
	public String getReqStatus() {
		return reqStatus;
	}

	/**
	 * @description: 申请单状态
	 * @param reqStatus
	 * @return: void
	 */

	public void setReqStatus(String reqStatus) {
		this.reqStatus = reqStatus;
	}

	/**
	 * @description: 执行状态
	 * @return: String
	 */
	public String getReqExecStatus() {
		return reqExecStatus;
	}

	/**
	 * @description: 执行状态
	 * @param reqExecStatus
	 * @return: void
	 */
	public void setReqExecStatus(String reqExecStatus) {
		this.reqExecStatus = reqExecStatus;
	}

	/**
	 * @description: 生成申请单打印标识
	 * @return: String
	 */

	public String getReqPrintMark() {
		return reqPrintMark;
	}

	/**
	 * @description: 生成申请单打印标识
	 * @param reqPrintMark
	 * @return: void
	 */
	public void setReqPrintMark(String reqPrintMark) {
		this.reqPrintMark = reqPrintMark;
	}

	/**
	 * @description: 生成检验检查导检单打印标识
	 * @return: String
	 */
	public String getReqGuidePrintMark() {
		return reqGuidePrintMark;
	}

	/**
	 * @description: 生成检验检查导检单打印标识
	 * @param reqGuidePrintMark
	 * @return: void
	 */
	public void setReqGuidePrintMark(String reqGuidePrintMark) {
		this.reqGuidePrintMark = reqGuidePrintMark;
	}

	/**
	 * @description: 申请科室名称
	 * @return: String
	 */
	public String getReqDeptName() {
		return reqDeptName;
	}

	/**
	 * @description: 申请科室名称
	 * @param reqDeptName
	 * @return: void
	 */
	public void setReqDeptName(String reqDeptName) {
		this.reqDeptName = reqDeptName;
	}

	/**
	 * @description: 申请日期和时间
	 * @return: String
	 */
	public String getReqDatetime() {
		return reqDatetime;
	}

	/**
	 * @description: 申请日期和时间
	 * @param reqDatetime
	 * @return: void
	 */
	public void setReqDatetime(String reqDatetime) {
		this.reqDatetime = reqDatetime;
	}

	/**
	 * @description: 主诉
	 * @return: String
	 */
	public String getChiefComplaint() {
		return chiefComplaint;
	}

	/**
	 * @description: 主诉
	 * @param chiefComplaint
	 * @return: void
	 */
	public void setChiefComplaint(String chiefComplaint) {
		this.chiefComplaint = chiefComplaint;
	}

	/**
	 * @description: 现病史
	 * @return: String
	 */
	public String getPresentHistory() {
		return presentHistory;
	}

	/**
	 * @description: 现病史
	 * @param presentHistory
	 * @return: void
	 */
	public void setPresentHistory(String presentHistory) {
		this.presentHistory = presentHistory;
	}

	/**
	 * @description: 既往病史
	 * @return: String
	 */
	public String getPastIllness() {
		return pastIllness;
	}

	/**
	 * @description: 既往病史
	 * @param pastIllness
	 * @return: void
	 */
	public void setPastIllness(String pastIllness) {
		this.pastIllness = pastIllness;
	}

	/**
	 * @description: 过敏史
	 * @return: String
	 */
	public String getAllergicHistory() {
		return allergicHistory;
	}

	/**
	 * @description: 过敏史
	 * @param allergicHistory
	 * @return: void
	 */
	public void setAllergicHistory(String allergicHistory) {
		this.allergicHistory = allergicHistory;
	}

	/**
	 * @description: 体格检查
	 * @return: String
	 */
	public String getPhysicalExamication() {
		return physicalExamication;
	}

	/**
	 * @description: 体格检查
	 * @param physicalExamication
	 * @return: void
	 */
	public void setPhysicalExamication(String physicalExamication) {
		this.physicalExamication = physicalExamication;
	}

	/**
	 * @description: 辅助检查
	 * @return: String
	 */
	public String getAssistExamication() {
		return assistExamication;
	}

	/**
	 * @description: 辅助检查
	 * @param assistExamication
	 * @return: void
	 */
	public void setAssistExamication(String assistExamication) {
		this.assistExamication = assistExamication;
	}

	/**
	 * @description: 申请注意
	 * @return: String
	 */
	public String getAttention() {
		return attention;
	}

	/**
	 * @description: 申请注意
	 * @param attention
	 * @return: void
	 */
	public void setAttention(String attention) {
		this.attention = attention;
	}

	/**
	 * @description: 申请病历备注
	 * @return: String
	 */
	public String getNote() {
		return note;
	}

	/**
	 * @description: 申请病历备注
	 * @param note
	 * @return: void
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * @description: 患者姓名
	 * @return: String
	 */
	public String getPatientName() {
		return patientName;
	}

	/**
	 * @description: 患者姓名
	 * @param patientName
	 * @return: void
	 */
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	/**
	 * @description: 性别
	 * @return: String
	 */
	public String getSexName() {
		return sexName;
	}

	/**
	 * @description: 性别
	 * @param sexName
	 * @return: void
	 */
	public void setSexName(String sexName) {
		this.sexName = sexName;
	}

	/**
	 * @description: 出生日期
	 * @return: String
	 */
	public String getBirthday() {
		return birthday;
	}

	/**
	 * @description: 出生日期
	 * @param birthday
	 * @return: void
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * @description: 年龄
	 * @return: String
	 */
	public String getAge() {
		return age;
	}

	/**
	 * @description: 年龄
	 * @param age
	 * @return: void
	 */
	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * @description: 居住地址
	 * @return: String
	 */
	public String getMailingAddress() {
		return mailingAddress;
	}

	/**
	 * @description: 居住地址
	 * @param mailingAddress
	 * @return: void
	 */
	public void setMailingAddress(String mailingAddress) {
		this.mailingAddress = mailingAddress;
	}

	/**
	 * @description: 联系方式
	 * @return: String
	 */
	public String getPhoneNo() {
		return phoneNo;
	}

	/**
	 * @description: 联系方式
	 * @param phoneNo
	 * @return: void
	 */
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	/**
	 * @description: 主诊断
	 * @return: String
	 */
	public String getMainDiagnosis() {
		return mainDiagnosis;
	}

	/**
	 * @description: 主诊断
	 * @param mainDiagnosis
	 * @return: void
	 */
	public void setMainDiagnosis(String mainDiagnosis) {
		this.mainDiagnosis = mainDiagnosis;
	}

	/**
	 * A no-argument constructor lets Jackson create the object before filling it through setters;
	 * adding other constructors needs this one kept.
	 */
	public AppOutpatientObsReqDto() {

	}

	/**
	 * @description: 预约检查号
	 * @return: String
	 */
	public String getRequisition() {
		return requisition;
	}

	/**
	 * @description: 预约检查号
	 * @param requisition
	 * @return: void
	 */
	public void setRequisition(String requisition) {
		this.requisition = requisition;
	}

	public ZxzxDateVO getZxzxDateVO() {
		return zxzxDateVO;
	}

	public void setZxzxDateVO(ZxzxDateVO zxzxDateVO) {
		this.zxzxDateVO = zxzxDateVO;
	}

	public String getAppointDate() {
		return appointDate;
	}

	public void setAppointDate(String appointDate) {
		this.appointDate = appointDate;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
