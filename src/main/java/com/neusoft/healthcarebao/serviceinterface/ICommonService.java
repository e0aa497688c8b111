package com.neusoft.healthcarebao.serviceinterface;

import android.graphics.Bitmap;

import com.neusoft.healthcarebao.dto.AppParamDto;
import com.neusoft.healthcarebao.dto.ConstantDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;

import java.util.List;

/**
 * 公共数据服务
 */
public interface ICommonService {

    /**
     * 按常量类型查询常量列表（如 "AreaInfo" 为周边介绍的分类）
     *
     * @param conType 常量类型
     */
    List<ConstantDto> selectDtoByConType(String conType) throws NetworkException;

    /**
     * 下载网络图片（如专家头像）
     *
     * @param url 图片地址
     * @return 图片，无法读取时为 null
     */
    Bitmap getPictureByUrl(String url) throws NetworkException;

    /**
     * 提交意见反馈
     *
     * @param telNo       联系电话
     * @param versionCode 应用版本号
     * @param advice      意见内容
     * @return 服务器是否已接收
     */
    boolean setAdvice(String telNo, String versionCode, String advice) throws NetworkException;

    /**
     * 获取应用参数（配置项、版本、服务器时间等），MyApp.getAppParam 返回它
     */
    ResultDto<AppParamDto> getAppParam() throws NetworkException;
}
