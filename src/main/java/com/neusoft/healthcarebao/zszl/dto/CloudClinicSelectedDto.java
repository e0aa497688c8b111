package com.neusoft.healthcarebao.zszl.dto;

/**
 * 云门诊预约过程中用户已选的内容（就诊人、科室、医生、排班、号源），由各云门诊页面共用。
 * Static screen state only; it is never read from or sent as JSON. Clear() starts a new booking:
 * the department, doctor, schedule and point become new empty objects and the member is unset.
 * JSON: none (static screen state)
 */
public class CloudClinicSelectedDto {
	private static FamilyMemberDto familyMemberDto;
	private static DeptDto deptDto = new DeptDto();
	private static DocDto docDto = new DocDto();
	private static RegDeptScheduleDto scheduleDto = new RegDeptScheduleDto();
	private static RegPointDto regPointDto = new RegPointDto();

	public static void Clear() {
		familyMemberDto = null;
		deptDto = new DeptDto();
		docDto = new DocDto();
		scheduleDto = new RegDeptScheduleDto();
		regPointDto = new RegPointDto();
	}

	public static FamilyMemberDto getFamilyMemberDto() {
		return familyMemberDto;
	}

	public static void setFamilyMemberDto(FamilyMemberDto familyMemberDto) {
		CloudClinicSelectedDto.familyMemberDto = familyMemberDto;
	}

	public static DeptDto getDeptDto() {
		return deptDto;
	}

	public static DocDto getDocDto() {
		return docDto;
	}

	public static RegDeptScheduleDto getScheduleDto() {
		return scheduleDto;
	}

	public static RegPointDto getRegPointDto() {
		return regPointDto;
	}
}
