package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.GuidePatientItemDto;
import com.neusoft.healthcarebao.service.NetworkException;

import java.util.List;

/**
 * 导诊数据服务（导诊列表 DaoZenListView）。
 */
public interface IDaoZenService {

    /**
     * 一次就诊的导诊步骤，按顺序；没有应答或服务器拒绝时为 null
     *
     * @param patientSerialNo 就诊流水号
     */
    List<GuidePatientItemDto> getGuidePatientItems(String patientSerialNo) throws NetworkException;
}
