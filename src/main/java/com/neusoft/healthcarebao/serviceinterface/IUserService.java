package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.PwdRecieveType;
import com.neusoft.healthcarebao.dto.LoginInfoDto;
import com.neusoft.healthcarebao.dto.UserIndexDto;
import com.neusoft.healthcarebao.dto.UserInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;

import java.util.List;

/**
 * 用户账号（注册、登录、找回密码、个人信息、病历号）数据服务
 */
public interface IUserService {

    /**
     * 登录
     *
     * @param loginName 登录名（手机号或用户名）
     * @param pwd       MD5 后的密码
     * @return 登录结果；失败时 accessToken 为错误码，无应答时为 null
     */
    LoginInfoDto Login(String loginName, String pwd) throws NetworkException;

    /**
     * 查询登录名是否已被使用
     *
     * @param loginId 登录名
     * @return 已存在时为 true
     */
    boolean GetUserIDIsExist(String loginId) throws NetworkException;

    /**
     * 手机注册：获取验证码
     *
     * @param mobile 手机号码
     * @param count  本次是第几次获取
     * @return 服务器应答的 JSON 文本（{"msgCode","msg","data"}，data 为 PhoneVerificationCodeDto）
     */
    String getMobileRegVerifyNumber(String mobile, int count) throws NetworkException;

    /**
     * 手机注册：保存用户信息
     *
     * @param userInfo 用户信息（memo 为验证码，Id 为验证码的业务信息 sig）
     * @return 服务器应答的 JSON 文本；msgCode 0 表示注册成功，无应答时为 "-1"
     */
    String RegSaveUserInfo(UserInfoDto userInfo) throws NetworkException;

    /**
     * 按登录名和身份证号找回密码
     *
     * @param loginId 登录名
     * @param idCard  身份证号（大写）
     * @return 显示给用户的结果文本，失败时为 null 或空
     */
    String FindPasswordByUserIdCart(String loginId, String idCard) throws NetworkException;

    /**
     * 按真实姓名和手机号找回密码，新密码发到手机或注册时的电子邮件
     *
     * @param realName    真实姓名
     * @param mobile      手机号码
     * @param recieveType 接收方式（手机/电子邮件）
     * @return 服务器应答的 JSON 文本；邮件方式下 data 为 "-1" 表示注册时未填写电子邮件
     */
    String FindPasswordByMobile(String realName, String mobile, PwdRecieveType recieveType) throws NetworkException;

    /**
     * 修改登录名
     *
     * @param userId    用户ID
     * @param loginName 新登录名
     * @return 服务器应答的 JSON 文本，失败时为错误码（如 "-3"）
     */
    String modifyLoginName(String userId, String loginName) throws NetworkException;

    /**
     * 修改电子邮件
     *
     * @param userId 用户ID
     * @param email  新电子邮件
     * @return 是否成功
     */
    boolean modifyEmail(String userId, String email) throws NetworkException;

    /**
     * 修改通讯地址
     *
     * @param userId       用户ID
     * @param country      国家
     * @param provinceCode 省代码
     * @param cityCode     市代码
     * @param districtCode 区代码
     * @param address      详细地址
     * @return 是否成功
     */
    boolean modifyAddress(String userId, String country, String provinceCode, String cityCode,
                          String districtCode, String address) throws NetworkException;

    /**
     * 修改头像、证件号码、姓名和与主账号关系
     *
     * @param userId           用户ID
     * @param avatarId         头像名称
     * @param idenno           身份证号
     * @param realName         姓名
     * @param relationship     关系名称
     * @param relationshipCode 关系代码
     * @return 是否成功
     */
    boolean modifyPersonalInfo(String userId, String avatarId, String idenno, String realName,
                               String relationship, String relationshipCode) throws NetworkException;

    /**
     * 为用户添加病历号
     *
     * @param userId          用户ID
     * @param patientId       病历号
     * @param hospitalId      医院ID
     * @param defaultUsedFlag 是否默认使用（"1" 为默认）
     * @param patientType     病历号类型，调用方传空（门诊）
     * @param memo            备注，调用方传空
     * @return "true" 表示成功
     */
    String saveUserIndex(String userId, String patientId, String hospitalId, String defaultUsedFlag,
                         String patientType, String memo) throws NetworkException;

    /**
     * 修改病历号记录（病历号、是否默认使用）
     *
     * @param id              病历号记录ID
     * @param patientId       病历号
     * @param defaultUsedFlag 是否默认使用（"1" 为默认）
     * @param memo            备注，调用方传空
     * @param userId          用户ID
     * @return "true" 表示成功
     */
    String modifyUserIndex(String id, String patientId, String defaultUsedFlag, String memo, String userId)
            throws NetworkException;

    /**
     * 删除病历号记录
     *
     * @param id 病历号记录ID
     * @return "true" 表示成功
     */
    String delUserIndex(String id) throws NetworkException;

    /**
     * 用户的病历号记录
     *
     * @param userId 用户ID
     * @return 病历号记录，没有时为空表
     */
    List<UserIndexDto> getUserIndexList(String userId) throws NetworkException;
}
