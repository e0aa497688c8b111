/*
 * Same shape as BodyPartListResponse, but its list holds DeptInfoListVO entries; setData keeps the
 * given list reference itself, so later changes to that list show through getData.
 */
package com.neusoft.healthcarebao.register.appointment.dz.dto;

import java.util.List;

public class DeptInfoListResponse {

    private String msg;
    private String msgCode;
    private List<DeptInfoListVO> data;

    public String getMsg() {
        return msg;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public List<DeptInfoListVO> getData() {
        return data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public void setData(List<DeptInfoListVO> data) {
        this.data = data;
    }


}
