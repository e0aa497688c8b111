/*
 * Turns one registration history record from JSON into raw codes plus display text for them. Noon
 * code, pay way, pay status and times are each mapped through a utility into a matching *Text
 * field. getJsonValue does not call the base class parse, so only the keys listed in it are read,
 * and each is copied only if present. Order matters for the pay fields: the payWay block runs
 * before the payStatus block, and payStatus can later overwrite payWay and payWayText. The static
 * parse and parseList pass this class to the inherited generic helpers.
 */
package com.neusoft.healthcarebao.zszl.dto;

import com.neusoft.healthcarebao.dto.DtoBase;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.util.NoonCodeUtil;
import com.neusoft.healthcarebao.util.PayWayUtil;
import com.neusoft.healthcarebao.util.RegisterStateUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegHistoryDto extends DtoBase {
    private String idCardNoType;
    private String idCardNoTypeText;//证件类型显示文本
    private String orderId;
    private String deptName;
    private String docName;
    private String cardNo;
    private String cardNoId;
    private String patientName;
    /**
     * Raw registration time; regTimeText combines its date text with visitTime.
     */
    private long regTime;
    private String regTimeText;
    /**
     * Raw payStatus value, with its display form in stateText from RegisterStateUtil.
     */
    private String state;
    private String stateText;// 状态显示
    private String visitUid;
    private String regPointId;
    private String idCardNo;
    private String visitNo;
    private String clinicRoomName;
    private String regFee;// 费用
    private String noonCode;// 分时
    private String noonCodeText;
    private String payWay;//支付方式
    private String payWayText;//支付方式显示文本
    private long payTime;//支付时间
    private String payTimeText;//支付时间显示文本
    private String patientIndexNo;//就诊卡号
    /**
     * These four text fields are never set by getJsonValue; they hold only what callers pass to
     * their setters.
     */
    private String localTxt;//就诊地点
    private String callTimeTxt;//叫号时间
    private String jzTimeTxt;//就诊时间
    private String kzTimeTxt;//看诊时间


    public void setLocalTxt(String localTxt) {
        this.localTxt = localTxt;
    }

    public String getLocalTxt() {
        return localTxt;
    }


    public void setCallTimeTxt(String callTimeTxt) {
        this.callTimeTxt = callTimeTxt;
    }

    public String getCallTimeTxt() {
        return callTimeTxt;
    }

    public void setJzTimeTxt(String jzTimeTxt) {
        this.jzTimeTxt = jzTimeTxt;
    }

    public void setKzTimeTxt(String kzTimeTxt) {
        this.kzTimeTxt = kzTimeTxt;
    }

    public String getJzTimeTxt() {
        return jzTimeTxt;
    }

    public String getKzTimeTxt() {
        return kzTimeTxt;
    }

    public String getIdCardNoType() {
        return idCardNoType;
    }

    public void setIdCardNoType(String idCardNoType) {
        this.idCardNoType = idCardNoType;
    }

    public String getIdCardNoTypeText() {
        return idCardNoTypeText;
    }

    public void setIdCardNoTypeText(String idCardNoTypeText) {
        this.idCardNoTypeText = idCardNoTypeText;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public long getRegTime() {
        return regTime;
    }

    public void setRegTime(long regTime) {
        this.regTime = regTime;
    }

    public String getRegTimeText() {
        return regTimeText;
    }

    public void setRegTimeText(String regTimeText) {
        this.regTimeText = regTimeText;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getVisitUid() {
        return visitUid;
    }

    public void setVisitUid(String visitUid) {
        this.visitUid = visitUid;
    }

    public String getRegPointId() {
        return regPointId;
    }

    public void setRegPointId(String regPointId) {
        this.regPointId = regPointId;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getVisitNo() {
        return visitNo;
    }

    public void setVisitNo(String visitNo) {
        this.visitNo = visitNo;
    }

    public String getPatientIndexNo() {
        return patientIndexNo;
    }

    public void setPatientIndexNo(String patientIndexNo) {
        this.patientIndexNo = patientIndexNo;
    }

    public String getClinicRoomName() {
        return clinicRoomName;
    }

    public void setClinicRoomName(String clinicRoomName) {
        this.clinicRoomName = clinicRoomName;
    }

    public String getRegFee() {
        return regFee;
    }

    public void setRegFee(String regFee) {
        this.regFee = regFee;
    }

    public String getNoonCode() {
        return noonCode;
    }

    public void setNoonCode(String noonCode) {
        this.noonCode = noonCode;
    }

    public String getNoonCodeText() {
        return noonCodeText;
    }

    public void setNoonCodeText(String noonCodeText) {
        this.noonCodeText = noonCodeText;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPayWayText() {
        return payWayText;
    }

    public void setPayWayText(String payWayText) {
        this.payWayText = payWayText;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public String getPayTimeText() {
        return payTimeText;
    }

    public void setPayTimeText(String payTimeText) {
        this.payTimeText = payTimeText;
    }

    public String getStateText() {
        return stateText;
    }

    public void setStateText(String stateText) {
        this.stateText = stateText;
    }

    public String getCardNoId() {
        return cardNoId;
    }

    public void setCardNoId(String cardNoId) {
        this.cardNoId = cardNoId;
    }

    /**
     * Reads keys in a fixed order and copies each only when present, so a missing key leaves the
     * field as it was. super.getJsonValue is not called, so any key that only the base class reads
     * stays unread.
     */
    @Override
    public void getJsonValue(JSONObject obj) throws JSONException {

        if (obj.has("visitUid")) {
            this.setVisitUid(obj.getString("visitUid").toString());
        }
        if (obj.has("regPointId")) {
            setRegPointId(obj.getString("regPointId").toString());
        }
        // The presence of idCardNo alone sets type "0" with text 身份证. The number itself is not
        // checked, so every record with this key is labelled that way.
        if (obj.has("idCardNo")) {
            setIdCardNo(obj.getString("idCardNo").toString());
            this.setIdCardNoTypeText("身份证");
            this.setIdCardNoType("0");
        }
        if (obj.has("visitNo")) {
            // A value whose text is "null" is stored as an empty string, so callers see "" rather
            // than the word.
            setVisitNo(obj.getString("visitNo").toString().equals("null") ? ""
                    : obj.getString("visitNo").toString());
        }
        if (obj.has("patientIndexNo")) {
            setPatientIndexNo(obj.getString("patientIndexNo").toString());
        }
        if (obj.has("clinicRoomName")) {
            setClinicRoomName(obj.getString("clinicRoomName").toString());
        }
        if (obj.has("regFee")) {
            setRegFee(obj.getString("regFee").toString());
        }
        if (obj.has("noonCode")) {
            // NoonCodeUtil maps the raw code to the display text kept in noonCodeText.
            setNoonCode(obj.getString("noonCode").toString());
            setNoonCodeText(NoonCodeUtil.getText(getNoonCode()));
        }
        if (obj.has("payWay")) {
            this.setPayWay(obj.getString("payWay").toString());
            this.setPayWayText(PayWayUtil.getText(getPayWay()));
            // When payStatus is "1", the pay way is replaced by "-1" with empty text after
            // mapping. payStatus "0" does the same later in the payStatus block, even when payWay
            // is absent. So payWay keeps the server value only when payStatus is absent or has
            // another value.
            if (obj.has("payStatus") && obj.getString("payStatus").equals("1")) {
                this.setPayWay("-1");
                this.setPayWayText("");
            }
        }
        if (obj.has("payTime")) {
            // payTime is formatted first and the text is then cleared when the value is 0, so a
            // zero time shows as empty text; a non-numeric value throws NumberFormatException.
            setPayTime(Long.parseLong(obj.getString("payTime").toString()));
            long payTime = Long.parseLong(obj.getString("payTime").toString());
            this.setPayTimeText(DateTimeUtil.getDateTimeText(payTime));
            if (getPayTime() == 0) {
                this.setPayTimeText("");
            }
        }

        if (obj.has("orderId")) {
            setOrderId(obj.getString("orderId").toString());
        }
        if (obj.has("deptName")) {
            setDeptName(obj.getString("deptName").toString());
        }
        if (obj.has("docName")) {
            setDocName(obj.getString("docName").toString());
        }
        if (obj.has("cardNo")) {
            setCardNo(obj.getString("cardNo").toString());
        }
        if (obj.has("cardId")) {
            // The JSON key "cardId" feeds cardNoId; the key name differs from the field name.
            setCardNoId(obj.getString("cardId").toString());
        }
        if (obj.has("patientName")) {

            setPatientName(obj.getString("patientName").toString());
        }

        // Both the regTime field and regTimeText are set from regTime.
        if (obj.has("regTime")) {
            // Example: a regTime with visitTime "08:30" gives the date text from
            // DateTimeUtil.getDateText, two spaces, then "08:30". With no visitTime, or an empty
            // one, the text ends in the two spaces.
            long datetime = Long.parseLong(obj.getString("regTime")
                    .toString());
            setRegTime(datetime);
            String visitTime = "";
            // visitTime stays empty unless the key exists and its text is non-empty.
            if (obj.has("visitTime")) {
                if (obj.getString("visitTime") != null
                        && obj.getString("visitTime").toString().length() > 0) {
                    visitTime = obj.getString("visitTime");
                }
            }
            String day = DateTimeUtil.getDateText(datetime) + "  " + visitTime;
            setRegTimeText(day);
        }
        // Runs after the payWay block, so payStatus "0" always ends with payWay "-1" and empty
        // payWayText, whatever payWay held before.
        if (obj.has("payStatus")) {
            setState(obj.getString("payStatus").toString());
            setStateText(RegisterStateUtil.getText(obj.getString("payStatus").toString()));
            if (obj.getString("payStatus").equals("0")) {
                this.setPayWay("-1");
                this.setPayWayText("");
            }
        }
    }

    /**
     * Delegates to the inherited helper with this class; parseList does the same for an array of
     * records.
     */
    public static RegHistoryDto parse(String str) {
        return parse(str, RegHistoryDto.class);
    }

    public static List<RegHistoryDto> parseList(String str) {
        return parseList(str, RegHistoryDto.class);
    }
}
