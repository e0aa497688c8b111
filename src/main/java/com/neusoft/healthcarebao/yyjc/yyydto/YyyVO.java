/*
 * Carries the same three parts as the other exam-booking payload: resource groups, one outpatient
 * observation request and its items. It adds a print-form result object and a boolean selection
 * flag. Jackson fills it from JSON and ignores unknown keys. The list setters bind to JSON keys
 * that end in "DtoList" instead of the field names. The print-form and flag properties have no key
 * annotation, so they use Jackson's default naming.
 */
package com.neusoft.healthcarebao.yyjc.yyydto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.neusoft.healthcarebao.cloudclinic.newcloudclinic.AppOutpatientObsReqDto;
import com.neusoft.healthcarebao.yyjc.wyydto.AppObsReqItemDto;
import com.neusoft.healthcarebao.yyjc.wyydto.AppResourceGroupDto;

import java.io.Serializable;
import java.util.List;

/***
 * 易预约检查实体类
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class YyyVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<AppResourceGroupDto> appResourceGroupDtos;
	private AppOutpatientObsReqDto appOutpatientObsReqDto;
	private List<AppObsReqItemDto> appObsReqItems;
	// 预约成功凭条
	private AppResultAppAppointedPrintFormDto appResultAppAppointedPrintFormDto;

	/**
	 * The field is private and the accessors are isSelect()/setSelect, so Jackson derives the
	 * property name "select" from the accessors, not "isSelect".
	 */
	private boolean isSelect;

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public List<AppResourceGroupDto> getAppResourceGroupDtos() {
		return appResourceGroupDtos;
	}

	/**
	 * Reads the list from appResourceGroupDtoList, so the field name itself is not a recognized
	 * key.
	 */
	@JsonProperty(value = "appResourceGroupDtoList")
	public void setAppResourceGroupDtos(List<AppResourceGroupDto> appResourceGroupDtos) {
		this.appResourceGroupDtos = appResourceGroupDtos;
	}

	public AppOutpatientObsReqDto getAppOutpatientObsReqDto() {
		return appOutpatientObsReqDto;
	}

	@JsonProperty(value = "appOutpatientObsReqDto")
	public void setAppOutpatientObsReqDto(AppOutpatientObsReqDto appOutpatientObsReqDto) {
		this.appOutpatientObsReqDto = appOutpatientObsReqDto;
	}

	public List<AppObsReqItemDto> getAppObsReqItems() {
		return appObsReqItems;
	}

	/**
	 * Reads the items from appObsReqItemDtoList rather than appObsReqItems.
	 */
	@JsonProperty(value = "appObsReqItemDtoList")
	public void setAppObsReqItems(List<AppObsReqItemDto> appObsReqItems) {
		this.appObsReqItems = appObsReqItems;
	}

	public AppResultAppAppointedPrintFormDto getAppResultAppAppointedPrintFormDto() {
		return appResultAppAppointedPrintFormDto;
	}

	/**
	 * Has no key annotation, so this object binds under its default property name
	 * appResultAppAppointedPrintFormDto.
	 */
	public void setAppResultAppAppointedPrintFormDto(AppResultAppAppointedPrintFormDto appResultAppAppointedPrintFormDto) {
		this.appResultAppAppointedPrintFormDto = appResultAppAppointedPrintFormDto;
	}


}
