package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.UserVisitDto;
import com.neusoft.healthcarebao.service.NetworkException;

/**
 * 住院就诊卡数据服务
 */
public interface IVisitInpatientService {

    /**
     * 获取用户的住院就诊卡
     *
     * @param accountRid 登录用户（token）
     * @param userId     就诊人用户ID
     * @return 住院就诊卡，没有时为 null
     */
    UserVisitDto GetVisitByUserRid(String accountRid, String userId) throws NetworkException;
}
