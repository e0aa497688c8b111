/*
 * Holds the details for a temporary card request and writes them out as JSON through toJsonObject.
 * No getJsonValue override exists here, so only the setters fill these fields. name shadows the
 * base class name through the overridden getName and setName.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;

import org.json.JSONException;
import org.json.JSONObject;

public class TemporaryCardNoDto extends DtoBase {
    private String name;// 身份证姓名
    private String imageId;// 图片ID
    private String Tel;// 手机号
    private String relationshipCode;// 关系类别码
    private String dateOfBirth;// 出生日期
    private String idCardTypeId;// 证件Id
    private String idCardNumber;// 证件号码
    private String genderType;// 性别
    private String address;// 地址

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getRelationshipCode() {
        return relationshipCode;
    }

    public void setRelationshipCode(String relationshipCode) {
        this.relationshipCode = relationshipCode;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    /**
     * Overridden so getName and setName use this class's own name field, which toJsonObject writes
     * as "Name".
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getIdCardTypeId() {
        return idCardTypeId;
    }

    public void setIdCardTypeId(String idCardTypeId) {
        this.idCardTypeId = idCardTypeId;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public String getGenderType() {
        return genderType;
    }

    public void setGenderType(String genderType) {
        this.genderType = genderType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 组成json object对象
     *
     * @return
     */
    @Override
    public JSONObject toJsonObject() {
        // Only six fields are sent, and most go under capitalized keys that differ from the field
        // names: idCardNumber goes out as "IdCardNo", genderType as "Gender" and tel as "PhoneNo".
        // imageId, relationshipCode and idCardTypeId are not written.
        JSONObject obj = new JSONObject();
        // A JSONException from put is swallowed, so the returned object holds whatever keys were
        // added before the failure.
        try {
            obj.put("Name", getName());
            obj.put("IdCardNo", getIdCardNumber());
            obj.put("Gender", getGenderType());
            obj.put("DateOfBirth", getDateOfBirth());
            obj.put("Address", getAddress());
            obj.put("PhoneNo", getTel());
        } catch (JSONException e) {
        }
        return obj;
    }
}
