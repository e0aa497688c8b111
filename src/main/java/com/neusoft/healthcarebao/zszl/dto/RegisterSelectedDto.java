package com.neusoft.healthcarebao.zszl.dto;

/**
 * 预约挂号过程中用户已选的内容（科室、医生、排班、号源、就诊人、病种、号别），由各挂号页面共用。
 * Static screen state only; it is never read from or sent as JSON. Clear() starts a new booking:
 * the department, doctor, schedule and point become new empty objects that the screens fill, and
 * the member, entity name and register type are unset.
 * JSON: none (static screen state)
 */
public class RegisterSelectedDto {
	private static DeptDto deptDto = new DeptDto();
	private static DocDto docDto = new DocDto();
	private static RegDeptScheduleDto scheduleDto = new RegDeptScheduleDto();
	private static RegPointDto regPointDto = new RegPointDto();
	private static FamilyMemberDto familyMemberDto;
	private static String entityName;// 病种名称
	private static RegTypeDto regTypeDto;// 号别

	public static void Clear() {
		deptDto = new DeptDto();
		docDto = new DocDto();
		scheduleDto = new RegDeptScheduleDto();
		regPointDto = new RegPointDto();
		familyMemberDto = null;
		entityName = null;
		regTypeDto = null;
	}

	public static DeptDto getDeptDto() {
		return deptDto;
	}

	public static void setDeptDto(DeptDto deptDto) {
		RegisterSelectedDto.deptDto = deptDto;
	}

	public static DocDto getDocDto() {
		return docDto;
	}

	public static void setDocDto(DocDto docDto) {
		RegisterSelectedDto.docDto = docDto;
	}

	public static RegDeptScheduleDto getScheduleDto() {
		return scheduleDto;
	}

	public static void setRegPointDto(RegPointDto regPointDto) {
		RegisterSelectedDto.regPointDto = regPointDto;
	}

	public static FamilyMemberDto getFamilyMemberDto() {
		return familyMemberDto;
	}

	public static void setFamilyMemberDto(FamilyMemberDto familyMemberDto) {
		RegisterSelectedDto.familyMemberDto = familyMemberDto;
	}

	public static String getEntityName() {
		return entityName;
	}

	public static void setEntityName(String entityName) {
		RegisterSelectedDto.entityName = entityName;
	}

	public static void setRegTypeDto(RegTypeDto regTypeDto) {
		RegisterSelectedDto.regTypeDto = regTypeDto;
	}
}
