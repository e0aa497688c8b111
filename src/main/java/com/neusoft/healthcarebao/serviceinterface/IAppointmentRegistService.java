package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.AppointmentStateType;
import com.neusoft.healthcarebao.dto.ConfigDto;
import com.neusoft.healthcarebao.dto.DataLoadType;
import com.neusoft.healthcarebao.dto.GuiLinDocOrderResultDto;
import com.neusoft.healthcarebao.dto.GuiLinResultDto;
import com.neusoft.healthcarebao.dto.MetNuoOrderDto;
import com.neusoft.healthcarebao.dto.RegDoctorInfoDto;
import com.neusoft.healthcarebao.dto.RegListInfoDto;
import com.neusoft.healthcarebao.dto.RegPayDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.dto.ViewDeptInfoDto;
import com.neusoft.healthcarebao.dto.ViewDoctorInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.zszl.dto.DocDto;
import com.neusoft.healthcarebao.zszl.dto.DocScheduleDto;
import com.neusoft.healthcarebao.zszl.dto.RegDeptScheduleDto;
import com.neusoft.healthcarebao.zszl.dto.RegDocDto;
import com.neusoft.healthcarebao.zszl.dto.RegHistoryDto;
import com.neusoft.healthcarebao.zszl.dto.RegInfoDto;
import com.neusoft.healthcarebao.zszl.dto.RegPointDto;
import com.neusoft.healthcarebao.zszl.dto.RegisiterQSKWayDto;
import com.neusoft.healthcarebao.zszl.dto.RegisiterWayDto;

import java.util.Date;
import java.util.List;

/**
 * 挂号数据服务
 */
public interface IAppointmentRegistService {

    /**
     * 修改预约状态
     */
    boolean modifyAppointmenState(AppointmentStateType appointmenState) throws NetworkException;

    /**
     * 设置预约单的看病日期
     */
    boolean setTakedDateTimeByMetNuoOrderId(String metNuoOrderId, String date) throws NetworkException;

    /**
     * 设置预约单的看病日期
     */
    boolean setTakedDateTimeByDoctorID(String doctorId, String date) throws NetworkException;

    /**
     * 保存预约信息
     */
    String saveAppointmentInfo(RegPayDto metNuoOrdDto) throws NetworkException;

    /**
     * 查询某用户的预约单
     */
    ResultDto<List<RegHistoryDto>> QueryOtherAppoitmentList(String user_id) throws NetworkException;

    /**
     * 调用接口取消预约
     */
    String cancelAppointmentRegist(String id, String hospital_code) throws NetworkException;

    /**
     * 根据挂号Code查询专家信息
     *
     * @param hospitalID   医院编号
     * @param departmentID 科室 ID
     * @param registDate   预约日期
     * @param doctorCode   专家 ID
     * @param schemaId     分时编号
     * @param periodCode   挂号分时时间段编号
     */
    RegDoctorInfoDto getRegDoctorByCode(String hospitalID, String departmentID, Date registDate, String doctorCode, String schemaId, String periodCode) throws NetworkException;

    /**
     * 根据deptId获取专家挂号信息
     */
    List<RegDoctorInfoDto> getRegDoctorByDepartmentID(String hospitalID, String deptId) throws NetworkException;

    /**
     * 根据科室ID和日期获取该科室专家信息
     */
    List<RegDoctorInfoDto> getRegDoctorByDepartmentIDAndDate(String hospitalID, String deptId, Date registDate) throws NetworkException;

    /**
     * 根据预约单ID获取预约挂号信息
     *
     * @return 预约挂号Dto
     */
    RegPayDto getRegPayDtoByID(String regPayDtoId) throws NetworkException;

    /**
     * 通过用户Id和载入类型，获取预约列表
     *
     * @param userId   用户ID
     * @param CardType 载入类型
     */
    List<RegPayDto> getRegPayDtosByPatientUserID(String userId, DataLoadType CardType) throws NetworkException;


    /**
     * 获取医生的出诊时间
     *
     * @param doctorCode 专家ID
     */
    List<Date> getDoctorDateByDoctorID(String hospitalID, String deptId, String doctorCode, DataLoadType loadType) throws NetworkException;

    /**
     * 根据专家ID获取部门信息
     */
    List<ViewDeptInfoDto> getDepartmentByDocotrId(String hospitalID, String doctorId, DataLoadType loadType) throws NetworkException;

    /**
     * 根据医院ID获取医院部门信息
     */
    List<ViewDeptInfoDto> getDepartmentByHospitalID(String hospitalID) throws NetworkException;

