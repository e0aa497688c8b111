/*
 * Lists a hospital's departments, either all of them or those matching a name, through the shared
 * executor with addTempTokenParam. The two public methods differ only in method name and the extra
 * deptName parameter. Both hand the raw answer to parseDepts, which unwraps the envelope and
 * parses the department list.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.dto.ViewDeptInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IDeptService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 科室数据服务：医院的全部科室和按名称检索科室（Dept/GetAllDepts、Dept/GetDeptsByName），
 * 无需登录。没有应答或应答失败时为 null。
 */
public class DeptService extends HttpServiceBase implements IDeptService {

	public DeptService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "Dept";
	}

	/** 获取医院的全部科室 */
	@Override
	public List<ViewDeptInfoDto> getAllDepts(String hospitalId) throws NetworkException {
		String methodName = "GetAllDepts";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("hospitalId", hospitalId);
		addTempTokenParam(params);
		return parseDepts(executor.executeMethod(methodName, params));
	}

	/** 按科室名称检索 */
	@Override
	public List<ViewDeptInfoDto> getDeptsByName(String hospitalId, String deptName)
			throws NetworkException {
		String methodName = "GetDeptsByName";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("hospitalId", hospitalId);
		params.put("deptName", deptName);
		addTempTokenParam(params);
		return parseDepts(executor.executeMethod(methodName, params));
	}

	private List<ViewDeptInfoDto> parseDepts(String resultJson) {
		// rvalue stays null unless every check passes, which gives one exit for all failure cases.
		List<ViewDeptInfoDto> rvalue = null;
		if (resultJson != null) {
			ResultDto<String> resultDto = ResultDto.parse(resultJson, ResultDto.class);
			// A refusal, with rn 1 say, fails this test and yields null, as does text that
			// ResultDto.parse cannot read.
			if (resultDto != null && resultDto.getRn() == 0) {
				rvalue = ViewDeptInfoDto.parseList(resultDto.getResultString());
			}
		}
		return rvalue;
	}
}
