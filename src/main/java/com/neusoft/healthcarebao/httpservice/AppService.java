package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.serviceinterface.IAppService;

/**
 * 应用数据服务 under the controller "App". Its interface has no methods yet.
 */
public class AppService extends HttpServiceBase implements IAppService {

	public AppService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "App";
	}
}
