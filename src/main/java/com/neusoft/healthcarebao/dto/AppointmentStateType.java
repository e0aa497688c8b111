package com.neusoft.healthcarebao.dto;

/**
 * 预约状态：修改预约状态时传给服务器的结果（成功/失败），以 name() 的文本作为 state 参数发送。
 */
public enum AppointmentStateType {
	/** 成功 */
	Success,
	/** 失败 */
	Failure
}
