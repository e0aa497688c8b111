/*
 * Fetches a card's report list from the PacsLisReport controller. It sends the card id together
 * with the inherited token parameter as a GET through the inherited executor, then parses the JSON
 * into a ResultDto whose return value holds the list parsed from its result string.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IPacsLisReportService;
import com.neusoft.healthcarebao.zszl.dto.PacsLisReportDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacsLisReportService extends HttpServiceBase implements
		IPacsLisReportService {

	public PacsLisReportService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "PacsLisReport";
	}

	@Override
	public ResultDto<List<PacsLisReportDto>> queryCheckList(String cardNoId)
			throws NetworkException {

		String methodName = "QueryReportList";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cardId", cardNoId);
		// The token parameter must be added before the call, because executeMethod copies the map
		// into the query string at that point.
		addTokenParam(params);

		String result = executor.executeMethod(methodName, params);

		ResultDto<List<PacsLisReportDto>> returnValue;

		if (result != null) {
			// A generic parse produces the envelope first, and only then is its result string
			// turned into the typed list.
			returnValue = ResultDto.parse(result, ResultDto.class);
			returnValue.setReturnValue(PacsLisReportDto.parseList(returnValue
					.getResultString()));

		} else {
			returnValue = new ResultDto<List<PacsLisReportDto>>();

		}

		return returnValue;
	}

}