    /**
     * 在线预约(新)：获取科室信息
     *
     * @param hospitalID 医院代码
     * @return 科室列表
     * @throws NetworkException 网络异常
     */
    ResultDto<RegisiterWayDto> getDepartment(String hospitalID) throws NetworkException;

    /**
     * 在线预约(新)：获取科室信息
     *
     * @param hospitalID 医院代码
     * @return 科室列表
     * @throws NetworkException 网络异常
     */
    ResultDto<RegisiterQSKWayDto> getQSKDepartment(String hospitalID) throws NetworkException;

    /**
     * 根据一级科室获取二级科室信息
     */
    List<ViewDeptInfoDto> getDepartmentByBigDepartmentID(String hospitalID, String bigDepartmentID) throws NetworkException;

    /**
     * 根据科室ID获取该科室所有专家信息
     *
     * @param deptId 科室ID
     */
    List<ViewDoctorInfoDto> getDoctorByDepartmentID(String deptId) throws NetworkException;

    /**
     * 根据科室ID 和 挂号日期获取该科室的所有医生
     *
     * @param deptId               科室编号
     * @param SelectedRegisterDate 查询日期
     * @return 专家信息集合
     * @throws NetworkException
     */
    List<ViewDoctorInfoDto> getDoctorByDepartmentIDAndDate(String deptId, Date SelectedRegisterDate) throws NetworkException;

    /**
     * 根据专家ID和日期获取出诊时间
     */
    List<MetNuoOrderDto> getDoctorTimeByDoctorIDAndDate(String hospitalID, String deptId, String doctorID, Date date) throws NetworkException;

    /**
     * 根据专家编号获取费用
     */
    String getCostByDoctorID(String doctorCode) throws NetworkException;

    /**
     * 预支付
     *
     * @return 字符串
     */
    String payCost(String amount, String orderNo, String hospitalID, String deptNo, String doctorNo, String period) throws NetworkException;

    /**
     * 支付成功后的后续处理
     *
     * @return 字符串
     */
    String paymentSuccessSyncSubsequentTreatment(String orderNo) throws NetworkException;

    /**
     * 退费
     *
     * @return 字符串
     */
    String returnCost(String cardNo, String orderNo, String hospitalID) throws NetworkException;

    /**
     * 获取预约挂号成功提示信息
     *
     * @return 字符串
     */
    String getAppointmentRegistSuccessHintInfo(String contextString) throws NetworkException;

    /**
     * 根据登录用户获取预约提示信息
     *
     * @return 字符串
     */
    String getAppointmenHintByLoginUserId(String user_id, int forward) throws NetworkException;

    /**
     * 在线预约(新)：获取科室专家号源信息
     *
     * @param hospitalID 医院代码
     * @return 科室专家号源列表
     * @throws NetworkException 网络异常
     */
    ResultDto<List<RegDeptScheduleDto>> queryRegDeptSchedule(String hospitalID) throws NetworkException;

    /**
     * 在线预约(新)：获取专家日出诊信息
     *
     * @param hospitalID 医院代码
     * @param docKey     专家工号
     * @return 专家日出诊信息列表
     * @throws NetworkException 网络异常
     */
    ResultDto<List<DocScheduleDto>> queryDoctorSchedule(String hospitalID, String docKey)
            throws NetworkException;

    /**
     * 在线预约(新)：获取专家列表信息
     *
     * @param deptCode   科室代码
     * @param pcDate     日期
     * @return 专家列表
     * @throws NetworkException 网络异常
     */
    ResultDto<List<RegDocDto>> queryOneDayDoctorList(String deptCode, long pcDate)
            throws NetworkException;

    /**
     * 在线预约(新)：占用专家号源
     *
     * @param hospitalID  医院代码
     * @param docKey      专家工号
     * @param date        看诊日期
     * @param periodCode  分时号
     * @param registCode  挂号编号
     * @return 返回挂号信息
     * @throws NetworkException 网络异常
     */
    ResultDto<String> occupyRegPoint(String hospitalID, String docKey, String periodCode, String date, String registCode, String periodCode1, String handlerFlag) throws NetworkException;

    /**
     * 在线预约(新)：获取所有专家列表信息
     *
     * @return 专家列表
     * @throws NetworkException 网络异常
     */
    ResultDto<List<DocDto>> queryEntityItemList(String hospitalID) throws NetworkException;

    /**
     * 在线预约(新)：获取科室号源信息
     *
     * @param deptCode 科室代码
     * @param selDate  查询日期
     * @return 号源分布信息列表
     * @throws NetworkException 网络异常
     */
    ResultDto<List<RegPointDto>> queryDeptRegPoint(String deptCode, long selDate) throws NetworkException;

