package com.neusoft.healthcarebao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.neusoft.healthcarebao.dto.AppParamDto;
import com.neusoft.healthcarebao.service.ServiceFactory;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.util.BitmapUtil;
import com.neusoft.healthcarebao.util.ConfigParamKey;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.security.interfaces.RSAPrivateKey;
import java.util.LinkedList;
import java.util.List;

/**
 * The application: the login state and token (kept in the "app_info" preferences), the app's
 * parameters from the server, the service factory and the server's address.
 */
public class MyApp extends Application {
	/** The token that the token service (port 9007) hands out. */
	public static String access_token;
	/** The key that signs the token request. */
	public static RSAPrivateKey privatekey;
	private static List<Activity> activityList = new LinkedList<Activity>();

	private ServiceFactory serviceFactory;
	private AppParamDto appParam;
	private SharedPreferences preferences;

	/**
	 * The server's host: the system property "hospital.host", else the address the app was built for.
	 */
	public static String getHost() {
		return System.getProperty("hospital.host", "203.0.113.10");
	}

	public static List<Activity> getActivityList() {
		return activityList;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = getSharedPreferences(ConfigParamKey.SHAREDPREFERENCES_APP_INFO, Context.MODE_PRIVATE);
		appParam = AppParamDto.parse(preferences.getString(ConfigParamKey.SHAREDPREFERENCES_APP_INFO_KEY_PARAM, null));
		if (appParam == null) {
			appParam = new AppParamDto();
		}
		AppUtil.CreateAppUtil(this);
		BitmapUtil.CreateBitmapUtil(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public String getServerUrl() {
		return "http://" + getHost() + ":9002/api";
	}

	public ServiceFactory getServiceFactory() {
		if (serviceFactory == null) {
			serviceFactory = new ServiceFactory(this);
		}
		return serviceFactory;
	}

	public AppParamDto getAppParam() {
		return appParam;
	}

	/**
	 * Keeps the parameters from the server, also for the next start.
	 */
	public void setAppParam(AppParamDto appParam, String json) {
		this.appParam = appParam;
		preferences.edit().putString(ConfigParamKey.SHAREDPREFERENCES_APP_INFO_KEY_PARAM, json).commit();
	}

	public String getToken() {
		return preferences.getString(ConfigParamKey.SHAREDPREFERENCES_APP_INFO_KEY_LOGIN_TOKEN, "");
	}

	public void setToken(String token) {
		preferences.edit().putString(ConfigParamKey.SHAREDPREFERENCES_APP_INFO_KEY_LOGIN_TOKEN, token).commit();
	}

	public String getKey() {
		return preferences.getString(ConfigParamKey.SHAREDPREFERENCES_APP_INFO_KEY_LOGIN_KEY, "");
	}

	public void setKey(String key) {
		preferences.edit().putString(ConfigParamKey.SHAREDPREFERENCES_APP_INFO_KEY_LOGIN_KEY, key).commit();
	}

	public boolean isLogin() {
		return preferences.getBoolean(ConfigParamKey.SHAREDPREFERENCES_APP_INFO_KEY_IS_LOGIN, false);
	}

	public void setLogin(boolean login) {
		preferences.edit().putBoolean(ConfigParamKey.SHAREDPREFERENCES_APP_INFO_KEY_IS_LOGIN, login).commit();
	}
}
