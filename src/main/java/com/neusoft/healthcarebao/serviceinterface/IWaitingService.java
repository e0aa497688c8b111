package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.zszl.dto.WaitingInfoDto;

import java.util.List;

/**
 * 候诊排队数据服务
 */
public interface IWaitingService {

    /**
     * 查询就诊卡的候诊排队信息
     *
     * @param cardNoId 就诊卡ID
     */
    ResultDto<List<WaitingInfoDto>> getWaitingInfo(String cardNoId) throws NetworkException;
}
