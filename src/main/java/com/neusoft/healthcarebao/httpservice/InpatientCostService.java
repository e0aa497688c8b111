/*
 * Fetches the inpatient bills one account has already paid. The account id and the user's login
 * token go to GetPaidBillByAccountRid under "InpatientCost", and the envelope's result text is
 * parsed into HospitalBillDto items.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.HospitalBillDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IInpatientCostService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 住院费用: the inpatient payments of the logged-in user, at .../InpatientCost/<method name>.
 */
public class InpatientCostService extends HttpServiceBase implements
		IInpatientCostService {

	public InpatientCostService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "InpatientCost";
	}

	/**
	 * Never null: no answer or a refusal gives an empty list.
	 */
	@Override
	public List<HospitalBillDto> GetPaidBillByAccountRid(String accountRid)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountRid", accountRid);
		addTokenParam(params);

		String result = executor.executeMethod("GetPaidBillByAccountRid", params);
		// This is checked first, so a missing answer never reaches ResultDto.parse.
		if (result == null) {
			return new ArrayList<HospitalBillDto>();
		}
		ResultDto<String> resultDto = ResultDto.parse(result, ResultDto.class);
		// A refusal is handled like no answer, so the server's code is lost here and the caller
		// gets only an empty list.
		if (resultDto == null || resultDto.getRn() != 0) {
			return new ArrayList<HospitalBillDto>();
		}
		return HospitalBillDto.parseList(resultDto.getResultString());
	}
}
