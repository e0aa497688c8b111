package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.UserVisitDto;
import com.neusoft.healthcarebao.service.NetworkException;

/**
 * 门诊就诊卡数据服务
 */
public interface IVisitService {

    /**
     * 获取用户绑定的门诊就诊卡
     *
     * @param accountRid 登录用户（token）
     * @param userId     就诊人用户ID
     * @return 就诊卡，没有时为 null
     */
    UserVisitDto getVisitbyUserRid(String accountRid, String userId) throws NetworkException;

    /**
     * 为用户绑定一张已有的就诊卡
     *
     * @param accountRid   登录用户（token）
     * @param userId       就诊人用户ID
     * @param hospitalCard 就诊卡号
     * @return "true" 表示成功
     */
    String AddVisitId(String accountRid, String userId, String hospitalCard) throws NetworkException;

    /**
     * 为用户申请一个新的门诊就诊号
     *
     * @param accountRid 登录用户（token）
     * @param userId     就诊人用户ID
     * @return 申请到的就诊号，失败时为 "null"
     */
    String ApplyOutpatientVisitId(String accountRid, String userId) throws NetworkException;

    /**
     * 解除就诊卡绑定
     *
     * @param accountRid 登录用户（token）
     * @param visitRid   就诊卡记录ID
     * @return "true" 表示成功
     */
    String DeleteVisit(String accountRid, String visitRid) throws NetworkException;
}
