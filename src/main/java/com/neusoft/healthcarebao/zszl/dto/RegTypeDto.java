package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;

/**
 * 号别（"0" 普通号，"1" 专家号），由挂号页面选定后放入 RegisterSelectedDto。Screen state only: the
 * id and name of DtoBase, never read from the server.
 * JSON: none (screen state)
 */
public class RegTypeDto extends DtoBase {
	private static final long serialVersionUID = 1L;
}
