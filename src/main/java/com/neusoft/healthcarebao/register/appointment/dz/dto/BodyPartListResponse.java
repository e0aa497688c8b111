/*
 * Holds a reply made of a message text, a message code and a list of BodyPartListVO entries; the
 * accessors store and return the fields as given, with no checks, so any of them stays null until
 * set.
 */
package com.neusoft.healthcarebao.register.appointment.dz.dto;

import java.util.List;

public class BodyPartListResponse {


    private String msg;
    private String msgCode;
    private List<BodyPartListVO> data;



    public String getMsg() {
        return msg;
    }


    public String getMsgCode() {
        return msgCode;
    }


    public List<BodyPartListVO> getData() {
        return data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public void setData(List<BodyPartListVO> data) {
        this.data = data;
    }
 

}
