package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.DataLoadType;
import com.neusoft.healthcarebao.dto.ViewDoctorInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;

import java.util.List;

/**
 * 医生数据服务
 */
public interface IDoctorService {

    /**
     * 获取专家列表
     *
     * @param hospitalId 医院ID，为 null 时取全部医院
     * @param loadType   载入方式（首次载入/刷新）
     */
    List<ViewDoctorInfoDto> getAllMasterDoctors(String hospitalId, DataLoadType loadType) throws NetworkException;

    /**
     * 获取科室的医生
     *
     * @param deptCode   科室代码
     * @param hospitalId 医院ID
     */
    List<ViewDoctorInfoDto> getDeptDoctor(String deptCode, String hospitalId) throws NetworkException;
}
