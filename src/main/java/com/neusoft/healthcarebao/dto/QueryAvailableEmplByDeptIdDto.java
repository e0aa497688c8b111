/*
 * Holds one response: a message, a message code and a list of QueryAvailableEmplByDeptIdVO
 * entries, each set and read through plain accessors with no checks.
 */
package com.neusoft.healthcarebao.dto;

import java.util.List;

public class QueryAvailableEmplByDeptIdDto {
    private String msg;

    private String msgCode;

    /**
     * Stays null until setData is called, and getData returns this same list reference, so changes
     * made to it show in this object.
     */
    private List<QueryAvailableEmplByDeptIdVO> data;

    public void setMsg(String msg){
        this.msg = msg;
    }

    public void setMsgCode(String msgCode){
        this.msgCode = msgCode;
    }

    public void setData(List<QueryAvailableEmplByDeptIdVO> data){
        this.data = data;
    }

    public String getMsg(){
        return this.msg;
    }

    public String getMsgCode(){
        return this.msgCode;
    }

    public List<QueryAvailableEmplByDeptIdVO> getData(){
        return this.data;
    }
}
