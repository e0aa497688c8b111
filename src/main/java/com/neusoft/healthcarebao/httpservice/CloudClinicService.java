/*
 * Client calls for a remote clinic service: each method puts its arguments into a parameter map,
 * adds a token through a base-class helper, sends the map through the inherited executor, and
 * turns the returned string into a ResultDto whose return value holds a typed DTO, a list of them,
 * or the raw result string. Most methods share one shape: a non-null reply is parsed as an
 * envelope, and that envelope's result string is parsed again into the target type; a null reply
 * yields a new ResultDto with rn -1 and a server-access-failure message. Two methods depart from
 * that shape: getRegNotice and queryDeptSchedule. A few calls pass an explicit first argument to
 * executeMethod ("Register", "Booking") instead of using the two-argument form.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;

import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.healthcarebao.zszl.dto.CloudClinicDto;
import com.neusoft.healthcarebao.zszl.dto.CloudClinicPostDto;
import com.neusoft.healthcarebao.zszl.dto.DeptDto;
import com.neusoft.healthcarebao.zszl.dto.DeptScheduleDto;
import com.neusoft.healthcarebao.zszl.dto.DocScheduleDto;
import com.neusoft.healthcarebao.zszl.dto.MachineScheduleDto;
import com.neusoft.healthcarebao.zszl.dto.RegDocDto;
import com.neusoft.healthcarebao.zszl.dto.RegNoticeDto;
import com.neusoft.healthcarebao.zszl.dto.ResponseCloudClinicDto;
import com.neusoft.healthcarebao.zszl.dto.SbHistoryDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields of its own; every call works through the executor and token helpers of
 * HttpServiceBase, so instances share whatever state that base keeps.
 */
