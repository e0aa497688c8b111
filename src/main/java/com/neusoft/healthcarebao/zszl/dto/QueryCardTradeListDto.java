/*
 * Holds one treatment-card trade and turns its time into separate date and time-of-day texts. The
 * raw time is not kept, and no field has a setter, so only getJsonValue fills them. parse and
 * parseList pass this class to the inherited parsers.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.BaseDto;
import com.neusoft.healthcarebao.util.DateTimeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诊疗卡消费记录的一条。tradeTimeTest (date) and tradeTimeTestInfo (time of day) are made from
 * tradeTime (epoch millis); vancancy is the balance after the trade.
 * JSON: tradeName, totalCost, tradeTime, vancancy
 */
public class QueryCardTradeListDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	private String tradeName;// 交易名称
	private String totalCost;// 消费金额
	private String tradeTimeTest;// 交易日期
	private String tradeTimeTestInfo;// 交易时间
	private String vancancy;// 余额

	public String getTradeName() {
		return tradeName;
	}

	public String getTotalCost() {
		return totalCost;
	}

	public String getTradeTimeTest() {
		return tradeTimeTest;
	}

	public String getTradeTimeTestInfo() {
		return tradeTimeTestInfo;
	}

	public String getVancancy() {
		return vancancy;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("tradeName")) {
			tradeName = json.getString("tradeName");
		}
		if (json.has("totalCost")) {
			totalCost = json.getString("totalCost");
		}
		if (json.has("tradeTime")) {
			// optLong gives 0 for a value that is not a number, and both texts are then made from
			// that same value.
			long tradeTime = json.optLong("tradeTime");
			tradeTimeTest = DateTimeUtil.getDateText(tradeTime);
			tradeTimeTestInfo = DateTimeUtil.getTimeText(tradeTime);
		}
		if (json.has("vancancy")) {
			vancancy = json.getString("vancancy");
		}
	}

	public static QueryCardTradeListDto parse(String jsonString) {
		return parse(jsonString, QueryCardTradeListDto.class);
	}

	public static List<QueryCardTradeListDto> parseList(String jsonString) {
		return parseList(jsonString, QueryCardTradeListDto.class);
	}
}
