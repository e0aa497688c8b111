package com.neusoft.healthcarebao.util;

/**
 * A text about an Alipay payment for the user or the log. Alipay's own result text
 * ("resultStatus={9000};result={...};memo={...}") is read into its status and memo and shown as
 * the status's meaning; any other text (such as a timeout hint) is shown as it is.
 */
public class Result {
	private String rawResult;
	private String resultStatus;
	private String memo;

	public Result(String rawResult) {
		this.rawResult = rawResult;
		this.resultStatus = getValue(rawResult, "resultStatus");
		this.memo = getValue(rawResult, "memo");
	}

	/**
	 * The value between the braces of key={...}, or null when the text has no such part.
	 */
	private static String getValue(String text, String key) {
		if (text == null) {
			return null;
		}
		String prefix = key + "={";
		int start = text.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = text.indexOf("}", start);
		if (end < 0) {
			return null;
		}
		return text.substring(start, end);
	}

	/**
	 * The meaning of the status Alipay gave, for the status codes it documents.
	 */
	private static String getStatusText(String status) {
		if ("9000".equals(status)) {
			return "支付成功";
		} else if ("8000".equals(status)) {
			return "支付结果确认中";
		} else if ("4000".equals(status)) {
			return "支付失败";
		} else if ("5000".equals(status)) {
			return "重复请求";
		} else if ("6001".equals(status)) {
			return "用户中途取消";
		} else if ("6002".equals(status)) {
			return "网络连接出错";
		} else if ("6004".equals(status)) {
			return "支付结果未知";
		}
		return "支付结果：" + status;
	}

	@Override
	public String toString() {
		if (resultStatus == null) {
			return rawResult == null ? "" : rawResult;
		}
		String text = getStatusText(resultStatus);
		if (memo != null && memo.length() > 0) {
			text += "（" + memo + "）";
		}
		return text;
	}
}
