package com.neusoft.healthcarebao.dto;

/**
 * 科室可用医生查询（QueryAvailableEmplByDeptIdDto.data）的一项。No caller reads any of its
 * values, so it holds none.
 * JSON: none read
 */
public class QueryAvailableEmplByDeptIdVO {
}
