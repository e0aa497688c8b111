/*
 * Fetches a card's waiting-queue entries from the DXWaiting controller. It builds a cardId query
 * with the inherited token parameter, runs it as a GET through the inherited executor, and parses
 * the reply into a ResultDto holding the parsed queue list.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IWaitingService;
import com.neusoft.healthcarebao.zszl.dto.WaitingInfoDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaitingService extends HttpServiceBase implements IWaitingService {

	public WaitingService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		return "DXWaiting";
	}

	@Override
	public ResultDto<List<WaitingInfoDto>> getWaitingInfo(String cardNoId)
			throws NetworkException {
		String methodName = "QueryWaitQueueInfo";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cardId", cardNoId);
		addTokenParam(params);

		String result = executor.executeMethod(methodName, params);
		ResultDto<List<WaitingInfoDto>> returnValue;

		if (result != null) {
			// The envelope is parsed first; its result string is then turned into the list of
			// waiting entries.
			returnValue = ResultDto.parse(result, ResultDto.class);
			returnValue.setReturnValue(WaitingInfoDto.parseList(returnValue
					.getResultString()));

		} else {
			// When no string comes back, the result carries code -1 and a server-access failure
			// message instead of parsed data.
			returnValue = new ResultDto<List<WaitingInfoDto>>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");

		}

		return returnValue;
	}
}
