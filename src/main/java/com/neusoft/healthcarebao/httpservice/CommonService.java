/*
 * Reads app-wide lookup data (the constants and config entries of a type, and the app parameters),
 * sends user feedback, and downloads pictures. The lookups and feedback go through the shared
 * executor and ResultDto.parse. Feedback carries addTokenParam; the lookups carry
 * addTempTokenParam. getPictureByUrl bypasses the executor, builds its own HTTP client for each
 * call and shuts it down on every path. Failure shows differently per method: the lists give null,
 * feedback gives false, and getAppParam gives an envelope with rn -1.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.neusoft.healthcarebao.dto.AppParamDto;
import com.neusoft.healthcarebao.dto.ConfigDto;
import com.neusoft.healthcarebao.dto.ConstantDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICommonService;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * The app-wide data under the controller "Common": the constants of a type, the config entries of
 * a type, the app's parameters (config entries, versions, server time, notices), the advice the
 * user sends, and pictures downloaded from an address.
 */
public class CommonService extends HttpServiceBase implements ICommonService {

	public CommonService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "Common";
	}

	/**
	 * 常量列表；无应答时为 null
	 */
	@Override
	public List<ConstantDto> selectDtoByConType(String conType) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("conType", conType);
		addTempTokenParam(params);
		// The list is parsed from the data whatever rn the envelope holds. Null appears only when
		// the envelope itself cannot be read.
		ResultDto<String> dto = ResultDto.parse(executor.executeMethod("SelectDtoByConType", params));
		return dto == null ? null : ConstantDto.parseList(dto.getResultString());
	}

	/**
	 * 下载图片：null when the address gives no picture or cannot be read.
	 */
	@Override
	public Bitmap getPictureByUrl(String url) throws NetworkException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Allows 20 s to connect and 60 s between reads. A stalled download then ends in an
		// IOException and returns null instead of hanging.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20 * 1000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60 * 1000);
		try {
			HttpResponse response = httpClient.execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			// A non-200 status or a response without a body returns null without reading any
			// bytes.
			if (response.getStatusLine().getStatusCode() != 200 || entity == null) {
				return null;
			}
			InputStream is = entity.getContent();
			try {
				// decodeStream returns null when the bytes are not a picture, so that case needs
				// no check here.
				return BitmapFactory.decodeStream(is);
			} finally {
				// This inner finally closes the stream even when decoding throws.
				is.close();
			}
		} catch (IOException e) {
			// Covers network errors and both timeouts.
			return null;
		} catch (IllegalArgumentException e) {
			// 地址不合法
			return null;
		} finally {
			// Runs after every return above and releases the client's connections. No client
			// outlives a call.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 意见反馈：true when the server stored it.
	 */
	@Override
	public boolean setAdvice(String telNo, String versionCode, String advice) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("telNo", telNo);
		params.put("versionCode", versionCode);
		params.put("advice", advice);
		// Unlike the lookups, feedback sends the logged-in user's token.
		addTokenParam(params);
		ResultDto<String> dto = ResultDto.parse(executor.executeMethod("SetAdvice", params));
		// False both for an unreadable envelope and for a non-zero rn.
		return dto != null && dto.getRn() == 0;
	}

	/**
	 * 某类配置（如退号原因 "register_return_reason"、支付方式 "register_payment_type"）；无应答时为
	 * null
	 */
	public List<ConfigDto> SelectByConfigType(String configType) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("configType", configType);
		addTempTokenParam(params);
		ResultDto<String> dto = ResultDto.parse(executor.executeMethod("SelectByConfigType", params));
		return dto == null ? null : ConfigDto.parseList(dto.getResultString());
	}

	/**
	 * 应用参数（HomePageActivity 启动时取得，MyApp.setAppParam 保存）。
	 */
	@Override
	public ResultDto<AppParamDto> getAppParam() throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		addTempTokenParam(params);
		ResultDto<String> answer = ResultDto.parse(executor.executeMethod("GetAppParam", params));
		ResultDto<AppParamDto> dto = new ResultDto<AppParamDto>();
		// With no readable envelope the caller still gets an object, with rn -1 and the failure
		// text, so it can test rn without a null check.
		if (answer == null) {
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
			return dto;
		}
		// rn and rd are copied even for a refusal, so the server's message reaches the caller. The
		// data is parsed either way.
		dto.setRn(answer.getRn());
		dto.setRd(answer.getRd());
		dto.setResultString(answer.getResultString());
		dto.setReturnValue(AppParamDto.parse(answer.getResultString()));
		return dto;
	}
}
