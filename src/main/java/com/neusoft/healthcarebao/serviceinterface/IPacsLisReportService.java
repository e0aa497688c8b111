package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.zszl.dto.PacsLisReportDto;

import java.util.List;

/**
 * 影像检验数据服务
 *
 */
public interface IPacsLisReportService {

    /**
     * 查询影像检验报告信息
     *
     * @param clientGuid 标识
     * @return 查询结果
     * @throws NetworkException
     */
    ResultDto<List<PacsLisReportDto>> queryCheckList(String clientGuid) throws NetworkException;

}
