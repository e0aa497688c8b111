package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.MyApp;
import com.neusoft.healthcarebao.dto.DataLoadType;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Base of the HTTP services: an executor bound to the service's controller, the app, and the
 * parameters that carry the user's login token ("token") and the app's access token from the token
 * service ("access_token").
 */
public abstract class HttpServiceBase {
	protected Context context;
	protected MyApp app;
	protected HttpExecutor executor;

	public HttpServiceBase(Context context) {
		this.context = context;
		app = (MyApp) context.getApplicationContext();
		executor = new HttpExecutor(context);
		executor.setControllerName(getControllerName());
	}

	/** The controller segment of this service's URLs. */
	protected abstract String getControllerName();

	protected void addTokenParam(Map<String, Object> params) {
		params.put("token", app.getToken());
	}

	protected void addTokenParam(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("token", app.getToken()));
	}

	/** Tells the server whether this is the first load ("init") or a refresh of a list. */
	protected void addDataLoadTypeparams(Map<String, Object> params, DataLoadType dataLoadType) {
		params.put("load_data_type", dataLoadType.name());
	}

	protected void addTempTokenParam(Map<String, Object> params) {
		params.put("access_token", MyApp.access_token);
	}
}
