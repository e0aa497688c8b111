package com.neusoft.healthcarebao.register.appointment.dz.dto;

/**
 * 导诊的一个身体部位或病症，由 Gson 按字段名填入。isSelect is screen state: whether the row is
 * the chosen one.
 * JSON: code, name
 */
public class BodyPartListVO {
    /**
     * code : string
     * name : string
     */

    private String code;
    private String name;
    private boolean isSelect;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
