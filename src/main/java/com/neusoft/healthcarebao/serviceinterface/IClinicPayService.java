package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.cloudclinic.newcloudclinic.NotPayPrescriptionList2VO;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.zszl.dto.PrescriptionDto;
import com.neusoft.healthcarebao.zszl.dto.PrescriptionItemDto;

import java.util.List;

/**
 * 门诊缴费数据服务
 */
public interface IClinicPayService {

    /**
     * 查询缴费信息
     *
     * @param userId 用户ID
     * @return 查询结果
     * @throws NetworkException
     */
    ResultDto<List<PrescriptionDto>> queryClinicPayItemList(String userId) throws NetworkException;

    /**
     * 查询缴费信息
     *
     * @param userId 用户ID
     * @return 查询结果
     * @throws NetworkException
     */
    ResultDto<List<PrescriptionDto>> queryClinicPayItemList(String userId, String OPEN_ID, String actionType)
            throws NetworkException;


    /**
     * 门诊缴费(新)：根据处方id查询处方详细
     *
     * @param cardNo         卡号
     * @param MOT_BILL_NO    处方单号
     * @param PRESCRIPTION_ID the prescription id
     * @return 处方明细列表
     */
    ResultDto<List<PrescriptionItemDto>> queryPrescriptionItemList(String userId, String cardNo, String MOT_BILL_NO, String PRESCRIPTION_ID)
            throws NetworkException;


    /**
     * 门诊缴费(新)：获取缴费详细
     *
     * @param cardNo      卡号
     * @param medicalCode the medical code
     * @return the clinic paid detail
     */
    ResultDto<PrescriptionDto> getClinicPaidDetail(String medicalCode, String cardNo) throws NetworkException;


    /**
     * 门诊缴费(新)：缴费提交
     *
     * @param ITEM_BILL_NO 分单号
     * @return 缴费提交结果
     * @throws NetworkException
     */
    ResultDto<String> submitClinicPay(String PAY_CRADNO, String ITEM_BILL_NO) throws NetworkException;

    /**
     * 门诊缴费(新)：查询门诊处方
     *
     * @param userId 用户编号
     * @return List<NotPayPrescriptionList2VO>
     * @throws NetworkException
     */
    public List<NotPayPrescriptionList2VO> queryClinicPaidList(String userId)
            throws NetworkException;

    /**
     * 门诊缴费(新)：自助缴费退款
     *
     * @param orderId 订单号
     * @return ResultDto<String>
     * @throws NetworkException
     */
    public ResultDto<String> refundClinicPayByOneself(String orderId) throws NetworkException;


    /**
     * 返回门诊缴费前的支付参数
     *
     * @param type    支付类型
     * @param token   支付的输入缴费单号
     * @param orderId 订单编号
     * @return 底层返回的充值参数
     * @throws NetworkException
     */
    public ResultDto<String> getClinicPayParams(String token, String type, String orderId)
            throws NetworkException;

    /**
     * 门诊缴费成功通知
     *
     * @param out_trade_no 交易编号
     * @return 服务器通知结果
     * @throws NetworkException
     */
    public ResultDto<String> payClinicFeeNotify(String out_trade_no, String hospitalID, String patient_id)
            throws NetworkException;
}
