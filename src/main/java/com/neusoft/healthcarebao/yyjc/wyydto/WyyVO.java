/*
 * Holds an exam-booking payload that Jackson fills from JSON. The payload carries resource groups,
 * one outpatient observation request and that request's items. Unknown JSON properties are skipped
 * instead of failing the whole read. Two of the three setters bind to JSON keys that differ from
 * their field names.
 */
package com.neusoft.healthcarebao.yyjc.wyydto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.neusoft.healthcarebao.cloudclinic.newcloudclinic.AppOutpatientObsReqDto;

import java.io.Serializable;
import java.util.List;

/***
 * 预约检查实体类
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WyyVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<AppResourceGroupDto> appResourceGroupDtos;
	private AppOutpatientObsReqDto appOutpatientObsReqDto;
	private List<AppObsReqItemDto> appObsReqItems;

	public List<AppResourceGroupDto> getAppResourceGroupDtos() {
		return appResourceGroupDtos;
	}

	/**
	 * Deserialization reads this list from the key appResourceGroupDtoList, so a payload keyed by
	 * the field name appResourceGroupDtos would be skipped as unknown.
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
	 * Bound to the key appObsReqItemDtoList rather than the field name appObsReqItems.
	 */
	@JsonProperty(value = "appObsReqItemDtoList")
	public void setAppObsReqItems(List<AppObsReqItemDto> appObsReqItems) {
		this.appObsReqItems = appObsReqItems;
	}

}
