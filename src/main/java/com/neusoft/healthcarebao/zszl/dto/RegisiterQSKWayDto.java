/*
 * Wraps a department list for booking by department. The whole JSON array is re-serialized and
 * handed to DeptDto.parseList, and parse reads the input through the inherited array helper.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 按科室预约时的科室列表
 */
public class RegisiterQSKWayDto extends DtoBase {

    public List<DeptDto> dept;

    public List<DeptDto> getDept() {
        return dept;
    }

    public void setDept(List<DeptDto> dept) {
        this.dept = dept;
    }

    @Override
    public void getJsonValue(JSONArray obj) throws JSONException {
        super.getJsonValue(obj);
        setDept(DeptDto.parseList(obj.toString()));
    }

    public static RegisiterQSKWayDto parse(String str) {
        return parseArray(str, RegisiterQSKWayDto.class);
    }
}
