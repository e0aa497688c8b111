/*
 * Holds one family member in both directions: getJsonValue copies each key present in a server
 * object onto the fields and builds the gender and birth-date display texts, and toJsonObject
 * builds the body sent when a member is added or changed. A key missing from the input leaves its
 * field as it was, so a new object keeps null, or 0 for dateOfBirth. caseId and hospitalIndex only
 * come in, cardNoPwd only goes out, and the two display texts are never sent. The static parse and
 * parseList pass this class to the inherited parsers that take a class.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.util.GenderUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就诊人（家庭成员）: read from the member list, sent when a member is added or changed, and
 * passed between screens as the "FamilyMemberDto" extra. genderTypeText and dateOfBirthText are
 * display texts made from genderType and dateOfBirth (epoch millis) when read.
 * JSON: id, name, imageId, relationshipId, relationshipName, idCardType, idCardTypeText, idCardNo, genderType, dateOfBirth, address, cardNo, cardNoId, cardNoPwd (sent only), caseId, hospitalIndex, tel, phoneNo
 */
public class FamilyMemberDto extends DtoBase {
	private static final long serialVersionUID = 1L;
	private String imageId;// 头像文件名
	private String relationshipId;// 成员关系，"1"为本人
	private String relationshipName;
	private String idCardType;// 证件类型
	private String idCardTypeText;
	private String idCardNo;// 证件号码
	/**
	 * Only getJsonValue builds genderTypeText from this code, so calling setGenderType alone
	 * leaves the old text in place.
	 */
	private String genderType;
	private String genderTypeText;
	/**
	 * As with genderType, setDateOfBirth does not rebuild dateOfBirthText; only getJsonValue does.
	 */
	private long dateOfBirth;// 出生日期
	private String dateOfBirthText;
	private String address;
	private String cardNo;// 诊疗卡号
	private String cardNoId;// 诊疗卡id
	private String cardNoPwd;// 诊疗卡密码
	/**
	 * caseId and hospitalIndex have no setters and are left out of toJsonObject, so they are only
	 * ever filled from JSON.
	 */
	private String caseId;// 病历号
	private String hospitalIndex;// 院内患者索引
	private String tel;// 用户手机号
	private String phoneNo;// 就诊人电话

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getRelationshipId() {
		return relationshipId;
	}

	public void setRelationshipId(String relationshipId) {
		this.relationshipId = relationshipId;
	}

	public String getRelationshipName() {
		return relationshipName;
	}

	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
	}

	public void setIdCardType(String idCardType) {
		this.idCardType = idCardType;
	}

	public String getIdCardTypeText() {
		return idCardTypeText;
	}

	public void setIdCardTypeText(String idCardTypeText) {
		this.idCardTypeText = idCardTypeText;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public void setGenderType(String genderType) {
		this.genderType = genderType;
	}

	public String getGenderTypeText() {
		return genderTypeText;
	}

	public long getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(long dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getDateOfBirthText() {
		return dateOfBirthText;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardNoId() {
		return cardNoId;
	}

	public void setCardNoId(String cardNoId) {
		this.cardNoId = cardNoId;
	}

	public void setCardNoPwd(String cardNoPwd) {
		this.cardNoPwd = cardNoPwd;
	}

	public String getCaseId() {
		return caseId;
	}

	public String getHospitalIndex() {
		return hospitalIndex;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		// The base class reads its part first; id and name are then set here through the base
		// setters whenever those keys are present.
		super.getJsonValue(json);
		if (json.has("id")) {
			setId(json.getString("id"));
		}
		if (json.has("name")) {
			setName(json.getString("name"));
		}
		if (json.has("imageId")) {
			setImageId(json.getString("imageId"));
		}
		if (json.has("relationshipId")) {
			setRelationshipId(json.getString("relationshipId"));
		}
		if (json.has("relationshipName")) {
			setRelationshipName(json.getString("relationshipName"));
		}
		if (json.has("idCardType")) {
			setIdCardType(json.getString("idCardType"));
		}
		if (json.has("idCardTypeText")) {
			setIdCardTypeText(json.getString("idCardTypeText"));
		}
		if (json.has("idCardNo")) {
			setIdCardNo(json.getString("idCardNo"));
		}
		// 性别代码和显示文字一起设置
		if (json.has("genderType")) {
			setGenderType(json.getString("genderType"));
			// This runs after setGenderType, so GenderUtil gets the code just read rather than the
			// previous one.
			genderTypeText = GenderUtil.getText(genderType);
		}
		// 出生日期为毫秒数，非数字时按0处理
		if (json.has("dateOfBirth")) {
			setDateOfBirth(json.optLong("dateOfBirth"));
			dateOfBirthText = DateTimeUtil.getDateText(dateOfBirth);
		}
		if (json.has("address")) {
			setAddress(json.getString("address"));
		}
		if (json.has("cardNo")) {
			setCardNo(json.getString("cardNo"));
		}
		if (json.has("cardNoId")) {
			setCardNoId(json.getString("cardNoId"));
		}
		if (json.has("caseId")) {
			caseId = json.getString("caseId");
		}
		if (json.has("hospitalIndex")) {
			hospitalIndex = json.getString("hospitalIndex");
		}
		if (json.has("tel")) {
			setTel(json.getString("tel"));
		}
		if (json.has("phoneNo")) {
			setPhoneNo(json.getString("phoneNo"));
		}
	}

	/**
	 * 新增、修改就诊人时发送的内容。未设置的字段（null）不写入。
	 */
	@Override
	public JSONObject toJsonObject() {
		// A new object is built on each call, so changes to the returned JSON do not touch this
		// member.
		JSONObject json = new JSONObject();
		// put declares the checked JSONException, so the calls have to sit in a try block.
		try {
			json.put("id", getId());
			json.put("name", getName());
			json.put("imageId", imageId);
			json.put("relationshipId", relationshipId);
			json.put("relationshipName", relationshipName);
			json.put("idCardType", idCardType);
			json.put("idCardTypeText", idCardTypeText);
			json.put("idCardNo", idCardNo);
			json.put("genderType", genderType);
			// A long is always written, so a member whose birth date was never set is sent with
			// dateOfBirth 0 rather than left out.
			json.put("dateOfBirth", dateOfBirth);
			json.put("address", address);
			json.put("cardNo", cardNo);
			json.put("cardNoId", cardNoId);
			json.put("cardNoPwd", cardNoPwd);
			json.put("tel", tel);
			json.put("phoneNo", phoneNo);
		} catch (JSONException e) {
		}
		return json;
	}

	/**
	 * Parses a single member from a JSON string through the inherited parser.
	 */
	public static FamilyMemberDto parse(String jsonString) {
		return parse(jsonString, FamilyMemberDto.class);
	}

	public static List<FamilyMemberDto> parseList(String jsonString) {
		return parseList(jsonString, FamilyMemberDto.class);
	}
}
