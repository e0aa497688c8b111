package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.HospitalBillDto;
import com.neusoft.healthcarebao.service.NetworkException;

import java.util.List;

/**
 * 住院费用数据服务
 */
public interface IInpatientCostService {

    /**
     * 获取用户已支付的住院账单
     *
     * @param accountRid 登录用户（token）
     */
    List<HospitalBillDto> GetPaidBillByAccountRid(String accountRid) throws NetworkException;
}
