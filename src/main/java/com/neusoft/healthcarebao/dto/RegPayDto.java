/*
 * Holds one registration record as a flat bean of patient, doctor, department, room and payment
 * fields, filled from a JSON object and partly written back. getJsonValue first lets the base
 * class read its own keys, then copies each known key that is present into a field. On the way it
 * renames several keys and turns date and fee strings into Date, epoch-millisecond long and float
 * values. toJsonObject sends back only a small subset on top of the base object: noon code, a time
 * value and a display text, with ResourceType fixed at 0. The static parse and parseList pass a
 * JSON string to DtoBase with this class as the target type.
 */
package com.neusoft.healthcarebao.dto;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys missing from the JSON leave fields at their previous values: null for the object fields and
 * 0 for the long and float fields, unless a setter was called earlier.
 */
public class RegPayDto extends DtoBase {
	private String reglevlCode;
	private Date hisRegdate;
	private String address;
	private String operCode;
	private String agentName;
	private String relaphone;
	private String returnstate;
	private Date birthday;
	private String idenno;
	private String isfirst;
	private String noonCode;
	/**
	 * Filled from the SeeDate key and held as epoch milliseconds rather than a Date. toJsonObject
	 * writes it out as ResourceDateTime, so a record whose SeeDate never parsed sends 0.
	 */
	private long seeDate;
	private String agentIdenno;
	private String yncancel;
	private Date returndate;
	private String ynregchrg;
	private String stateFlag;
	private String reglevlName;
	private String paystring;
	private String paymoneytype;
	private String paystringType;
	private String hisClinicCode;
	private String returnmemo;
	private String sexCode;
	private String userId;
	private String vipServiceFee;
	private String metNouOrderId;
	private String paymode;
	private String registProcessState;
	private String paycount;
	private String blacklist;
	private String payfalse;
	private String rid;
	private String resourceType;
	private String doctorName;
	private String hisCardno;
	private String hospitalName;
	private String patientName;
	private String hisFlag;
	/**
	 * A float parsed from the Payacount key, while paycount keeps its key's text as a string.
	 */
	private float payacount;
	private String cardNo;
	private String roomName;
	private String roomCode;
	private String hospitalCode;
	private String hospitalSeq;
	private String doctorCode;
	private String deptCode;
	private String deptName;
	/**
	 * Filled from the RegisterResourceTime key as raw text, not parsed as a date, and written back
	 * out by toJsonObject under ResourceShowText.
	 */
	private String orderPoint;
	/**
	 * Epoch milliseconds from OrderCreateTime; regDate is read from the same key, so after a
	 * successful parse both hold the same value.
	 */
	private long operDate;
	private String regId;
	private long regDate;
	private String orderid;
	private String inspectFee;
	private String parentDeptCode;
	private float diagFee;
	private String parentDeptName;
	private float regFee;
	private Date hisCanceldate;
	private Date paystringDate;
	private String patientUserId;
	private String resourceShowText;
	private String regSource;
    //诊室位置信息
    private String roomPosition = "";
    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    private String visitId;

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    private String totalCost;

    private String RegisterResourceTimeText;
    private  String registerProcessStateText;

    public String getRegisterResourceTimeText() {
        return RegisterResourceTimeText;
    }

    /**
     * The field name starts with an upper-case letter, so the parameter does not shadow it and the
     * assignment needs no this.
     */
    public void setRegisterResourceTimeText(String registerResourceTimeText) {
        RegisterResourceTimeText = registerResourceTimeText;
    }

    public String getRegisterProcessStateText() {
        return registerProcessStateText;
    }

    public void setRegisterProcessStateText(String registerProcessStateText) {
        this.registerProcessStateText = registerProcessStateText;
    }

