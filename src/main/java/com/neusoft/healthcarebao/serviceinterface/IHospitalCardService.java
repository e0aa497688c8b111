package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;

/**
 * 就诊卡数据服务
 */
public interface IHospitalCardService {

    /**
     * 获取就诊卡充值的支付参数
     *
     * @param cardNoId 就诊卡ID
     * @param amount   充值金额
     * @param payWay   支付方式（"1" 支付宝，"2" 微信）
     * @return 支付参数
     */
    ResultDto<String> GetRechargePayParams(String cardNoId, String amount, String payWay) throws NetworkException;
}