public class CloudClinicService extends HttpServiceBase implements
		ICloudClinicService {

	/**
	 * The Android context goes straight to the base constructor; nothing else is set up here.
	 */
	public CloudClinicService(Context context) {
		super(context);
	}

	@Override
	protected String getControllerName() {
		// Name reported to the base class through this override; the two-argument executeMethod
		// calls below do not pass a controller name themselves.
		return "CloudClinic";
	}

	@Override
	public ResultDto<RegNoticeDto> getRegNotice(String cardNo, String token)
			throws NetworkException {
		// Starts as an empty result, so a null reply returns this object with no return value and
		// no rn or rd set, unlike the -1 failure result built by the other methods.
		ResultDto<RegNoticeDto> dto = new ResultDto<>();

		String methodName = "GetRegNoticeDoctors";
		Map<String, Object> params = new HashMap<>();
		params.put("cardId", cardNo);
		addTokenParam(params);

		String result = executor.executeMethod(methodName, params);

		if (result != null) {
			ResultDto<String> jsonDto = ResultDto.parse(result, ResultDto.class);
			// A fresh ResultDto replaces the parsed envelope, so only the parsed RegNoticeDto is
			// carried back; the envelope's own fields stay on jsonDto and are not copied.
			dto = new ResultDto<>();
			dto.setReturnValue(RegNoticeDto.parse(jsonDto.getResultString()));
		}

		return dto;
	}

	@Override
	public ResultDto<List<DeptDto>> queryDeptList(String token)
			throws NetworkException {
		ResultDto<List<DeptDto>> dto = null;

		String methodName = "QueryDeptList";
		Map<String, Object> params = new HashMap<>();
		// This method and the other listing lookups use addTempTokenParam; the token argument
		// itself is not put into the map.
		addTempTokenParam(params);

		String result = executor.executeMethod(methodName, params);

		if (result != null) {
			// The first parse reads the reply envelope; getResultString then supplies the inner
			// payload that DeptDto.parseList turns into the list.
			dto = ResultDto.parse(result, ResultDto.class);
			dto.setReturnValue(DeptDto.parseList(dto.getResultString()));
		} else {
			// Failure result for a null reply: rn -1 with the message "访问服务器失败". Callers can tell
			// this case apart from a parsed server reply by that rn value.
			dto = new ResultDto<>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}

		return dto;
	}

	@Override
	public ResultDto<List<RegDocDto>> queryDoctorList(String depId, String token)
			throws NetworkException {
		ResultDto<List<RegDocDto>> dto = null;

		String methodName = "QueryDoctorList";
		Map<String, Object> params = new HashMap<>();
		params.put("deptId", depId);
		addTempTokenParam(params);

		String result = executor.executeMethod(methodName, params);

		if (result != null) {
			dto = ResultDto.parse(result, ResultDto.class);

			dto.setReturnValue(RegDocDto.parseList(dto.getResultString()));
		} else {
			dto = new ResultDto<>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}

		return dto;
	}

	@Override
	public ResultDto<List<RegDocDto>> queryOneDayDoctorList(String depId,
															long date) throws NetworkException {
		ResultDto<List<RegDocDto>> dto = null;

		String methodName = "QueryDoctorListByDate";
		Map<String, Object> params = new HashMap<>();
		// Sent under the key "depId", while the department lookups above use "deptId". The date
		// goes in as a long, not a string.
		params.put("depId", depId);
		params.put("date", date);
		addTempTokenParam(params);

		String result = executor.executeMethod(methodName, params);

		if (result != null) {
			dto = ResultDto.parse(result, ResultDto.class);

			dto.setReturnValue(RegDocDto.parseList(dto.getResultString()));
		} else {
			dto = new ResultDto<>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}

		return dto;
	}

	@Override
	public ResultDto<List<DocScheduleDto>> queryDoctorScheduleWithVip(
			String depId, String docId, String token, String hospitalIndex)
			throws NetworkException {
		ResultDto<List<DocScheduleDto>> dto = null;

		String methodName = "QueryDoctorScheduleWithVip";
		Map<String, Object> params = new HashMap<>();
		params.put("deptId", depId);
		params.put("docId", docId);
		// hospitalIndex is passed through unchanged, and the token argument is not placed in the
		// map; the temp-token helper supplies authentication instead.
		params.put("hospitalIndex", hospitalIndex);
		addTempTokenParam(params);

		String result = executor.executeMethod(methodName, params);

		if (result != null) {
			dto = ResultDto.parse(result, ResultDto.class);

			dto.setReturnValue(DocScheduleDto.parseList(dto.getResultString()));
		} else {
			dto = new ResultDto<>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}

		return dto;
	}

	@Override
	public ResultDto<ResponseCloudClinicDto> responseCloudClinicPatient(
			String token) throws NetworkException {
		ResultDto<ResponseCloudClinicDto> dto = null;

		String methodName = "ResponseCloudClinicPatient";
		Map<String, Object> params = new HashMap<>();
		addTempTokenParam(params);

		String result = executor.executeMethod(methodName, params);

		if (result != null) {
			dto = ResultDto.parse(result, ResultDto.class);
			// The inner result string is parsed as one object, not a list, so the return value is
			// a single ResponseCloudClinicDto.
			dto.setReturnValue(ResponseCloudClinicDto.parse(dto
					.getResultString()));
		} else {
			dto = new ResultDto<>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}

		return dto;
	}

	@Override
	public ResultDto<List<CloudClinicPostDto>> queryCloudClinicPostList(
			String cloudClinicId, String token) throws NetworkException {
		ResultDto<List<CloudClinicPostDto>> dto = null;

		String methodName = "QueryCloudClinicPostList";
		Map<String, Object> params = new HashMap<>();
		params.put("cloudClinicId", cloudClinicId);
		// Booking and record calls from here on use addTokenParam instead of the temp-token
		// variant.
		addTokenParam(params);

		String result = executor.executeMethod(methodName, params);

		if (result != null) {
			dto = ResultDto.parse(result, ResultDto.class);
			dto.setReturnValue(CloudClinicPostDto.parseList(dto
					.getResultString()));
		} else {
			dto = new ResultDto<>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}

		return dto;
	}

	@Override
	public ResultDto<List<MachineScheduleDto>> queryMachineSchedule(
			String checkName, String token) throws NetworkException {
		ResultDto<List<MachineScheduleDto>> dto = null;

		String methodName = "QueryMachineScheduleList";
		Map<String, Object> params = new HashMap<>();
		params.put("checkName", checkName);
		addTokenParam(params);

		// The reply is parsed into MachineScheduleDto entries keyed by the checkName sent above.
		String result = executor.executeMethod(methodName, params);
		if (result != null) {
			dto = ResultDto.parse(result, ResultDto.class);

			dto.setReturnValue(MachineScheduleDto.parseList(dto
					.getResultString()));
		} else {
			dto = new ResultDto<>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}
		return dto;
	}

	@Override
	public ResultDto<String> occupyMachineSchedulePoint(String cardNoId,
			String scheduleId, String token) throws NetworkException {
		ResultDto<String> dto = null;

		String methodName = "OccupyMachineSchedulePoint";
		Map<String, Object> params = new HashMap<>();
		params.put("cardNoId", cardNoId);
		params.put("scheduleId", scheduleId);
		addTokenParam(params);

		String result = executor.executeMethod(methodName, params);

		if (result != null) {
			dto = ResultDto.parse(result, ResultDto.class);

			// No typed parsing: the envelope's result string itself becomes the return value, so
			// callers get the server's payload text as-is.
			dto.setReturnValue(dto.getResultString());
		} else {
			dto = new ResultDto<>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}

		return dto;
	}

	@Override
	public ResultDto<String> getRegPayParams(String cardId, String regPointId,
			String seeNo, String payWay) throws NetworkException {
		ResultDto<String> dto = null;

		String methodName = "GetRegPayParams";
		Map<String, Object> params = new HashMap<>();
		params.put("cardId", cardId);
		params.put("regPointId", regPointId);
		// seeNo travels under the key "regNo".
		params.put("regNo", seeNo);
		// Picks the remote method by payWay. With "0" the call becomes PayWithHospitalCard and no
		// payWay key is sent; any other value, e.g. "2", keeps GetRegPayParams and adds payWay=2.
		// A null payWay takes the else branch and puts a null value.
		if ("0".equals(payWay)) {
			// 医院卡支付
			methodName = "PayWithHospitalCard";
		} else {
			// 其他方式
			params.put("payWay", payWay);
		}
		addTokenParam(params);

		// Routed with "Register" as the explicit first argument, so this call does not rely on the
		// controller name returned above.
		String result = executor.executeMethod("Register", methodName, params);

		if (result != null) {
			dto = ResultDto.parse(result, ResultDto.class);

			dto.setReturnValue(dto.getResultString());
		} else {
			dto = new ResultDto<>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}

		return dto;
	}

	@Override
	public ResultDto<String> getPayNotify(String orderId, String payResultCode,
			String payResult, String token) throws NetworkException {
		ResultDto<String> dto = null;

		// The orderId, result code and result text are forwarded as given; the reply's result
		// string is returned without further parsing.
		String methodName = "GtPayNotify";
		Map<String, Object> params = new HashMap<>();
		params.put("orderId", orderId);
		params.put("payResultCode", payResultCode);
		params.put("payResult", payResult);
		addTokenParam(params);

		String result = executor.executeMethod(methodName, params);

		if (result != null) {
			dto = ResultDto.parse(result, ResultDto.class);

			dto.setReturnValue(dto.getResultString());
		} else {
			dto = new ResultDto<>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}

		return dto;
	}

	@Override
	public ResultDto<List<RegDocDto>> searchDoctorList(String keyword,
			String token) throws NetworkException {
		ResultDto<List<RegDocDto>> dto = null;

		String methodName = "SearchDoctorList";
		Map<String, Object> params = new HashMap<>();
		params.put("keyword", keyword);
		// Free-text keyword goes into the map unchanged; results parse into the same RegDocDto
		// list type as the department doctor queries.
		addTempTokenParam(params);

		String result = executor.executeMethod(methodName, params);

		if (result != null) {
			dto = ResultDto.parse(result, ResultDto.class);

			dto.setReturnValue(RegDocDto.parseList(dto.getResultString()));
		} else {
			dto = new ResultDto<>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}

		return dto;
	}

	@Override
	public ResultDto<String> occupyDoctorSchedulePoint(String patientId,
			String deptId, String seeDate, String token, String visitTime,
			String regLevelId, String pointId) throws NetworkException {
		ResultDto<String> dto = null;

		String methodName = "OccupyRegPoint";
		Map<String, Object> params = new HashMap<>();
		params.put("patientId", patientId);
		params.put("deptId", deptId);
		params.put("seeDate", seeDate);
		// The token argument is written under "token" before addTokenParam runs, so whatever that
		// helper adds under the same key would replace this entry.
		params.put("token", token);
		params.put("visitTime", visitTime);
		params.put("regLevelId", regLevelId);
		params.put("pointId", pointId);
		addTokenParam(params);

		String result = executor.executeMethod(methodName, params);

		if (result != null) {
			dto = ResultDto.parse(result, ResultDto.class);

			dto.setReturnValue(dto.getResultString());
		} else {
			dto = new ResultDto<>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}

		return dto;
	}

	@Override
	public ResultDto<List<DeptScheduleDto>> queryDeptSchedule(String depId,
			String token) throws NetworkException {
		ResultDto<List<DeptScheduleDto>> dto = null;

		Map<String, Object> params = new HashMap<>();
		params.put("depId", depId);
		// Same pattern as above: an explicit "token" entry followed by addTokenParam.
		params.put("token", token);
		addTokenParam(params);

		// Fixed sample response; no request is sent
		String result = "{"
				+ "  \"msg\": \"Token已经过期\","
				+ "  \"msgCode\": 0,"
				+ "  \"data\": ["
				+ "    {"
				+ "      \"Date\": 1435196177,"
				+ "      \"Week\": 0,"
				+ "     \"RegRemainder\": 2"
				+ "    },"
				+ "    {"
				+ "      \"Date\": 1435290353,"
				+ "      \"Week\": 0,"
				+ "      \"RegRemainder\": 2"
				+ "    }"
				+ "  ]"
				+ "}";

		if (result != null) {
			// Parsing the fixed string gives an envelope whose data array holds two entries, each
			// with Date, Week and RegRemainder, which DeptScheduleDto.parseList reads.
			dto = ResultDto.parse(result, ResultDto.class);

			dto.setReturnValue(DeptScheduleDto.parseList(dto.getResultString()));
		} else {
			dto = new ResultDto<>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}

		return dto;
	}

	@Override
	public ResultDto<String> withdrawCloudClinic(String cardId,
			String regPointId, String visitUid, String token)
			throws NetworkException {
		ResultDto<String> dto = null;

		// Withdrawal by hospital card sends cardId, regPointId and visitUid; the reply's result
		// string is the return value.
		String methodName = "WithdrawRegByHospitalCard";
		Map<String, Object> params = new HashMap<>();
		params.put("cardId", cardId);
		params.put("regPointId", regPointId);
		params.put("visitUid", visitUid);
		addTokenParam(params);

		String result = executor.executeMethod(methodName, params);

		if (result != null) {
			dto = ResultDto.parse(result, ResultDto.class);

			dto.setReturnValue(dto.getResultString());
		} else {
			dto = new ResultDto<>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}

		return dto;
	}

	@Override
	public ResultDto<String> cancelCloudClinic(String cardId,
			String regPointId, String visitUid, String token)
			throws NetworkException {
		ResultDto<String> dto = null;

		// Only visitUid is sent, under the key "regNo"; cardId, regPointId and token do not enter
		// the map here.
		String methodName = "ReleaseCloudRegPoint";
		Map<String, Object> params = new HashMap<>();
		params.put("regNo", visitUid);
		addTokenParam(params);

		String result = executor.executeMethod(methodName, params);

		if (result != null) {
			dto = ResultDto.parse(result, ResultDto.class);

			dto.setReturnValue(dto.getResultString());
		} else {
			dto = new ResultDto<>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}

		return dto;
	}

	@Override
	public ResultDto<List<CloudClinicDto>> queryCloudClinicItemList(
			String token, String cardId, int state) throws NetworkException {
		ResultDto<List<CloudClinicDto>> dto = null;

		String methodName = "QueryRegList";
		Map<String, Object> params = new HashMap<>();
		params.put("cardId", cardId);
		// A state of -1 sends an empty status string; any other value is sent as its decimal text,
		// e.g. 3 becomes "3".
		if (state != -1) {
			params.put("status", "" + state);
		} else {
			params.put("status", "");
		}
		addTokenParam(params);

		String result = executor.executeMethod(methodName, params);

		if (result != null) {
			dto = ResultDto.parse(result, ResultDto.class);

			dto.setReturnValue(CloudClinicDto.parseList(dto.getResultString()));
		} else {
			dto = new ResultDto<>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}

		return dto;
	}

	@Override
	public ResultDto<List<SbHistoryDto>> appointMachine(String cardId,
			String scheduleId, String token) throws NetworkException {
		ResultDto<List<SbHistoryDto>> dto = null;

		String methodName = "AppointMachine";
		Map<String, Object> params = new HashMap<>();
		params.put("cardId", cardId);
		params.put("scheduleId", scheduleId);
		addTokenParam(params);

		String result = executor.executeMethod(methodName, params);

		if (result != null) {
			dto = ResultDto.parse(result, ResultDto.class);

			// The reply to booking a machine slot parses into a list of SbHistoryDto entries, not
			// a single confirmation string.
			dto.setReturnValue(SbHistoryDto.parseList(dto.getResultString()));
		} else {
			dto = new ResultDto<>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}

		return dto;
	}

	@Override
	public ResultDto<List<SbHistoryDto>> queryMachineAppointList(String cardId,
			String token) throws NetworkException {
		ResultDto<List<SbHistoryDto>> dto = null;

		String methodName = "QueryAppointmentReqInspectionRecord";
		Map<String, Object> params = new HashMap<>();
		// The card id argument is sent under the key "patientId".
		params.put("patientId", cardId);
		addTokenParam(params);

		// Routed with "Booking" as the explicit first argument instead of the two-argument form.
		String result = executor.executeMethod("Booking", methodName, params);

		if (result != null) {
			dto = ResultDto.parse(result, ResultDto.class);

			dto.setReturnValue(SbHistoryDto.parseList(dto.getResultString()));
		} else {
			dto = new ResultDto<>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}

		return dto;
	}

	@Override
	public ResultDto<List<SbHistoryDto>> withdrawMachineAppoint(String cardId,
			String appointId, String token) throws NetworkException {
		ResultDto<List<SbHistoryDto>> dto = null;

		String methodName = "WithdrawMachineAppoint";
		Map<String, Object> params = new HashMap<>();
		params.put("cardId", cardId);
		params.put("appointId", appointId);
		addTokenParam(params);

		String result = executor.executeMethod(methodName, params);

		if (result != null) {
			dto = ResultDto.parse(result, ResultDto.class);

			// Withdrawing an appointment also returns the parsed SbHistoryDto list, the same type
			// used by appointMachine and queryMachineAppointList.
			dto.setReturnValue(SbHistoryDto.parseList(dto.getResultString()));
		} else {
			dto = new ResultDto<>();
			dto.setRn(-1);
			dto.setRd("访问服务器失败");
		}

		return dto;
	}

}
