package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.zszl.dto.BalanceDto;
import com.neusoft.healthcarebao.zszl.dto.QueryCardTradeListDto;
import com.neusoft.healthcarebao.zszl.dto.QueryInpatientFeeItemListDto;
import com.neusoft.healthcarebao.zszl.dto.QueryInpatientSpendListDto;
import com.neusoft.healthcarebao.zszl.dto.QueryOutpatientFeeItemListDto;
import com.neusoft.healthcarebao.zszl.dto.QueryOutpatientSpendListDto;

import java.util.List;

/**
 * 财务信息（就诊卡余额、交易、门诊和住院费用）数据服务
 */
public interface IFinanceService {

    /**
     * 查询就诊卡余额
     *
     * @param cardId 就诊卡ID
     */
    ResultDto<BalanceDto> GetCardBalance(String cardId) throws NetworkException;

    /**
     * 查询就诊卡的交易记录
     *
     * @param cardId 就诊卡ID
     */
    ResultDto<List<QueryCardTradeListDto>> GetCardInfo(String cardId) throws NetworkException;

    /**
     * 查询住院费用（按住院日期汇总）
     *
     * @param cardId 就诊卡ID
     */
    ResultDto<List<QueryInpatientSpendListDto>> QueryInpatientSpendList(String cardId) throws NetworkException;

    /**
     * 查询某个住院日期的住院费用明细
     *
     * @param cardId       就诊卡ID
     * @param hospitalDate 住院日期
     */
    ResultDto<List<QueryInpatientFeeItemListDto>> QueryInpatientFeeItemList(String cardId, String hospitalDate)
            throws NetworkException;

    /**
     * 查询门诊费用（按处方汇总）
     *
     * @param cardId 就诊卡ID
     */
    ResultDto<List<QueryOutpatientSpendListDto>> QueryOutpatientSpendList(String cardId) throws NetworkException;

    /**
     * 查询一张门诊处方的费用明细
     *
     * @param cardId         就诊卡ID
     * @param prescriptionId 处方ID
     * @param visitUid       就诊流水号
     */
    ResultDto<List<QueryOutpatientFeeItemListDto>> QueryOutpatientFeeItemList(String cardId, String prescriptionId,
                                                                              String visitUid) throws NetworkException;
}
