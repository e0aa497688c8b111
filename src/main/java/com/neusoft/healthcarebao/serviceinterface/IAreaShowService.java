package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.AreaThingsDto;
import com.neusoft.healthcarebao.dto.HospitalAreainfoDto;
import com.neusoft.healthcarebao.service.NetworkException;

import java.util.List;

/**
 * 医院周边介绍数据服务
 */
public interface IAreaShowService {

    /**
     * 获取医院周边的全部场所
     *
     * @param hospitalId 医院ID
     */
    List<HospitalAreainfoDto> getAllAreaInfos(String hospitalId) throws NetworkException;

    /**
     * 按分类获取医院周边的场所
     *
     * @param hospitalId 医院ID
     * @param conCode    分类代码（常量类型 "AreaInfo" 的 conCode）
     */
    List<HospitalAreainfoDto> getAreaInfosByType(String hospitalId, String conCode) throws NetworkException;

    /**
     * 按关键字搜索医院周边的场所
     *
     * @param hospitalId 医院ID
     * @param keyword    搜索关键字
     */
    List<HospitalAreainfoDto> getAreaInfosSearch(String hospitalId, String keyword) throws NetworkException;

    /**
     * 获取某个场所的全部商品（小吃、特色等）
     *
     * @param areaInfoId 场所ID
     */
    List<AreaThingsDto> getAllThingsInfo(String areaInfoId) throws NetworkException;
}
