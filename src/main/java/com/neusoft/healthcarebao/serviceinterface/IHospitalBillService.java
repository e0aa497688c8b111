package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.HospitalBillDto;
import com.neusoft.healthcarebao.service.NetworkException;

import java.util.List;

/**
 * 检查检验等待缴费账单数据服务
 */
public interface IHospitalBillService {

    /**
     * 获取一次就诊的待缴费账单
     *
     * @param accountRid 登录用户（token）
     * @param visitId    就诊号
     */
    List<HospitalBillDto> GetUnpaidBillByVisitId(String accountRid, String visitId) throws NetworkException;

    /**
     * 获取账单的明细项目
     *
     * @param accountRid 登录用户（token）
     * @param billRid    账单单号
     */
    List<HospitalBillDto> GetBillItemByBillRid(String accountRid, String billRid) throws NetworkException;

    /**
     * 获取账单的支付宝支付参数（订单信息字符串）
     *
     * @param accountRid 登录用户（token）
     * @param billRid    账单单号
     */
    String GetPaymentInfo(String accountRid, String billRid) throws NetworkException;

    /**
     * 支付成功后同步对账
     *
     * @param billRid    账单单号
     * @param paymentWay 支付方式（PaymentWayType 的 value）
     * @param accountRid 登录用户（token）
     * @return 对账结果，含 "null" 时表示对账尚未完成
     */
    String PaymentSuccessSyncSubsequentTreatment(String billRid, String paymentWay, String accountRid)
            throws NetworkException;
}
