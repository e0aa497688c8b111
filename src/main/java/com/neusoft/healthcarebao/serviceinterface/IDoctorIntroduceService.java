package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.DoctorInfoIntroduceDto;
import com.neusoft.healthcarebao.service.NetworkException;

/**
 * 专家介绍数据服务
 */
public interface IDoctorIntroduceService {

    /**
     * 获取专家介绍
     *
     * @param hospitalId 医院ID
     * @param doctorId   专家ID
     * @return 专家介绍，没有时为 null
     */
    DoctorInfoIntroduceDto getDoctorInfo(String hospitalId, String doctorId) throws NetworkException;
}
