package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.serviceinterface.IHospitalService;

/**
 * 医院数据服务（控制器 Hospital）。选择医院、科室选择画面创建它，接口没有方法。
 */
public class HospitalService extends HttpServiceBase implements IHospitalService {

	public HospitalService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "Hospital";
	}
}
