/*
 * Queries a patient card's money data. Each public method puts the card id, and for the detail
 * lists a day or a prescription and visit id, with the user's login token into a map and sends it
 * to the "Finance" controller. It wraps the answer in a ResultDto whose return value is the parsed
 * DTO or list. All six methods share one shape, so a change to how answers are read must be made
 * in each. No answer, or an envelope that could not be read, yields the failed() envelope, so
 * every method returns an envelope whose rn and rd can be read. A non-zero rn is not filtered: the
 * envelope comes back with the server's code and with whatever its result text parses to.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IFinanceService;
import com.neusoft.healthcarebao.zszl.dto.BalanceDto;
import com.neusoft.healthcarebao.zszl.dto.QueryCardTradeListDto;
import com.neusoft.healthcarebao.zszl.dto.QueryInpatientFeeItemListDto;
import com.neusoft.healthcarebao.zszl.dto.QueryInpatientSpendListDto;
import com.neusoft.healthcarebao.zszl.dto.QueryOutpatientFeeItemListDto;
import com.neusoft.healthcarebao.zszl.dto.QueryOutpatientSpendListDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 财务信息: the balance and trades of a card and its inpatient and outpatient costs, each asked
 * with the card id and the user's token at .../Finance/<method name>.
 */
public class FinanceService extends HttpServiceBase implements IFinanceService {

	public FinanceService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "Finance";
	}

	@Override
	public ResultDto<BalanceDto> GetCardBalance(String cardId)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cardId", cardId);
		// This carries the logged-in user's token from the app, not the app's access token.
		addTokenParam(params);

		String result = executor.executeMethod("GetCardBalance", params);
		ResultDto<BalanceDto> returnValue;
		if (result != null) {
			// parse is given the raw ResultDto class, so the generic type is unchecked here. The
			// typed payload comes only from setReturnValue below.
			returnValue = ResultDto.parse(result, ResultDto.class);
			if (returnValue == null) {
				// An answer that could not be read is reported the same way as no answer, with rn
				// -1 and the failure text.
				return failed();
			}
			// This runs for any rn, so on a refusal the balance is parsed from whatever result
			// text the envelope holds.
			returnValue.setReturnValue(BalanceDto.parse(returnValue
					.getResultString()));
		} else {
			returnValue = failed();
		}
		return returnValue;
	}

	@Override
	public ResultDto<List<QueryCardTradeListDto>> GetCardInfo(String cardId)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cardId", cardId);
		addTokenParam(params);

		String result = executor.executeMethod("GetCardInfo", params);
		ResultDto<List<QueryCardTradeListDto>> returnValue;
		if (result != null) {
			returnValue = ResultDto.parse(result, ResultDto.class);
			if (returnValue == null) {
				return failed();
			}
			// parseList gets the result text as sent. Whether callers see null or an empty list
			// for an empty text depends on that parser, not on this method.
			returnValue.setReturnValue(QueryCardTradeListDto
					.parseList(returnValue.getResultString()));
		} else {
			returnValue = failed();
		}
		return returnValue;
	}

	@Override
	public ResultDto<List<QueryInpatientSpendListDto>> QueryInpatientSpendList(
			String cardId) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cardId", cardId);
		addTokenParam(params);

		String result = executor.executeMethod("QueryInpatientSpendList", params);
		ResultDto<List<QueryInpatientSpendListDto>> returnValue;
		if (result != null) {
			returnValue = ResultDto.parse(result, ResultDto.class);
			if (returnValue == null) {
				return failed();
			}
			returnValue.setReturnValue(QueryInpatientSpendListDto
					.parseList(returnValue.getResultString()));
		} else {
			returnValue = failed();
		}
		return returnValue;
	}

	@Override
	public ResultDto<List<QueryInpatientFeeItemListDto>> QueryInpatientFeeItemList(
			String cardId, String hospitalDate) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cardId", cardId);
		// 住院日期: the text the stay list showed for the day, e.g. "2024/05/02 00:00"
		params.put("hospitalDate", hospitalDate);
		addTokenParam(params);

		String result = executor.executeMethod("QueryInpatientFeeItemList", params);
		ResultDto<List<QueryInpatientFeeItemListDto>> returnValue;
		if (result != null) {
			returnValue = ResultDto.parse(result, ResultDto.class);
			if (returnValue == null) {
				return failed();
			}
			returnValue.setReturnValue(QueryInpatientFeeItemListDto
					.parseList(returnValue.getResultString()));
		} else {
			returnValue = failed();
		}
		return returnValue;
	}

	@Override
	public ResultDto<List<QueryOutpatientSpendListDto>> QueryOutpatientSpendList(
			String cardId) throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cardId", cardId);
		addTokenParam(params);

		// Same flow as the inpatient list: the card id and login token go in, and the envelope
		// comes back with the list set as its return value.
		String result = executor.executeMethod("QueryOutpatientSpendList", params);
		ResultDto<List<QueryOutpatientSpendListDto>> returnValue;
		if (result != null) {
			returnValue = ResultDto.parse(result, ResultDto.class);
			if (returnValue == null) {
				return failed();
			}
			returnValue.setReturnValue(QueryOutpatientSpendListDto
					.parseList(returnValue.getResultString()));
		} else {
			returnValue = failed();
		}
		return returnValue;
	}

	@Override
	public ResultDto<List<QueryOutpatientFeeItemListDto>> QueryOutpatientFeeItemList(
			String cardId, String prescriptionId, String visitUid)
			throws NetworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cardId", cardId);
		params.put("prescriptionId", prescriptionId);
		params.put("visitUid", visitUid);
		// Together with cardId, the prescription and visit ids pick out which outpatient charge's
		// items are asked for.
		addTokenParam(params);

		String result = executor.executeMethod("QueryOutpatientFeeItemList", params);
		ResultDto<List<QueryOutpatientFeeItemListDto>> returnValue;
		if (result != null) {
			returnValue = ResultDto.parse(result, ResultDto.class);
			if (returnValue == null) {
				return failed();
			}
			returnValue.setReturnValue(QueryOutpatientFeeItemListDto
					.parseList(returnValue.getResultString()));
		} else {
			returnValue = failed();
		}
		return returnValue;
	}

	/** 没有应答时：rn -1 和“访问服务器失败”. */
	private <T> ResultDto<T> failed() {
		// T is inferred from each caller's return type, so this one helper serves every payload
		// type. A new envelope is made on each call, so callers may change it freely.
		ResultDto<T> returnValue = new ResultDto<T>();
		returnValue.setRn(-1);
		returnValue.setRd("访问服务器失败");
		return returnValue;
	}
}
