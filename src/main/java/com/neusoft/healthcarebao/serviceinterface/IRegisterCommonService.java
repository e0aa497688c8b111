package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.zszl.dto.RegNoticeDto;

/**
 * 挂号公共数据服务
 */
public interface IRegisterCommonService {

    /**
     * 获取登录用户的挂号须知和专家列表
     *
     * @param token 用户登录token
     * @return 挂号须知（notice）和专家列表（list）
     */
    ResultDto<RegNoticeDto> getRegNotice(String token) throws NetworkException;

    /**
     * 未登录时获取挂号须知
     *
     * @return 挂号须知文本（"^" 表示换行）
     */
    ResultDto<String> getRegNotice() throws NetworkException;
}
