/*
 * Loads one account's registration records. The account id, the load type and the login token go
 * to GetRegisterRecords under "Registerment". An envelope with rn 0 has its result text parsed
 * into RegPayDto items.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.DataLoadType;
import com.neusoft.healthcarebao.dto.RegPayDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IRegistermentRegist;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 挂号记录数据服务（Registerment/GetRegisterRecords），与 AppointmentRegistService 的同名方法
 * 是同一个调用。没有记录或失败时为 null。
 */
public class RegistermentRegistService extends HttpServiceBase implements IRegistermentRegist {

	public RegistermentRegistService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "Registerment";
	}

	/** 获取用户的挂号预约记录 */
	@Override
	public List<RegPayDto> getRegPayDtosByPatientUserID(String accountRid, DataLoadType loadType)
			throws NetworkException {
		String methodName = "GetRegisterRecords";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountRid", accountRid);
		// loadType must not be null, because the base class calls name() on it.
		addDataLoadTypeparams(params, loadType);
		addTokenParam(params);
		String object = executor.executeMethod(methodName, params);
		List<RegPayDto> rvalue = null;
		if (object != null) {
			ResultDto<String> resultDto = ResultDto.parse(object, ResultDto.class);
			if (resultDto != null && resultDto.getRn() == 0) {
				rvalue = RegPayDto.parseList(resultDto.getResultString());
				// An empty list is turned into null, so callers see null for no records as well as
				// for a failed call and handle just that one case.
				if (rvalue.size() == 0)
					rvalue = null;
			}
		}
		return rvalue;
	}
}
