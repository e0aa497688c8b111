package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.DeptInfoIntroduceDto;
import com.neusoft.healthcarebao.service.NetworkException;

/**
 * 科室介绍数据服务
 */
public interface IDeptIntroduceService {

    /**
     * 获取科室介绍
     *
     * @param hospitalId 医院ID
     * @param deptId     科室代码
     * @return 科室介绍，没有时为 null
     */
    DeptInfoIntroduceDto getDeptInfo(String hospitalId, String deptId) throws NetworkException;
}
