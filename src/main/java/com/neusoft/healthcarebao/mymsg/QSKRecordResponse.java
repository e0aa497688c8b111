package com.neusoft.healthcarebao.mymsg;

import java.util.ArrayList;

/**
 * 全时段（QSK）就诊记录查询的应答，由 Gson 按字段名填入。
 * JSON: data (list of NoticeDetailActivity.RecievedClinicInfoVO: orderId, deptId, deptName, docId, docName, patientName, callTime, recieveTime, visitTime, totalFee, payFee, payWay, payTime, state, cardNo, idenno, tradeSerialNo, location, pointId, conFirmTime, regNo, seeDate)
 */
public class QSKRecordResponse {
	private ArrayList<NoticeDetailActivity.RecievedClinicInfoVO> data;

	public ArrayList<NoticeDetailActivity.RecievedClinicInfoVO> getData() {
		return data;
	}
}
