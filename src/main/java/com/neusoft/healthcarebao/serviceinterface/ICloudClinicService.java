package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.zszl.dto.CloudClinicDto;
import com.neusoft.healthcarebao.zszl.dto.CloudClinicPostDto;
import com.neusoft.healthcarebao.zszl.dto.DeptDto;
import com.neusoft.healthcarebao.zszl.dto.DeptScheduleDto;
import com.neusoft.healthcarebao.zszl.dto.DocScheduleDto;
import com.neusoft.healthcarebao.zszl.dto.MachineScheduleDto;
import com.neusoft.healthcarebao.zszl.dto.RegDocDto;
import com.neusoft.healthcarebao.zszl.dto.RegNoticeDto;
import com.neusoft.healthcarebao.zszl.dto.ResponseCloudClinicDto;
import com.neusoft.healthcarebao.zszl.dto.SbHistoryDto;

import java.util.List;

/**
 * 云门诊数据服务
 */
public interface ICloudClinicService {

    /**
     * 在线云门诊：查询云门诊预约
     *
     * @param userId 用户ID
     * @return 查询结果
     * @throws NetworkException
     */
    ResultDto<List<CloudClinicDto>> queryCloudClinicItemList(String userId, String usreId,
                                                             int actionType) throws NetworkException;

    /**
     * 在线预约(新)：获取科室信息
     *
     * @param hospitalID 医院代码
     * @return 科室列表
     * @throws NetworkException 网络异常
     */
    ResultDto<List<DeptDto>> queryDeptList(String hospitalID) throws NetworkException;

    /**
     * 在线云门诊：查询科室排班
     *
     * @param clinicCode 门诊代码
     * @param hospitalID 医院代码
     * @return 科室排班
     * @throws NetworkException
     */
    ResultDto<List<DeptScheduleDto>> queryDeptSchedule(String hospitalID, String clinicCode)
            throws NetworkException;

    /**
     * 在线预约(新)：获取专家列表信息
     *
     * @param hospitalID 医院代码
     * @param deptCode   科室代码
     * @return 专家列表
     * @throws NetworkException 网络异常
     */
    ResultDto<List<RegDocDto>> queryDoctorList(String hospitalID, String deptCode) throws NetworkException;


    /**
     * 获取专家号源列表
     *
     * @param hospitalID 医院代码
     * @param deptCode   科室代码
     * @return 科室专家号源列表
     * @throws NetworkException 网络异常
     */
    ResultDto<List<DocScheduleDto>> queryDoctorScheduleWithVip(String hospitalID, String deptCode, String docKey, String vipType)
            throws NetworkException;

    /**
     * 获取设备排班信息
     *
     * @param weekQry   周期
     * @param timestamp 日期
     * @return 设备排班列表
     * @throws NetworkException 网络异常
     */
    ResultDto<List<MachineScheduleDto>> queryMachineSchedule(String weekQry, String timestamp)
            throws NetworkException;

    /**
     * 占用专家排班号源
     *
     * @param hospitalID  医院代码
     * @param deptCode    科室代码
     * @param date        看诊日期
     * @param periodCode  分时号
     * @return 返回挂号信息
     * @throws NetworkException 网络异常
     */
    ResultDto<String> occupyDoctorSchedulePoint(String clinicGroupId, String hospitalID,
                                                String deptCode, String docKey, String scheduleId, String date, String periodCode) throws NetworkException;

    /**
     * 占用设备排班号源
     *
     * @param userId   用户ID
     * @param scheduleId 排班编号
     * @return 查询结果
     * @throws NetworkException
     */
    ResultDto<String> occupyMachineSchedulePoint(String userId, String scheduleId, String appointDate)
            throws NetworkException;

    /**
     * 取消云门诊预约
     *
     * @param orderId 门诊编号
     * @return 取消结果
     * @throws NetworkException
     */
    ResultDto<String> cancelCloudClinic(String orderId, String hospitalId, String reason, String apt_left_period) throws NetworkException;

    /**
     * Query cloud clinic post list.
     *
     * @param userId 用户ID
     * @param deptCode 科室代码
     * @throws NetworkException
     */
    ResultDto<List<CloudClinicPostDto>> queryCloudClinicPostList(String userId, String deptCode) throws NetworkException;

    /**
     * Response cloud clinic patient.
     *
     * @param userId 用户ID
     * @throws NetworkException
     */
    ResultDto<ResponseCloudClinicDto> responseCloudClinicPatient(String userId) throws NetworkException;


    /**
     * 云门诊：获取支付参数
     *
     * @param token      用户登录token
     * @param type       支付类型
     * @param out_trade_no 交易编号
     * @param dept 科室ID
     * @return 底层返回的充值参数
     * @throws NetworkException
     */
    ResultDto<String> getRegPayParams(String token, String type, String out_trade_no, String dept)
            throws NetworkException;

    /**
     * 云门诊:支付通知
     *
     * @param out_trade_no 本地交易单号
     * @return                 返回参数
     * @throws NetworkException
     */
    ResultDto<String> getPayNotify(String out_trade_no, String hospitalID, String patient_id, String totalAamount)
            throws NetworkException;

    /**
     * 按医生姓名模糊查询专家
     *
     * @param hospitalID 医院代码
     * @param docName   关键字
     * @return          专家列表
     * @throws NetworkException
     */
    ResultDto<List<RegDocDto>> searchDoctorList(String hospitalID, String docName)
            throws NetworkException;

    /**
     * 云门诊：获取挂号须知
     *
     * @param hospitalID 医院ID
     * @param deptCode   部门代码
     * @throws NetworkException
     */
    ResultDto<RegNoticeDto> getRegNotice(String hospitalID, String deptCode) throws NetworkException;

    /**
     * 获取某日专家列表
     *
     * @param deptCode 科室代码
     * @param pcDate   日期
     * @return 专家列表
     * @throws NetworkException
     */
    ResultDto<List<RegDocDto>> queryOneDayDoctorList(String deptCode, long pcDate)
            throws NetworkException;

    /**
     * Query machine appointment list.
     *
     * @param userId the user id
     * @param patId  the patient id
     * @throws NetworkException
     */
    ResultDto<List<SbHistoryDto>> queryMachineAppointList(String userId,String patId) throws NetworkException;


    /**
     * 设备预约
     *
     * @param userId 用户ID
     * @param hospitalID 医院代码
     * @throws NetworkException
     */
    ResultDto<List<SbHistoryDto>> appointMachine(String userId, String hospitalID, String appointDate) throws NetworkException;


    /**
     * 云门诊退号
     *
     * @param orderId 门诊编号
     * @param hospitalId 医院代码
     * @return 退号结果
     * @throws NetworkException
     */
    ResultDto<String> withdrawCloudClinic(String orderId, String hospitalId, String reason, String apt_left_period) throws NetworkException;


    /**
     * 取消设备预约
     *
     * @param orderId 门诊编号
     * @param hospitalID 医院代码
     * @param roomCode 房间代码
     * @return 取消结果
     * @throws NetworkException
     */
    ResultDto<List<SbHistoryDto>> withdrawMachineAppoint(String hospitalID, String roomCode, String orderId) throws NetworkException;

}
