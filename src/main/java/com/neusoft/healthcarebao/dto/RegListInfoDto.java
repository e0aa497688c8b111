package com.neusoft.healthcarebao.dto;

import java.util.List;

/**
 * 挂号导航（GetRegisterNavigate）里的一项预约信息：id 和名称（DtoBase）。
 * JSON: Id, Name
 */
public class RegListInfoDto extends DtoBase {
	private static final long serialVersionUID = 1L;

	public static RegListInfoDto parse(String jsonString) {
		return parse(jsonString, RegListInfoDto.class);
	}

	/**
	 * Reads a JSON array of them, or a whole answer {"msgCode", "msg", "data": [...]} whose data
	 * is that array (the service hands over the server's answer as it is).
	 */
	public static List<RegListInfoDto> parseList(String jsonString) {
		String text = jsonString;
		if (text != null && text.trim().startsWith("{")) {
			ResultDto<?> result = ResultDto.parse(text, ResultDto.class);
			text = result == null ? null : result.getResultString();
		}
		return parseList(text, RegListInfoDto.class);
	}
}
