package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.ViewDeptInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;

import java.util.List;

/**
 * 科室数据服务
 */
public interface IDeptService {

    /**
     * 获取医院的全部科室
     *
     * @param hospitalId 医院ID（HIS 医院编号）
     */
    List<ViewDeptInfoDto> getAllDepts(String hospitalId) throws NetworkException;

    /**
     * 按科室名称搜索医院的科室
     *
     * @param hospitalId 医院ID
     * @param deptName   科室名称（部分）
     */
    List<ViewDeptInfoDto> getDeptsByName(String hospitalId, String deptName) throws NetworkException;
}