    /**
     * toJsonObject writes ResourceType as the constant 0 whatever this field holds, and
     * getJsonValue never sets it.
     */
    public String getResourceType() {
		return resourceType;
	}
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}
	public String getRid() {
		return rid;
	}
	public void setRid(String rid) {
		this.rid = rid;
	}
	public String getResourceShowText() {
		return resourceShowText;
	}
	public void setResourceShowText(String resourceShowText) {
		this.resourceShowText = resourceShowText;
	}
	public long getResourceDateTime() {
		return resourceDateTime;
	}
	public void setResourceDateTime(long resourceDateTime) {
		this.resourceDateTime = resourceDateTime;
	}
	/**
	 * getJsonValue never fills this field, and toJsonObject takes ResourceDateTime from seeDate
	 * instead, so only setResourceDateTime changes it. The same holds for resourceShowText, whose
	 * output key is fed from orderPoint.
	 */
	private long resourceDateTime;
	public String getSchemaID() {
		return schemaID;
	}
	public void setSchemaID(String schemaID) {
		this.schemaID = schemaID;
	}
	/**
	 * Filled from the SchemaID key when present.
	 */
	private String schemaID;
	
	/**
	 * Filled from the OtherFee key, not from a key of its own name.
	 */
	public String getVipServiceFee() {
		return vipServiceFee;
	}
	public void setVipServiceFee(String vipServiceFee) {
		this.vipServiceFee = vipServiceFee;
	}
	public String getInspectFee() {
		return inspectFee;
	}
	public void setInspectFee(String inspectFee) {
		this.inspectFee = inspectFee;
	}
	public String getPatientUserId() {
		return patientUserId;
	}
	public void setPatientUserId(String patientUserId) {
		this.patientUserId = patientUserId;
	}
	public String getRegSource() {
		return regSource;
	}
	public void setRegSource(String regSource) {
		this.regSource = regSource;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}


    public String getMetNouOrderId() {
        return metNouOrderId;
    }

    public void setMetNouOrderId(String metNouOrderId) {
        this.metNouOrderId = metNouOrderId;
    }

    /**
     * Starts as an empty string rather than null, so callers get "" until a RoomPosition key or
     * this setter replaces it.
     */
    public String getRoomPosition() {
        return roomPosition;
    }

    public void setRoomPosition(String roomPosition) {
        this.roomPosition = roomPosition;
    }

    public String getIdenno() {
		return idenno;
	}
	public void setIdenno(String idenno) {
		this.idenno = idenno;
	}
	public Date getHisRegdate() {
		return hisRegdate;
	}
	public void setHisRegdate(Date hisRegdate) {
		this.hisRegdate = hisRegdate;
	}
	public String getNoonCode() {
		return noonCode;
	}
	public void setNoonCode(String noonCode) {
		this.noonCode = noonCode;
	}
	public String getReturnstate() {
		return returnstate;
	}
	public void setReturnstate(String returnstate) {
		this.returnstate = returnstate;
	}
	public String getRelaphone() {
		return relaphone;
	}
	public void setRelaphone(String relaphone) {
		this.relaphone = relaphone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public String getReglevlCode() {
		return reglevlCode;
	}
	public void setReglevlCode(String reglevlCode) {
		this.reglevlCode = reglevlCode;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPaystringType() {
		return paystringType;
	}
	public void setPaystringType(String paystringType) {
		this.paystringType = paystringType;
	}
	public String getYnregchrg() {
		return ynregchrg;
	}
	public void setYnregchrg(String ynregchrg) {
		this.ynregchrg = ynregchrg;
	}
	public String getAgentName() {
		return agentName;
	}
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}
	public Date getReturndate() {
		return returndate;
	}
	public void setReturndate(Date returndate) {
		this.returndate = returndate;
	}
	public Date getBirthday() {
		return birthday;
	}
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	public String getHisFlag() {
		return hisFlag;
	}
	public void setHisFlag(String hisFlag) {
		this.hisFlag = hisFlag;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	/**
	 * Parsed from the RegisterFee text with Float.parseFloat, so "12.50" becomes 12.5f; amounts
	 * like 0.1 are only approximate in a float.
	 */
	public float getRegFee() {
		return regFee;
	}
	public void setRegFee(float regFee) {
		this.regFee = regFee;
	}
	public String getIsfirst() {
		return isfirst;
	}
	public void setIsfirst(String isfirst) {
		this.isfirst = isfirst;
	}
	public String getReglevlName() {
		return reglevlName;
	}
	public void setReglevlName(String reglevlName) {
		this.reglevlName = reglevlName;
	}
	public String getAgentIdenno() {
		return agentIdenno;
	}
	public void setAgentIdenno(String agentIdenno) {
		this.agentIdenno = agentIdenno;
	}
	public long getSeeDate() {
		return seeDate;
	}
	public void setSeeDate(long seeDate) {
		this.seeDate = seeDate;
	}
	public String getOperCode() {
		return operCode;
	}
	public void setOperCode(String operCode) {
		this.operCode = operCode;
	}
	public String getReturnmemo() {
		return returnmemo;
	}
	public void setReturnmemo(String returnmemo) {
		this.returnmemo = returnmemo;
	}
	public String getPaymoneytype() {
		return paymoneytype;
	}
	public void setPaymoneytype(String paymoneytype) {
		this.paymoneytype = paymoneytype;
	}
	public String getYncancel() {
		return yncancel;
	}
	public void setYncancel(String yncancel) {
		this.yncancel = yncancel;
	}
	/**
	 * getJsonValue fills this from the DoctorId key.
	 */
	public String getDoctorCode() {
		return doctorCode;
	}
	public void setDoctorCode(String doctorCode) {
		this.doctorCode = doctorCode;
	}
	public String getStateFlag() {
		return stateFlag;
	}
	public void setStateFlag(String stateFlag) {
		this.stateFlag = stateFlag;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getRegistProcessState() {
		return registProcessState;
	}
	public void setRegistProcessState(String registProcessState) {
		this.registProcessState = registProcessState;
	}
	public String getHisClinicCode() {
		return hisClinicCode;
	}
	public void setHisClinicCode(String hisClinicCode) {
		this.hisClinicCode = hisClinicCode;
	}
	/**
	 * getJsonValue fills this from the RoomId key.
	 */
	public String getRoomCode() {
		return roomCode;
	}
	public void setRoomCode(String roomCode) {
		this.roomCode = roomCode;
	}
	public String getRegId() {
		return regId;
	}
	public void setRegId(String regId) {
		this.regId = regId;
	}
	public long getOperDate() {
		return operDate;
	}
	public void setOperDate(long operDate) {
		this.operDate = operDate;
	}
	public String getOrderPoint() {
		return orderPoint;
	}
	public void setOrderPoint(String orderPoint) {
		this.orderPoint = orderPoint;
	}
	/**
	 * Comes from the HisHospitalId key; the separate HospitalId key goes to the base class id
	 * through setId instead.
	 */
	public String getHospitalCode() {
		return hospitalCode;
	}
	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}
	public String getPaystring() {
		return paystring;
	}
	public void setPaystring(String paystring) {
		this.paystring = paystring;
	}
	public String getSexCode() {
		return sexCode;
	}
	public void setSexCode(String sexCode) {
		this.sexCode = sexCode;
	}
	public String getHisCardno() {
		return hisCardno;
	}
	public void setHisCardno(String hisCardno) {
		this.hisCardno = hisCardno;
	}
	public String getPaymode() {
		return paymode;
	}
	public void setPaymode(String paymode) {
		this.paymode = paymode;
	}
	public String getBlacklist() {
		return blacklist;
	}
	public void setBlacklist(String blacklist) {
		this.blacklist = blacklist;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	/**
	 * Parsed from the DiagnoseFee text with Float.parseFloat, defaulting to 0 when that key is
	 * absent.
	 */
	public float getDiagFee() {
		return diagFee;
	}
	public void setDiagFee(float diagFee) {
		this.diagFee = diagFee;
	}
	public String getHospitalSeq() {
		return hospitalSeq;
	}
	public void setHospitalSeq(String hospitalSeq) {
		this.hospitalSeq = hospitalSeq;
	}
	/**
	 * getJsonValue fills this from the DepartmentId key, and deptName from DepartmentName.
	 */
	public String getDeptCode() {
		return deptCode;
	}
	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public Date getPaystringDate() {
		return paystringDate;
	}
	public void setPaystringDate(Date paystringDate) {
		this.paystringDate = paystringDate;
	}
	
	public String getPayfalse() {
		return payfalse;
	}
	public void setPayfalse(String payfalse) {
		this.payfalse = payfalse;
	}
	public String getParentDeptCode() {
		return parentDeptCode;
	}
	public void setParentDeptCode(String parentDeptCode) {
		this.parentDeptCode = parentDeptCode;
	}
	public String getParentDeptName() {
		return parentDeptName;
	}
	public void setParentDeptName(String parentDeptName) {
		this.parentDeptName = parentDeptName;
	}
	public String getPatientName() {
		return patientName;
	}
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	public String getPaycount() {
		return paycount;
	}
	public void setPaycount(String paycount) {
		this.paycount = paycount;
	}
	public float getPayacount() {
		return payacount;
	}
	public void setPayacount(float payacount) {
		this.payacount = payacount;
	}
	public long getRegDate() {
		return regDate;
	}
	public void setRegDate(long regDate) {
		this.regDate = regDate;
	}
	public Date getHisCanceldate() {
		return hisCanceldate;
	}
	public void setHisCanceldate(Date hisCanceldate) {
		this.hisCanceldate = hisCanceldate;
	}

	/**
	 * Starts from the base class's JSON and adds four keys. If a put throws JSONException, the
	 * keys after it are skipped and the partly filled object is still returned. ResourceDateTime
	 * is the raw long from seeDate, not a formatted date string.
	 */
	@Override
	public JSONObject toJsonObject(){
		JSONObject json=super.toJsonObject();
		try {
			json.put("noonCode", getNoonCode());
			json.put("ResourceDateTime", getSeeDate());
			json.put("ResourceShowText", getOrderPoint());
			json.put("ResourceType", 0);
		} catch (JSONException e) {

		}
		return json;
	}

	/**
	 * Base class keys are read first, then each block runs only when has() finds its key, so
	 * absent keys never touch a field. The three Float.parseFloat blocks throw
	 * NumberFormatException, which is unchecked and not a JSONException, on non-numeric text such
	 * as an empty string; that stops every block after it.
	 */
	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if(json.has("SchemaID")){
			setSchemaID(json.getString("SchemaID").toString());
		}
		if(json.has("OtherFee")){
			setVipServiceFee(json.getString("OtherFee").toString());
		}
		if(json.has("InspectFee")){
			setInspectFee(json.getString("InspectFee").toString());
		}
		if(json.has("Idenno")){
			setIdenno(json.getString("Idenno").toString());
		}
		// A fresh SimpleDateFormat and ParsePosition are made for each date key, so no formatter
		// is shared and the position always starts at 0. Replacing T turns text of the form
		// yyyy-MM-ddTHH:mm:ss into the pattern's form. Parsing with a ParsePosition stops where
		// the pattern ends, so trailing text such as .123 is ignored, and text that does not match
		// returns null instead of throwing. That null is stored here, clearing any earlier
		// hisRegdate.
		if(json.has("HisRegdate")){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ParsePosition pos = new ParsePosition(0);
			Date date = sdf.parse(json.getString("HisRegdate").toString().replace("T", " "), pos);
			setHisRegdate(date);
		}
        if(json.has("RoomPosition")){
            setRoomPosition(json.getString("RoomPosition").toString());
        }
        if(json.has("NoonCode")){
			setNoonCode(json.getString("NoonCode").toString());
		}
		if(json.has("Returnstate")){
			setReturnstate(json.getString("Returnstate").toString());
		}
		if(json.has("Relaphone")){
			setRelaphone(json.getString("Relaphone").toString());
		}
		if(json.has("Address")){
			setAddress(json.getString("Address").toString());
		}
		if(json.has("DoctorName")){
			setDoctorName(json.getString("DoctorName").toString());
		}
		if(json.has("ReglevlCode")){
			setReglevlCode(json.getString("ReglevlCode").toString());
		}
		if(json.has("UserId")){
			setUserId(json.getString("UserId").toString());
		}
		if(json.has("PaystringType")){
			setPaystringType(json.getString("PaystringType").toString());
		}
		if(json.has("Ynregchrg")){
			setYnregchrg(json.getString("Ynregchrg").toString());
		}
		if(json.has("AgentName")){
			setAgentName(json.getString("AgentName").toString());
		}
		// Same parsing as HisRegdate; a failed parse stores null in returndate.
		if(json.has("Returndate")){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ParsePosition pos = new ParsePosition(0);
			if(json.getString("Returndate")!=null) {
				Date date = sdf.parse(json.getString("Returndate").toString().replace("T", " "), pos);
				setReturndate(date);
			}
		}
		// Birthday is parsed with the full date-time pattern, so text with only a date and no time
		// part fails and sets birthday to null.
		if(json.has("Birthday")){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ParsePosition pos = new ParsePosition(0);
			if(json.getString("Birthday")!=null){
				Date date = sdf.parse(json.getString("Birthday").toString().replace("T", " "), pos);
				setBirthday(date);
			}
		}
		if(json.has("HisFlag")){
			setHisFlag(json.getString("HisFlag").toString());
		}
		if(json.has("RoomName")){
			setRoomName(json.getString("RoomName").toString());
		}
		// Float.parseFloat accepts text such as "8" or "8.00" and gives 8.0f; anything non-numeric
		// throws and ends the method here.
		if(json.has("RegisterFee")){
			setRegFee(Float.parseFloat(json.getString("RegisterFee").toString()));
		}
		if(json.has("Isfirst")){
			setIsfirst(json.getString("Isfirst").toString());
		}
		if(json.has("ReglevlName")){
			setReglevlName(json.getString("ReglevlName").toString());
		}
		if(json.has("AgentIdenno")){
			setAgentIdenno(json.getString("AgentIdenno").toString());
		}
		// Unlike Birthday, a failed parse is caught by the null check, so seeDate keeps its
		// previous millis. A successful parse uses the default time zone, and Date.getTime turns
		// that local time into epoch milliseconds.
		if(json.has("SeeDate")){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ParsePosition pos = new ParsePosition(0);
			if(json.getString("SeeDate")!=null){
				Date date = sdf.parse(json.getString("SeeDate").toString().replace("T", " "), pos);
				if(date!=null){
					setSeeDate(date.getTime());
				}
			}
		}
		if(json.has("HospitalName")){
			setHospitalName(json.getString("HospitalName").toString());
		}
		if(json.has("OperCode")){
			setOperCode(json.getString("OperCode").toString());
		}
		if(json.has("Returnmemo")){
			setReturnmemo(json.getString("Returnmemo").toString());
		}
		if(json.has("Paymoneytype")){
			setPaymoneytype(json.getString("Paymoneytype").toString());
		}
		if(json.has("Yncancel")){
			setYncancel(json.getString("Yncancel").toString());
		}
		// DoctorId maps to doctorCode.
		if(json.has("DoctorId")){
			setDoctorCode(json.getString("DoctorId").toString());
		}
		if(json.has("StateFlag")){
			setStateFlag(json.getString("StateFlag").toString());
		}
		if(json.has("CardNo")){
			setCardNo(json.getString("CardNo").toString());
		}
		// The numeric-looking state and its display text come from two separate keys,
		// RegisterProcessState and RegisterProcessStateText, and neither is derived from the
		// other.
		if(json.has("RegisterProcessState")){
			setRegistProcessState(json.getString("RegisterProcessState").toString());
		}
        if(json.has("RegisterProcessStateText")){
            setRegisterProcessStateText(json.getString("RegisterProcessStateText"));
        }
        if(json.has("RegisterResourceTimeText")){
            setRegisterResourceTimeText(json.getString("RegisterResourceTimeText"));
        }
		if(json.has("HisClinicCode")){
			setHisClinicCode(json.getString("HisClinicCode").toString());
		}
		// RoomId maps to roomCode.
		if(json.has("RoomId")){
			setRoomCode(json.getString("RoomId").toString());
		}
		if(json.has("RegId")){
			setRegId(json.getString("RegId").toString());
		}
		// OrderCreateTime is read twice, here into operDate and again below into regDate. As with
		// the other date keys, "T" is replaced with a space. Unmatched text fails to parse,
		// and operDate keeps its previous value.
		if(json.has("OrderCreateTime")){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ParsePosition pos = new ParsePosition(0);
			if(json.getString("OrderCreateTime")!=null) {
				Date date = sdf.parse(json.getString("OrderCreateTime").toString().replace("T", " "), pos);
				if (date != null) {
					setOperDate(date.getTime());
				}
			}
		}
		// Stored as raw text in orderPoint; toJsonObject later writes it under ResourceShowText.
		if(json.has("RegisterResourceTime")){
			setOrderPoint(json.getString("RegisterResourceTime").toString());
		}
		// HisHospitalId maps to hospitalCode.
		if(json.has("HisHospitalId")){
			setHospitalCode(json.getString("HisHospitalId").toString());
		}
		if(json.has("Paystring")){
			setPaystring(json.getString("Paystring").toString());
		}
		if(json.has("SexCode")){
			setSexCode(json.getString("SexCode").toString());
		}
		if(json.has("HisCardno")){
			setHisCardno(json.getString("HisCardno").toString());
		}
		if(json.has("Paymode")){
			setPaymode(json.getString("Paymode").toString());
		}
		if(json.has("Blacklist")){
			setBlacklist(json.getString("Blacklist").toString());
		}
		if(json.has("OrderId")){
			setOrderid(json.getString("OrderId").toString());
		}
		if(json.has("DiagnoseFee")){
			setDiagFee(Float.parseFloat(json.getString("DiagnoseFee").toString()));
		}
		if(json.has("HospitalSeq")){
			setHospitalSeq(json.getString("HospitalSeq").toString());
		}
		if(json.has("ParentDeptCode")){
			setParentDeptCode(json.getString("ParentDeptCode").toString());
		}
		if(json.has("ParentDeptName")){
			setParentDeptName(json.getString("ParentDeptName").toString());
		}
		// DepartmentId maps to deptCode.
		if(json.has("DepartmentId")){
			setDeptCode(json.getString("DepartmentId").toString());
		}
		if(json.has("DepartmentName")){
			setDeptName(json.getString("DepartmentName").toString());
		}

		// Same parsing as HisRegdate: a failed parse stores null in paystringDate.
		if(json.has("PaystringDate")){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ParsePosition pos = new ParsePosition(0);
			if(json.getString("PaystringDate")!=null) {
				Date date = sdf.parse(json.getString("PaystringDate").toString().replace("T", " "), pos);
				setPaystringDate(date);
			}
		}
		
		if(json.has("Payfalse")){
			setPayfalse(json.getString("Payfalse").toString());
		}
		if(json.has("PatientName")){
			setPatientName(json.getString("PatientName").toString());
		}
		if(json.has("Paycount")){
			setPaycount(json.getString("Paycount").toString());
		}
		// Payacount is parsed to a float the same way as RegisterFee and DiagnoseFee.
		if(json.has("Payacount")){
			setPayacount(Float.parseFloat(json.getString("Payacount").toString()));
		}
		if(json.has("OrderCreateTime")){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ParsePosition pos = new ParsePosition(0);
			if(json.getString("OrderCreateTime")!=null) {
				Date date = sdf.parse(json.getString("OrderCreateTime").toString().replace("T", " "), pos);
				if(date!=null){
					setRegDate(date.getTime());
				}
			}
		}
		// A failed parse stores null in hisCanceldate, as with the other Date fields.
		if(json.has("HisCanceldate")){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ParsePosition pos = new ParsePosition(0);
			if(json.getString("HisCanceldate")!=null){
				Date date = sdf.parse(json.getString("HisCanceldate").toString().replace("T", " "), pos);
				setHisCanceldate(date);
			}
		}
        if(json.has("MetNouOrderId")){
            setMetNouOrderId(json.getString("MetNouOrderId").toString());
        }
        if(json.has("PatientUserId")){
            setPatientUserId(json.getString("PatientUserId").toString());
        }
		if(json.has("RegSource")){
			setRegSource(json.getString("RegSource").toString());
		}
		// Runs after super.getJsonValue, so when HospitalId is present its value replaces any id
		// the base class set from its own keys.
		if (json.has("HospitalId")) {
			setId(json.getString("HospitalId").toString());
		}
		if (json.has("VisitId")) {
			setVisitId(json.getString("VisitId").toString());
		}
		// TotalCost is kept as text with no numeric parsing, unlike the three float fee fields.
		if (json.has("TotalCost")) {
			setTotalCost(json.getString("TotalCost").toString());
		}
	}
	
	/**
	 * Hands the string and this class to DtoBase.parse and casts the result back to RegPayDto.
	 */
	public static RegPayDto parse(String jsonString) {
		return (RegPayDto) DtoBase.parse(jsonString, RegPayDto.class);
	}

	/**
	 * Hands the string and this class to DtoBase.parseList, which returns the typed list directly
	 * with no cast.
	 */
	public static List<RegPayDto> parseList(String jsonString) {
		return DtoBase.parseList(jsonString, RegPayDto.class);
	}
}
