package com.neusoft.healthcarebao.appuser;

import java.io.Serializable;

/**
 * Passed between activities as a Serializable extra. Every field is a String, so
 * FamilyMemberFastDitalActivity parses dateOfBirth with Long.valueOf.
 */
public class FamilyMemberFastVO implements Serializable{

	/**
	 * 快速添加vo
	 */
	private static final long serialVersionUID = 1L;
	
	public String cardNo;//住院号
	
	public String name;//姓名
	
	public String idCardNo;//身份证
	
	public String phone;//手机号
	
	public String gender;//性别
	
	public String dateOfBirth;//出生日期
	
	public String address;//地址
	
	public String hospitalCardNo;//就诊卡号
	
	public String status;//状态
	
	public String cardNoPassword;//就诊密码
	
	public String medicalRecordNo;//病历号
	
	public String hospitalIndexNo;//院内序号
}
