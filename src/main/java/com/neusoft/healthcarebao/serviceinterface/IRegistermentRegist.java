package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.DataLoadType;
import com.neusoft.healthcarebao.dto.RegPayDto;
import com.neusoft.healthcarebao.service.NetworkException;

import java.util.List;

/**
 * 挂号记录数据服务
 */
public interface IRegistermentRegist {

    /**
     * 获取用户的挂号预约记录
     *
     * @param accountRid 登录用户（token）
     * @param loadType   载入方式（首次载入/刷新）
     * @return 挂号预约记录，没有时为 null 或空列表
     */
    List<RegPayDto> getRegPayDtosByPatientUserID(String accountRid, DataLoadType loadType) throws NetworkException;
}
