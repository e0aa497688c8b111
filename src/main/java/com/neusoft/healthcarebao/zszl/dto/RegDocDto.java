/*
 * Holds one doctor entry for registration, filled from a JSON object by getJsonValue and exposed
 * through getters and setters. The base class parse runs first, and each key is then copied only
 * if present. Because of that order, name and id set here replace whatever the base step put
 * there. The static parse and parseList hand this class to the inherited generic helpers, which
 * return one instance or a list.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegDocDto extends DtoBase {
    private String noonCode;
    private String regPointID;
    private String is4Online;
    private String DeptId;
    private String DeptName;
    private String ImageUrl;
    private String LevelName;
    private String Specialty;
    private String regFee;// 挂号费用
    private String regRemainder;
    private String regLevelName;
    private String clinickRoom;


    public String getNoonCode() {
        return noonCode;
    }

    public void setNoonCode(String noonCode) {
        this.noonCode = noonCode;
    }

    public String getRegPointID() {
        return regPointID;
    }

    public void setRegPointID(String regPointID) {
        this.regPointID = regPointID;
    }

    public String getIs4Online() {
        return is4Online;
    }

    public void setIs4Online(String is4Online) {
        this.is4Online = is4Online;
    }

    public String getDeptId() {
        return DeptId;
    }

    public void setDeptId(String deptId) {
        DeptId = deptId;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getLevelName() {
        return LevelName;
    }

    public void setLevelName(String levelName) {
        LevelName = levelName;
    }

    public String getSpecialty() {
        return Specialty;
    }

    public void setSpecialty(String specialty) {
        Specialty = specialty;
    }

    public String getRegFee() {
        return regFee;
    }

    public void setRegFee(String regFee) {
        this.regFee = regFee;
    }

    public String getRegLevelName() {
        return regLevelName;
    }

    public void setRegLevelName(String regLevelName) {
        this.regLevelName = regLevelName;
    }

    public String getRegRemainder() {
        return regRemainder;
    }

    public void setRegRemainder(String regRemainder) {
        this.regRemainder = regRemainder;
    }

    /**
     * Delegates to the inherited list helper with this class; each element is read by getJsonValue
     * in the form shown below.
     */
    public static List<RegDocDto> parseList(String str) {
        return parseList(str, RegDocDto.class);
    }

    public String getClinickRoom() {
        return clinickRoom;
    }

    public void setClinickRoom(String clinickRoom) {
        this.clinickRoom = clinickRoom;
    }

    /**
     * Keys are read with getString and stored as text, fee and remainder included, so callers must
     * parse them if they need numbers. A missing key leaves the field untouched, which is null for
     * a fresh object.
     */
    @Override
    public void getJsonValue(JSONObject obj) throws JSONException {
        super.getJsonValue(obj);
        if (obj.has("regFee")) {
            this.setRegFee(obj.getString("regFee").toString());

        }
        // The single "regLevel" key fills both regLevelName and levelName, so the two getters
        // return the same text after a parse. Here the JSON key differs from both field names,
        // unlike most other keys in this method.
        if (obj.has("regLevel")) {
            this.setRegLevelName(obj.getString("regLevel").toString());
        }

        if (obj.has("regLevel")) {
            this.setLevelName(obj.getString("regLevel").toString());
        }
        if (obj.has("regRemainder")) {
            this.setRegRemainder(obj.getString("regRemainder").toString());
        }

        if (obj.has("deptId")) {
            this.setDeptId(obj.getString("deptId").toString());
        }
        if (obj.has("deptName")) {
            this.setDeptName(obj.getString("deptName").toString());
        }
        if (obj.has("imageUrl")) {
            this.setImageUrl(obj.getString("imageUrl").toString());
        }
        if (obj.has("specialty")) {
            this.setSpecialty(obj.getString("specialty").toString());
        }
        // name and id go through the inherited setters after super.getJsonValue has run, so these
        // values win over any the base parse assigned.
        if (obj.has("name")) {
            this.setName(obj.getString("name").toString());
        }
        if (obj.has("id")) {
            this.setId(obj.getString("id").toString());
        }
        if (obj.has("clinickRoom")) {
            this.setClinickRoom(obj.getString("clinickRoom").toString());
        }
        // is4Online, noonCode and regPointID are stored as raw strings with no mapping to display
        // text, unlike RegHistoryDto and RegPointDto, which pass noonCode through NoonCodeUtil.
        if (obj.has("is4Online")) {
            this.setIs4Online(obj.getString("is4Online").toString());
        }
        if (obj.has("noonCode")) {
            this.setNoonCode(obj.getString("noonCode").toString());
        }
        if (obj.has("regPointID")) {
            this.setRegPointID(obj.getString("regPointID").toString());
        }
    }

    public static RegDocDto parse(String str) {
        return parse(str, RegDocDto.class);
    }
}
