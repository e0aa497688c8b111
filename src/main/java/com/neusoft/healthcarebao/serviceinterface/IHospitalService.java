package com.neusoft.healthcarebao.serviceinterface;

import com.neusoft.healthcarebao.dto.HospitalInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;

import java.util.List;

/**
 * 医院数据服务：选择医院、科室选择、选择时段和医生检索画面的医院列表。
 */
public interface IHospitalService {
	/** 全部医院；没有应答时为空列表 */
	List<HospitalInfoDto> getHospitals() throws NetworkException;
}