    /**
     * 在线预约(新)：获取专家号源信息
     *
     * @param selDate 查询日期
     * @param docKey  专家工号
     * @return 专家上下午号分布信息列表
     * @throws NetworkException 网络异常
     */
    ResultDto<List<RegPointDto>> queryDocRegPoint(String hospitalID, String docKey, long selDate) throws NetworkException;

    /**
     * 在线预约(新)：按分时编号获取专家上下午的号分布信息
     *
     * @throws NetworkException
     */
    ResultDto<List<RegPointDto>> QueryDocRegPointBySchemaID(String deptCode, String docKey, String pcDate, long schemaID) throws NetworkException;


    /**
     * 在线预约(新)：获取预约信息
     *
     * @param cardNo 就诊卡号
     * @return 预约信息
     * @throws NetworkException
     */
    List<RegListInfoDto> getRegListInfo(String userId, String cardNo, DataLoadType type) throws NetworkException;

    /**
     * 在线预约(新)：取消预约信息
     *
     * @param regId      门诊编号
     * @param appId      门诊编号
     * @param cancelType 取消类型
     * @return 取消结果
     * @throws NetworkException
     */
    ResultDto<String> cancelReg(String regId, String appId, String cancelType, String hospitalId) throws NetworkException;

    /**
     * 获取可预约日期
     *
     * @throws NetworkException
     */
    List<Date> getDateByDepartmentID(String contextStr, String registDate, DataLoadType registDateStr)
            throws NetworkException;

    /**
     * 在线预约(新)：查询预约信息
     *
     * @param userId 用户ID
     * @return 查询结果
     * @throws NetworkException
     */
    ResultDto<List<RegHistoryDto>> queryRegList(String userId) throws NetworkException;

    /**
     * 在线预约(新)：获取预约单详细信息
     *
     * @param appId 门诊编号
     * @return 查询结果
     * @throws NetworkException
     */
    ResultDto<RegInfoDto> queryRegInfo(String appId) throws NetworkException;

    /**
     * 预约挂号：预约退号
     *
     * @param userId     用户的ID
     * @return 退号结果
     * @throws NetworkException
     */
    ResultDto<String> withdrawReg(String userId, String appId, String regyCardNo,
                                  String fullTimeFlag, String doctorCode) throws NetworkException;


    /**
     * 在线预约(新)：专家列表
     *
     * @param hospitalID 医院代码
     * @param deptCode   科室代码
     * @return 科室专家号源列表
     * @throws NetworkException 网络异常
     */
    GuiLinDocOrderResultDto queryQSKDoctorList(String hospitalID, String deptCode) throws NetworkException;

    /**
     * 在线预约(新)：专家号源列表
     *
     * @param deptCode   科室代码
     * @return 科室专家号源列表
     * @throws NetworkException 网络异常
     */
    GuiLinDocOrderResultDto queryDoctorList(String deptCode) throws NetworkException;

    /**
     * 在线预约(新)：按医生姓名搜索专家
     *
     * @param docName 医生姓名
     * @return 专家列表
     * @throws NetworkException 网络异常
     */
    GuiLinDocOrderResultDto searchDoctorList(String docName) throws NetworkException;

    /**
     * 获取预约科室出诊时间
     *
     * @param deptCode 科室代码
     * @throws NetworkException 网络异常
     */
    GuiLinResultDto queryDeptSchedule(String deptCode) throws NetworkException;

    /**
     * 挂号支付预下单
     *
     * @throws NetworkException
     */
    ResultDto<String> getRegPayParams(String userId, String outTradeNo, String hospitalId, String doctorCode)
            throws NetworkException;

    /**
     * 挂号支付预下单
     *
     * @throws NetworkException
     */
    ResultDto<String> getRegPayParamsFullTime(String userId, String code, String orderId, String hospitalId, String doctorCode)
            throws NetworkException;

    /**
     * 支付成功通知
     */
    ResultDto<String> getPayRegNotify(String orderId, String hospitalID, String payWay)
            throws NetworkException;


    /**
     * 查询挂号充值项目
     */
    List<ConfigDto> getInternetPayDto() throws NetworkException;

    /**
     * 查询挂号失败退款原因
     */
    List<ConfigDto> getReturnReason() throws NetworkException;

    /**
     * 提交订单并获取支付流水号
     *
     * @throws NetworkException
     */
    String submitOrderAndGetTn(String orderId) throws NetworkException;
}
