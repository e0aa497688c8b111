package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.HospitalBillDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IHospitalBillService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检查缴费: the unpaid examination bills of a visit, a bill's items, its Alipay order and the
 * reconciliation after paying, at .../HospitalBill/<method name> with the user's token.
 */
public class HospitalBillService extends HttpServiceBase implements
		IHospitalBillService {

	public HospitalBillService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "HospitalBill";
	}

	/**
	 * Never null: no answer or a refusal gives an empty list.
	 */
	@Override
	public List<HospitalBillDto> GetUnpaidBillByVisitId(String accountRid,
			String visitId) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountRid", accountRid);
		params.put("visitId", visitId);
		addTokenParam(params);

		String result = executor.executeMethod("GetUnpaidBillByVisitId", params);
		ResultDto<String> resultDto = result == null ? null : ResultDto.parse(
				result, ResultDto.class);
		if (resultDto == null || resultDto.getRn() != 0) {
			return new ArrayList<HospitalBillDto>();
		}
		return HospitalBillDto.parseList(resultDto.getResultString());
	}

	/**
	 * Never null: no answer or a refusal gives an empty list.
	 */
	@Override
	public List<HospitalBillDto> GetBillItemByBillRid(String accountRid,
			String billRid) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountRid", accountRid);
		params.put("billRid", billRid);
		addTokenParam(params);

		String result = executor.executeMethod("GetBillItemByBillRid", params);
		ResultDto<String> resultDto = result == null ? null : ResultDto.parse(
				result, ResultDto.class);
		if (resultDto == null || resultDto.getRn() != 0) {
			return new ArrayList<HospitalBillDto>();
		}
		return HospitalBillDto.parseList(resultDto.getResultString());
	}

	/**
	 * The order text for Alipay; a refusal gives its code as text (e.g. "16003": the time to pay
	 * is over), no answer "".
	 */
	@Override
	public String GetPaymentInfo(String accountRid, String billRid)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountRid", accountRid);
		params.put("billRid", billRid);
		addTokenParam(params);

		String result = executor.executeMethod("GetPaymentInfo", params);
		ResultDto<String> resultDto = result == null ? null : ResultDto.parse(
				result, ResultDto.class);
		if (resultDto == null) {
			return "";
		}
		if (resultDto.getRn() != 0) {
			return String.valueOf(resultDto.getRn());
		}
		return resultDto.getResultString() == null ? "" : resultDto
				.getResultString();
	}

	/**
	 * The payment time of the reconciled bill; "null" while the payment is not reconciled (or
	 * without an answer).
	 */
	@Override
	public String PaymentSuccessSyncSubsequentTreatment(String billRid,
			String paymentWay, String accountRid) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("billRid", billRid);
		params.put("paymentWay", paymentWay);
		params.put("accountRid", accountRid);
		addTokenParam(params);

		String result = executor.executeMethod(
				"PaymentSuccessSyncSubsequentTreatment", params);
		ResultDto<String> resultDto = result == null ? null : ResultDto.parse(
				result, ResultDto.class);
		if (resultDto == null || resultDto.getRn() != 0
				|| resultDto.getResultString() == null
				|| resultDto.getResultString().length() == 0) {
			return "null";
		}
		return resultDto.getResultString();
	}
}
