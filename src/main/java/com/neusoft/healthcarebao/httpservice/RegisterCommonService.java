/*
 * Reads the registration notice from GetRegNotice under "RegisterCommon" in two forms. With a
 * token given by the caller, the result text is parsed into a RegNoticeDto. With only the app's
 * access token, the text is returned as it is. Both calls use the same method name and differ in
 * which token parameter they send and how the result is read. Both return an envelope that is
 * never null, with rn -1 and the failure text when no readable answer came.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IRegisterCommonService;
import com.neusoft.healthcarebao.zszl.dto.RegNoticeDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 挂号公共数据服务（RegisterCommon/GetRegNotice）：登录用户得到挂号须知和挂过号的专家，
 * 未登录时只得到挂号须知文本。
 */
public class RegisterCommonService extends HttpServiceBase implements IRegisterCommonService {

	public RegisterCommonService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "RegisterCommon";
	}

	/** 登录用户的挂号须知和专家列表 */
	@Override
	public ResultDto<RegNoticeDto> getRegNotice(String token) throws NetworkException {
		ResultDto<RegNoticeDto> returnValue = null;
		String methodName = "GetRegNotice";
		Map<String, Object> params = new HashMap<String, Object>();
		// The token comes from the caller, not from the app, and no access token is added, so this
		// request carries only this token.
		params.put("token", token);
		String resultJson = executor.executeMethod(methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
		}
		if (returnValue != null) {
			// The notice is parsed for any rn, so on a refusal RegNoticeDto.parse gets whatever
			// result text came back.
			returnValue.setReturnValue(RegNoticeDto.parse(returnValue.getResultString()));
		} else {
			returnValue = new ResultDto<RegNoticeDto>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}

	/** 未登录时的挂号须知 */
	@Override
	public ResultDto<String> getRegNotice() throws NetworkException {
		ResultDto<String> returnValue = null;
		String methodName = "GetRegNotice";
		Map<String, Object> params = new HashMap<String, Object>();
		addTempTokenParam(params);
		String resultJson = executor.executeMethod(methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
		}
		if (returnValue != null) {
			// The result text is copied into the return value unchanged, whatever rn is.
			returnValue.setReturnValue(returnValue.getResultString());
		} else {
			returnValue = new ResultDto<String>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}
}
