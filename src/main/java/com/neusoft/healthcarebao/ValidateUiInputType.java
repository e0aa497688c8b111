package com.neusoft.healthcarebao;

import java.util.regex.Pattern;

/**
 * What a field of the account screens must hold, for ValidateUiIput.validate: the pattern its text
 * must match and the hint shown when it does not. The *NoHint kinds check the same pattern
 * silently (while the user is still typing).
 */
public enum ValidateUiInputType {
	realName("^[\\u4e00-\\u9fa5A-Za-z·• ]{1,30}$", "姓名只能是中文或英文"),
	realNameNoHint("^[\\u4e00-\\u9fa5A-Za-z·• ]{1,30}$", null),
	phone("^1\\d{10}$", "请输入正确的11位手机号码"),
	phoneNoHint("^1\\d{10}$", null),
	userName("^[A-Za-z0-9_]{1,30}$", "用户名只能包含字母、数字和下划线"),
	email("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", "请输入正确的邮箱地址"),
	cardNo("^[A-Za-z0-9]{1,30}$", "卡号只能是字母或数字"),
	/** 18 characters (the last may be X) or the old 15 digits. */
	idCard("^(\\d{17}[\\dXx]|\\d{15})$", "请输入正确的身份证号码");

	private final Pattern pattern;
	private final String hint;

	ValidateUiInputType(String regex, String hint) {
		this.pattern = Pattern.compile(regex);
		this.hint = hint;
	}

	public boolean matches(String text) {
		return text != null && pattern.matcher(text.trim()).matches();
	}

	/** The hint for a text that does not match; null for the kinds that show none. */
	public String getHint() {
		return hint;
	}
}
