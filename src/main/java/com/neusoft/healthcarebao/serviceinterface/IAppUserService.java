package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.zszl.dto.AddCardNoDto;
import com.neusoft.healthcarebao.zszl.dto.CardDto;
import com.neusoft.healthcarebao.zszl.dto.CardInfoDto;
import com.neusoft.healthcarebao.zszl.dto.CardNoDto;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.LoginDto;
import com.neusoft.healthcarebao.zszl.dto.TemporaryCardNoDto;
import com.neusoft.healthcarebao.zszl.dto.UserDto;

import java.util.List;

/**
 * 用户相关的数据服务
 */
public interface IAppUserService {


    /**
     * 添加就诊卡/社保卡
     */
    ResultDto<String> AddCardNo(String userId, AddCardNoDto cardDto) throws NetworkException;

    /**
     * 删除就诊卡/社保卡
     */
    ResultDto<String> DeleteCardNo(String userId, String cardNo, String SYSTEM_TYPE) throws NetworkException;

    /**
     * 设置默认就诊卡/社保卡
     */
    ResultDto<String> SetDefaultCardNo(String userId, String cardNo, String SYSTEM_TYPE) throws NetworkException;

    /**
     * 查询卡信息
     */
    ResultDto<CardInfoDto> GetHospitalCard(String cardNoType, String cardNo) throws NetworkException;

    /**
     * 新增就诊人
     */
    ResultDto<String> AddFamilyMember(FamilyMemberDto newMember, String user_id) throws NetworkException;

    /**
     * 修改就诊人信息
     */
    ResultDto<String> ModifyFamilyMember(FamilyMemberDto newMember, String user_id) throws NetworkException;

    /**
     * 删除就诊人员信息
     */
    ResultDto<String> DeleteFamilyMember(String userId, String memberId, String cardNo) throws NetworkException;

    /**
     * 找回密码
     */
    ResultDto<String> FindPassword(String user_name, String idcard, String mobile, String verify_number)
            throws NetworkException;

    /**
     * 查询就诊卡/社保卡列表
     *
     * @return 列表
     */
    ResultDto<List<CardNoDto>> GetCardNoList(String userId) throws NetworkException;

    /**
     * 根据用户id，获取就诊人列表信息
     *
     * @param USER_ID 用户id
     * @return 就诊人列表
     */
    ResultDto<List<FamilyMemberDto>> GetFamilyMemberList(String USER_ID, String cardNos) throws NetworkException;

    /**
     * 获取找回密码验证码
     */
    ResultDto<String> GetFindPwdVerify(String mobile) throws NetworkException;

    /**
     * 创建本人以外的就诊卡，查询验证
     */
    ResultDto<String> GetTemporaryCardNo(String userId, TemporaryCardNoDto cardInfoDto) throws NetworkException;


    /**
     * 获取用户信息
     */
    ResultDto<UserDto> GetUserAccount(String userId) throws NetworkException;

    /**
     * 获取验证码
     */
    ResultDto<String> GetVerifyNumber(String mobile) throws NetworkException;

    /**
     * 获取弱密码列表
     */
    ResultDto<String> GetWeakPasswordList() throws NetworkException;

    /**
     * 登录
     */
    ResultDto<LoginDto> Login(String user_name, String password, int loginType, String cid) throws NetworkException;

    /**
     * 退出登录
     */
    ResultDto<String> Logout(String USER_ID) throws NetworkException;


    /**
     * 修改手机号码
     */
    ResultDto<String> ModifyMobileNumber(String user_name, String mobile_number, String mobile, String verifyCode)
            throws NetworkException;

    /**
     * 用户修改密码接口
     */
    ResultDto<String> ModifyPassword(String user_name, String mobile_number, String idcard) throws NetworkException;

    /**
     * 查询就诊人的卡列表
     *
     * @param member 就诊人
     * @param type   查询类型
     */
    ResultDto<List<CardDto>> QueryEllipsisHospitalCard(FamilyMemberDto member, String type) throws NetworkException;

    /**
     * 签到
     */
    ResultDto<String> SignIn(String user_id, String hospital_code, String address, String id) throws NetworkException;
}
