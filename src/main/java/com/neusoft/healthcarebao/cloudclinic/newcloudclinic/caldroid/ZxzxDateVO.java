package com.neusoft.healthcarebao.cloudclinic.newcloudclinic.caldroid;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 在线咨询所选日期，是 AppOutpatientObsReqDto 的一个属性。No caller reads any of its values, so
 * it holds none; unknown JSON keys are ignored, as in AppOutpatientObsReqDto.
 * JSON: none read
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZxzxDateVO implements Serializable {
	private static final long serialVersionUID = 1L;
}
