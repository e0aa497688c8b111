package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.serviceinterface.IDaoZenService;

/**
 * 导诊: the guide service at .../DaoZen. Its interface has no methods yet, so it only binds the
 * controller.
 */
public class DaoZenService extends HttpServiceBase implements IDaoZenService {

	public DaoZenService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "DaoZen";
	}
}
