/*
 * Client-side wrapper for the hospital registration HTTP API: each method fills a parameter map,
 * usually adds a token through an inherited helper, sends it through the inherited executor, and
 * turns the JSON reply into DTOs. Replies come back in three styles. Older methods return null or
 * a raw value on failure. Methods typed ResultDto return a ResultDto with rn set to -1 when the
 * executor gives back null. The Gson-based methods map the whole reply body onto a result DTO.
 * Most calls use the default controller, while the three-argument executeMethod calls name
 * "DXRegister" or "FullTime" explicitly.
 */
package com.neusoft.healthcarebao.httpservice;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.neusoft.healthcarebao.dto.AppointmentStateType;
import com.neusoft.healthcarebao.dto.ConfigDto;
import com.neusoft.healthcarebao.dto.DataLoadType;
import com.neusoft.healthcarebao.dto.GuiLinDocOrderResultDto;
import com.neusoft.healthcarebao.dto.GuiLinResultDto;
import com.neusoft.healthcarebao.dto.MetNuoOrderDto;
import com.neusoft.healthcarebao.dto.RegDoctorInfoDto;
import com.neusoft.healthcarebao.dto.RegListInfoDto;
import com.neusoft.healthcarebao.dto.RegPayDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.dto.ViewDeptInfoDto;
import com.neusoft.healthcarebao.dto.ViewDoctorInfoDto;
import com.neusoft.healthcarebao.newdto.PaymentReslutType;
import com.neusoft.healthcarebao.newdto.PaymentWayType;
import com.neusoft.healthcarebao.newdto.UsedAppType;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.zszl.dto.DocDto;
import com.neusoft.healthcarebao.zszl.dto.DocScheduleDto;
import com.neusoft.healthcarebao.zszl.dto.RegDeptScheduleDto;
import com.neusoft.healthcarebao.zszl.dto.RegDocDto;
import com.neusoft.healthcarebao.zszl.dto.RegHistoryDto;
import com.neusoft.healthcarebao.zszl.dto.RegInfoDto;
import com.neusoft.healthcarebao.zszl.dto.RegPointDto;
import com.neusoft.healthcarebao.zszl.dto.RegisiterQSKWayDto;
import com.neusoft.healthcarebao.zszl.dto.RegisiterWayDto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method builds a fresh parameter map and keeps nothing between calls, so calls are
 * independent; the context, app and executor it relies on are inherited from HttpServiceBase.
 */
public class AppointmentRegistService extends HttpServiceBase implements
		IAppointmentRegistService {

	/**
	 * Controller name passed to the three-argument executeMethod calls; the literal "DXRegister"
	 * used in queryDeptSchedule and searchDoctorList has the same value.
	 */
	private static final String className = "DXRegister";
	/**
	 * The context handed to the base class is the same context later passed to CommonService in
	 * getReturnReason and getInternetPayDto.
	 */
	public AppointmentRegistService(Context context) {
		super(context);

	}

	/**
	 * Overrides the base class hook with the controller name "Register"; calls that pass className
	 * or "FullTime" to executeMethod name their controller themselves.
	 */
	@Override
	protected String getControllerName() {

		return "Register";
	}

	/**
	 * 获得科室
	 * 
	 * @param hospitalID 医院的唯一标识
	 * @return 科室列表
	 * @throws NetworkException
	 */
	@Override
	public List<ViewDeptInfoDto> getDepartmentByHospitalID(String hospitalID)
			throws NetworkException {

		// Unlike most methods here, this uses NameValuePair parameters and executor.get, and
		// parses the raw reply directly as a department list without unwrapping a ResultDto first.
		String methodName = "GetDepartmentByHospitalID";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hospitalID", hospitalID));
		params.add(new BasicNameValuePair("load_data_type", "init"));
		addTokenParam(params);
		String result = executor.get(methodName, params);

		// A null reply from the executor is passed on as null rather than as an empty list.
		return result == null ? null : ViewDeptInfoDto.parseList(result);

	}

	/**
	 * 获得医生可挂号日期
	 * 
	 * @param departmentID 科室的唯一标识
	 * @return 医生可挂号时间列表
	 * @throws NetworkException
	 */
	@Override
	public List<Date> getDoctorDateByDoctorID(
			String hisHospitalId, String departmentID, String doctorID,
			DataLoadType dataLoadType) throws NetworkException {

		// The reply is a ResultDto whose result string is a JSON array of objects, each carrying
		// an epoch-millisecond value under "Date"; each value becomes one Date in the list, in the
		// order the server sent them.
		String methodName = "GetDoctorOutpatientDate";
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("departmentRid", departmentID);

		// The account id sent here is the app token itself, not a separate user id.
		params.put("accountRid", app.getToken());
		
		params.put("hDoctorId", doctorID);
		
		addTokenParam(params);
		
		String object = executor.executeMethod(methodName, params);

		List<Date> rvalue;
		// Returns null only when the executor gives back null; otherwise a list is returned,
		// possibly empty.
		if (object == null)
			rvalue = null;
		else {
			rvalue = new ArrayList<Date>();
			JSONArray jsonArray = null;
			ResultDto<String> resultDto;
			resultDto = ResultDto.parse(object, ResultDto.class);
			try {
				// If the array or a "Date" field is malformed, the JSONException is caught below
				// and the list keeps only the dates parsed before the failure, so a partial list
				// can come back.
				jsonArray = new JSONArray(resultDto.getResultString());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					String str = json.getString("Date");
					// The millisecond value is formatted to minute precision and parsed back,
					// which drops seconds and milliseconds. For example, a time at 45.500 seconds
					// past a minute comes back as that same minute at 0 seconds. Both steps use
					// the device's default time zone, so the wall-clock minute is kept.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm", Locale.ENGLISH);
					// Long.parseLong throws NumberFormatException on a non-numeric "Date", and
					// that exception is not caught by either catch block.
					str = sdf.format(Long.parseLong(str));
					Date dt = sdf.parse(str);
					rvalue.add(dt);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		return rvalue;
	}

	/**
	 * 获得科室可挂号日期
	 * 
	 * @param departmentID
	 *            科室的唯一标识
	 * @return 科室可挂号日期列表
	 * @throws NetworkException
	 */
	@Override
	public List<Date> getDateByDepartmentID(String hospitalId,
			String departmentID, DataLoadType dataLoadType)
			throws NetworkException {

		// Works like getDoctorDateByDoctorID but asks for a whole department's allowed dates. The
		// reply must again be a ResultDto whose result string is an array of objects with
		// epoch-millisecond "Date" values.
		String methodName = "GetAllowedRegisterDateByDepartment";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("departmentRid", departmentID);

		params.put("accountRid", app.getToken());

		addTokenParam(params);

		String jsonResult = executor.executeMethod(methodName, params);

		List<Date> rvalue;
		if (jsonResult == null)
			rvalue = null;
		else {
			// A non-null reply always yields a list, even an empty or partial one if parsing stops
			// early; only a null reply gives null.
			rvalue = new ArrayList<Date>();
			JSONArray jsonArray = null;
			ResultDto<String> resultDto;
			resultDto = ResultDto.parse(jsonResult, ResultDto.class);
			try {
				jsonArray = new JSONArray(resultDto.getResultString());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					String str = json.getString("Date");
					// Formatting to "yyyy-MM-dd HH:mm" and parsing back truncates each instant to
					// the start of its minute in the default time zone.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm", Locale.ENGLISH);
					str = sdf.format(Long.parseLong(str));

					Date dt = sdf.parse(str);
					rvalue.add(dt);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return rvalue;

	}

	/**
	 * 根据科室ID和日期，获得该科室该日期的医生列表
	 * 
	 * @param departmentID
	 *            科室的唯一标识
	 * @param date
	 *            日期
	 * @return 医生列表
	 */
	@Override
	public List<ViewDoctorInfoDto> getDoctorByDepartmentIDAndDate(
			String departmentID, Date date) {

		return null;

	}

	/**
	 * 根据医生ID和日期，获得该医生该日期的可挂号时间
	 * 
	 * @param doctorID
	 *            医生的唯一标识
	 * @param date
	 *            日期
	 * @return 可挂号时间列表
	 * @throws NetworkException
	 */
    @Override
	public List<MetNuoOrderDto> getDoctorTimeByDoctorIDAndDate(
			String hisHospitalId, String departmentID, String doctorID, Date date)
			throws NetworkException {

        // The date is sent as epoch milliseconds under outpatientDate, so a null date throws
        // before any request is made.
        String methodName = "GetDoctorScheduleRegisterResource";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountRid", app.getToken());
        params.put("hDoctorId", doctorID);
        params.put("departmentRid", departmentID);
        params.put("outpatientDate", date.getTime());
        addTokenParam(params);
        String object = executor.executeMethod(methodName, params);
        List<MetNuoOrderDto> rvalue;
        // The ResultDto status code is not checked here; whatever result string the server returns
        // is handed to MetNuoOrderDto.parseList.
        if (object == null)
            rvalue = null;
        else {
        	ResultDto<String> resultDto ;
            resultDto = ResultDto.parse(object, ResultDto.class);
            rvalue = MetNuoOrderDto.parseList(resultDto.getResultString());
        }
        return rvalue;


	}

	/**
	 * 设置医生被挂号的时间段
	 * 
	 * @param doctorID
	 *            医生的唯一标识
	 * @param dateTime
	 *            时间
	 * @return 成功、失败
	 * @throws NetworkException
	 */
	@Override
	public boolean setTakedDateTimeByDoctorID(String doctorID, String dateTime)
			throws NetworkException {

		// No token helper is called here, so only the doctor id and date-time string are sent.
		String methodName = "SetTakedDateTimeByDoctorID";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("doctorID", doctorID);
		params.put("dateTime", dateTime);

		String object = executor.executeMethod(methodName, params);
		// A null reply means false. Otherwise the body must be a plain integer, and any value
		// above zero counts as success: "1" is true, "0" or "-3" is false. A non-numeric body
		// throws NumberFormatException.
		boolean rvalue = false;
		if (object == null)
			rvalue = false;
		else
			rvalue = Integer.parseInt(object) > 0;
		return rvalue;

	}

	/**
	 * 保存挂号预约信息
	 * 
	 * @param appRecord
	 *            挂号预约信息
	 * @return 订单编号，失败时为错误码
	 * @throws NetworkException
	 */
	@Override
	public String saveAppointmentInfo(RegPayDto appRecord)
			throws NetworkException {

		// The RegPayDto itself is posted as the request object by postObject, and its visit,
		// department and doctor codes are also repeated as query parameters.
		String methodName = "SaveRegister";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accountRid", app.getToken()));
		params.add(new BasicNameValuePair("visitRid", appRecord.getVisitId()));
		params.add(new BasicNameValuePair("departmentRid", appRecord
				.getDeptCode()));
		params.add(new BasicNameValuePair("hDoctorId", appRecord
				.getDoctorCode()));

		// The client type is marked as an Android phone using the UsedAppType enum's wire value.
		params.add(new BasicNameValuePair("prType",
				UsedAppType.Android_Phone.value));

		addTokenParam(params);
		String result = executor.postObject(methodName, appRecord, params);
		ResultDto<String> resultDto;
		resultDto = ResultDto.parse(result, ResultDto.class);
		String orderId = "";
		// The single String return carries either outcome. A non-zero rn is returned as its
		// decimal text, so rn 16003 gives "16003". A zero rn returns the server's result string,
		// which is the order id.
		if (resultDto.getRn() != 0)
			orderId = orderId + resultDto.getRn();
		else
			orderId = resultDto.getResultString();
		return orderId;
	}

	/**
	 * 修改预约的状态
	 * 
	 * @param state
	 *            成功/失败
	 * @return 成功、失败
	 * @throws NetworkException
	 */
	@Override
	public boolean modifyAppointmenState(AppointmentStateType state)
			throws NetworkException {

		// The state enum object is put into the map as is; how it is turned into text depends on
		// the executor.
		boolean rVlaue = false;

		String methodName = "ModifyAppointmenState";
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("state", state);
		String resulString = executor.executeMethod(methodName, params);
		// A null reply gives false. Otherwise Boolean.parseBoolean gives true only for the text
		// "true" in any letter case, so "1" or "ok" count as false.
		rVlaue = resulString == null ? (false) : (Boolean
				.parseBoolean(resulString));

		return rVlaue;
	}

	/**
	 * 退挂号费
	 * 
	 * @param RegPayDtoID
	 *            挂号预约id
	 * @param returnCostReasonID
	 *            退费原因id
	 * @param accountRid
	 *            用户id
	 * @return 结果，失败时为错误码
	 * @throws NetworkException
	 */
	@Override
	public String returnCost(String RegPayDtoID, String returnCostReasonID,
			String accountRid) throws NetworkException {

		// The empty starting value makes the error branch below produce just the digits of rn, for
		// example "" + 2001 = "2001".
		String rvalue = "";
		String methodName = "RefundRegister";
		Map<String, Object> params = new HashMap<String, Object>();
		// The same registration id is sent under both registerOrderId and orderId, so the server
		// can read either key.
		params.put("registerOrderId", RegPayDtoID);
		params.put("orderId", RegPayDtoID);
		params.put("reasonRId", returnCostReasonID);
		params.put("accountRid", accountRid);
		addTokenParam(params);

		String result = executor.executeMethod(methodName, params);
		ResultDto<String> resultDto;
		resultDto = ResultDto.parse(result, ResultDto.class);
		// This is the mirror of saveAppointmentInfo: rn 0 yields the server's result string, and
		// any other rn yields its decimal text.
		if (resultDto.getRn() == 0)
			rvalue = resultDto.getResultString();
		else
			rvalue = rvalue + resultDto.getRn();
		return rvalue;
	}

	/**
	 * 根据医生ID，获得医生的挂号费用
	 * 
	 * @param doctorID
	 *            医生的唯一标识
	 * @return 费用
	 * @throws NetworkException
	 */
	@Override
	public String getCostByDoctorID(String doctorID) throws NetworkException {
		return null;
	}

	/**
	 * 支付费用
	 * 
	 * @param loginId
	 *            登录用户的Id
	 * @param payTypeId
	 *            支付类型的ID
	 * @param regPayOrderID
	 *            挂号订单编号
	 * @param metNuoOrderId
	 *            预约编号
	 * @param isFist
	 *            是否为复诊
	 * @param cost
	 *            费用
	 * @return 成功时为结果，失败时为null
	 * @throws NetworkException
	 */
	@Override
	public String payCost(String loginId, String payTypeId,
			String regPayOrderID, String metNuoOrderId, String isFist,
			String cost) throws NetworkException {

		// The request reports a successful payment and an Alipay client payment way as fixed
		// values, alongside the order id, the isFist flag and the cost.
		String methodName = "PaymentSubsequentTreatment";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("registerOrderId", regPayOrderID);
		
		/**
		 * 支付成功
		 */
		params.put("paymentReslut", PaymentReslutType.Success.value);
		params.put("paymentWay", PaymentWayType.AlipayClient.value);
		params.put("isFist", isFist);
		params.put("cost", cost);
		addTokenParam(params);

		String result = executor.executeMethod(methodName, params);
		ResultDto<String> resultDto;
		String return_res = null;
		resultDto = ResultDto.parse(result, ResultDto.class);
		// Only rn 0 yields a value; any other rn leaves the result null, so callers can tell
		// failure by a null return.
		if (resultDto.getRn() == 0)
			return_res = resultDto.getResultString();

		return return_res;

	}

	/**
	 * 获取预约信息
	 * 
	 * @param accountRid
	 *            登录账号的ID
	 * @return 挂号预约信息列表
	 * @throws NetworkException
	 */

	@Override
	public List<RegPayDto> getRegPayDtosByPatientUserID(String accountRid,
			DataLoadType dataLoadType) throws NetworkException {

		// A null reply, a non-zero rn and an empty parsed list all collapse to null, so callers
		// need to test only for null and never receive an empty list.
		String methodName = "GetRegisterRecords";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountRid", accountRid);
		addTokenParam(params);
		String object = executor.executeMethod(methodName, params);

		List<RegPayDto> rvalue;
		if (object == null)
			rvalue = null;
		else {

			ResultDto<String> resultDto;
			resultDto = ResultDto.parse(object, ResultDto.class);
			// The list is parsed only from a successful ResultDto; its result string holds the
			// JSON array of records.
			if (resultDto.getRn() == 0) {
				rvalue = RegPayDto.parseList(resultDto.getResultString());
				if (rvalue.size() == 0)
					rvalue = null;

			} else
				rvalue = null;

		}
		return rvalue;

	}

	/**
	 * 根据记录ID获取预约信息
	 * 
	 * @param recordID
	 *            预约记录的ID
	 * @return 挂号预约信息
	 * @throws NetworkException
	 */

	@Override
	public RegPayDto getRegPayDtoByID(String recordID) throws NetworkException {

		// The reply is parsed directly as one RegPayDto, not unwrapped from a ResultDto.
		String methodName = "GetAppointmentRecordByID";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("recordID", recordID);
		params.put("load_data_type", "init"); // 查询该数据
		addTokenParam(params);
		String object = executor.executeMethod(methodName, params);

		RegPayDto rvalue;
		if (object == null)
			rvalue = null;
		else
			rvalue = RegPayDto.parse(object);
		return rvalue;

	}

	/**
	 * 获取退费原因
	 * 
	 * @return 退费原因列表
	 * @throws NetworkException
	 */

	@Override
	public List<ConfigDto> getReturnReason() throws NetworkException {
		// The reasons come from a new CommonService on each call, queried by the config type key
		// "register_return_reason".
		CommonService tempService = new CommonService(context);
		return tempService.SelectByConfigType("register_return_reason");

	}

	/**
	 * 获取支持的支付方式列表
	 * 
	 * @return 支持的支付方式列表
	 * @throws NetworkException
	 */

	@Override
	public List<ConfigDto> getInternetPayDto() throws NetworkException {
		// Same lookup as getReturnReason but keyed by "register_payment_type", giving the
		// configured payment methods.
		CommonService tempService = new CommonService(context);
		return tempService.SelectByConfigType("register_payment_type");

	}

	/**
	 * 获取预付费后提示信息
	 * 
	 * @param orderID
	 *            挂号单编号
	 * @return 提示信息
	 * @throws NetworkException
	 */

	@Override
	public String getAppointmentRegistSuccessHintInfo(String orderID)
			throws NetworkException {

		String rvalue = "挂号成功";
		return rvalue;
	}

	/**
	 * 根据科室获取可挂号医生列表
	 * 
	 * @param hospitalId
	 *            医院的唯一标识
	 * @param departmentID
	 *            科室ID
	 * @return 医生列表
	 * @throws NetworkException
	 */
	@Override
	public List<RegDoctorInfoDto> getRegDoctorByDepartmentID(
			String hospitalId, String departmentID) throws NetworkException {
		// The result string is read without checking rn, and the doctors are parsed with
		// parseList2, the same parser used by getRegDoctorByDepartmentIDAndDate.
		String methodName = "GetDoctorsByDepartment";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountRid", app.getToken());
		params.put("departmentRid", departmentID);
		addTokenParam(params);
		String object = executor.executeMethod(methodName, params);

		List<RegDoctorInfoDto> rvalue;
		if (object == null)
			rvalue = null;
		else {
			ResultDto<String> returnDto;
			returnDto = ResultDto.parse(object, ResultDto.class);
			rvalue = RegDoctorInfoDto.parseList2(returnDto.getResultString());
		}
		return rvalue;
	}

	/**
	 * 根据科室获取医生列表
	 * 
	 * @param departmentID
	 *            科室ID
	 * @return 医生列表
	 */
	@Override
	public List<ViewDoctorInfoDto> getDoctorByDepartmentID(String departmentID) {

		return null;
	}

	/**
	 * 根据科室和日期获取医生列表
	 * 
	 * @param hisHospitalId
	 *            医院的唯一标识
	 * @param departmentID
	 *            科室ID
	 * @param date
	 *            日期
	 * @return 医生列表
	 * @throws NetworkException
	 */
	@Override
	public List<RegDoctorInfoDto> getRegDoctorByDepartmentIDAndDate(
			String hisHospitalId, String departmentID, Date date)
			throws NetworkException {
		// Starts as null so that a null reply and a non-zero rn both return null without a
		// separate branch.
		List<RegDoctorInfoDto> rvalue = null;

		String methodName = "GetDoctorOutpatientByDepartment";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountRid", app.getToken());
		params.put("departmentRid", departmentID);
		params.put("hisHospitalId", hisHospitalId);
		// The day is sent as epoch milliseconds under regDate; a null date throws
		// NullPointerException here.
		params.put("regDate", date.getTime());
		addTokenParam(params);
		String object = executor.executeMethod(methodName, params);

		if (object != null) {
			ResultDto<String> returnDto;
			returnDto = ResultDto.parse(object, ResultDto.class);
			if (returnDto.getRn() == 0) {
				rvalue = RegDoctorInfoDto
						.parseList2(returnDto.getResultString());
			}
		}
		return rvalue;
	}

	/**
	 * 根据医生编码，科室编码，就诊时间获取医生信息
	 * 
	 * @param hospitalId 医院编码
	 * @param deptCode 科室编码
	 * @param date 就诊日期
	 * @param doctorCode 医生编码
	 * @param type 午别编码
	 * @param regDate 挂号日期
	 * @return 该可挂号医生信息
	 * @throws NetworkException
	 */
	@Override
	public RegDoctorInfoDto getRegDoctorByCode(String hospitalId,
			String deptCode, Date date, String doctorCode, String type,
			String regDate) throws NetworkException {
		// The schedule is chosen by department, doctor, the noon-period code in type and the
		// regDate string; the reply's result string is parsed as a single RegDoctorInfoDto.
		String methodName = "GetConfirmDoctorsSchedule";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountRid", app.getToken());
		params.put("departmentRid", deptCode);
		date.getTime();
		params.put("regDate", regDate);
		params.put("hDoctorId", doctorCode);
		params.put("noonCode", type);
		addTokenParam(params);
		String object = executor.executeMethod(methodName, params);

		RegDoctorInfoDto rvalue;
		if (object == null)
			rvalue = null;
		else {
			ResultDto<String> returnDto;
			returnDto = ResultDto.parse(object, ResultDto.class);
			Log.e("json", "" + returnDto.getResultString());


			// rn is not checked, so an error reply is still handed to RegDoctorInfoDto.parse with
			// whatever result string it carries.
			rvalue = RegDoctorInfoDto.parse(returnDto.getResultString());
		}
		return rvalue;
	}


	/**
	 * 设置医生被挂号的时间段
	 *
	 *
	 * @return 成功、失败
	 * @throws NetworkException
	 */
	@Override
	public boolean setTakedDateTimeByMetNuoOrderId(String old_met_nuo_order_id,
                                                   String new_met_nuo_order_id) throws NetworkException{

		// Stays false for a null or empty reply and for any count of zero or less.
		boolean rvalue = false;

		String methodName = "SetTakedDateTimeByMetNuoOrderId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ordMetNuoOrderId", old_met_nuo_order_id);
		params.put("newMetNuoOrderId", new_met_nuo_order_id);

		String object =executor.executeMethod(methodName, params);
		if(object != null && !object.equals("")) {
			// trim() lets a reply such as " 1\n" parse as 1; a non-numeric body still throws
			// NumberFormatException.
			int i = Integer.parseInt(object.trim());
			if (i > 0)
				rvalue = true;
		}
		return rvalue;
	}
    @Override
	public String getAppointmenHintByLoginUserId(String loginUserId,
                                                 int advanceHours) throws NetworkException{

		// The raw reply string is returned unparsed, and no token helper is called; advanceHours
		// is boxed to an Integer in the map.
		String methodName = "GetAppointmenHintByLoginUserId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("loginUserId",loginUserId);
		params.put("advanceHours",advanceHours);
		return executor.executeMethod(methodName, params);

	}

	@Override
	public List<ViewDeptInfoDto> getDepartmentByBigDepartmentID(String hospitalID,
			String bigDepartmentID) throws NetworkException {
		// Like getDepartmentByHospitalID, the reply is parsed directly as a department list, and a
		// null reply gives null.
		String methodName = "GetDepartmentByBigDepartmentID";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("hospitalID", hospitalID);
		params.put("bigDepartmentID", bigDepartmentID);
		params.put("load_data_type", "init"); // 查询该数据
		String object = executor.executeMethod(methodName, params);
		return object == null ? null : ViewDeptInfoDto.parseList(object);

	}

	@Override
	public String cancelAppointmentRegist(String orderId, String oldMetNuoOrderId) throws NetworkException {
		// Returns "1" only when the result string reads "true" in any letter case; otherwise it
		// returns the server's rd text, so callers compare the return against "1".
		String methodName ="RefundClinicPay";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		params.put("reasonRId", oldMetNuoOrderId);
		addTokenParam(params);
		String result = executor.executeMethod(methodName, params);
		ResultDto<String> resultDto;
		resultDto = ResultDto.parse(result, ResultDto.class);
		return Boolean.parseBoolean(resultDto.getResultString())? "1" : resultDto.getRd();
	}

	@Override
	public String submitOrderAndGetTn(String orderId) throws NetworkException {
		// Requests payment information for the order with Alipay client as the payment way.
		String methodName ="GetPaymentInfo";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		params.put("accountRid", app.getToken());
		params.put("paymentWay", PaymentWayType.AlipayClient.value);
		addTokenParam(params);
		String result = executor.executeMethod(methodName, params);
		ResultDto<String> resultDto;
		resultDto = ResultDto.parse(result, ResultDto.class);
		// Only rn 16003 is turned into its digits, "16003". Every other outcome, including other
		// non-zero codes, returns the result string, which may be null or empty on failure.
		if(resultDto.getRn() == 16003)
			return ""+resultDto.getRn();
		else
			return resultDto.getResultString();
	}

	@Override
	public List<RegListInfoDto> getRegListInfo(String hospitalCode, String userId, DataLoadType dataLoadType)
			throws NetworkException {
		// The hospitalCode and userId arguments are not sent; the account is identified by the app
		// token under accountRId.
		String methodName = "GetRegisterNavigate";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountRId", app.getToken());
		addTokenParam(params);
		// init and refresh map to the matching load_data_type text. Any other DataLoadType sends
		// no load_data_type at all, and a null dataLoadType throws NullPointerException at the
		// switch.
		switch (dataLoadType) {
		case init:
			params.put("load_data_type", "init"); // 查询该数据
			break;
		case refresh:
			params.put("load_data_type", "refresh"); // 查询该数据
			break;
		default:
			break;
		}
		String object = executor.executeMethod(methodName, params);
		return object == null ? null : RegListInfoDto.parseList(object);
	}

	@Override
	public List<ViewDeptInfoDto> getDepartmentByDocotrId(String doctorId, String hospitalId, DataLoadType dataLoadType)
			throws NetworkException {
		// Load-type handling is delegated to the inherited addDataLoadTypeparams helper instead of
		// the inline switch used in getRegListInfo.
		String methodName = "GetRegDepartmentByCollentionDocotrIdHospitalId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("doctorId", doctorId);
		params.put("hospitalId", hospitalId);
		addTokenParam(params);
		addDataLoadTypeparams(params, dataLoadType);
		String object = executor.executeMethod(methodName, params);
		return object == null ? null : ViewDeptInfoDto.parseList(object);
	}

	@Override
	public String paymentSuccessSyncSubsequentTreatment(String orderId) throws NetworkException {
		// Reports the order as paid through the Alipay client way and returns the server's result
		// string whatever rn is.
		String methodName = "PaymentSuccessSyncSubsequentTreatment";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		params.put("accountRid", app.getToken());
		params.put("paymentWay", PaymentWayType.AlipayClient.value);
		addTokenParam(params);
		String result = executor.executeMethod(methodName, params);
		ResultDto<String> resultDto;
		resultDto = ResultDto.parse(result, ResultDto.class);
		return resultDto.getResultString();


	}

	/** 获取医院的科室列表*/
	@Override
	public ResultDto<RegisiterWayDto> getDepartment(String hospitalID) throws NetworkException {
		// This and the other ResultDto-returning methods below follow one pattern. A non-null
		// reply is parsed into a ResultDto, and its result string is converted into the typed
		// return value. A null reply becomes a fresh ResultDto with rn -1 and a fixed failure text
		// in rd. Callers therefore receive a ResultDto for a null reply and should check rn before
		// using the return value.
		ResultDto<RegisiterWayDto> returnValue;
		// hospitalID is not sent; the request carries only the temporary token parameters.
		String methodName = "QueryRegisiterWayList";
		Map<String, Object> params = new HashMap<String, Object>();
		addTempTokenParam(params);
		String resultJson = executor.executeMethod(methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
			returnValue.setReturnValue(RegisiterWayDto.parse(returnValue
					.getResultString()));
		} else {
			returnValue = new ResultDto<RegisiterWayDto>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}

	/** 获取医院的二通道科室列表*/
	@Override
	public ResultDto<RegisiterQSKWayDto> getQSKDepartment(String token) throws NetworkException {
		// Targets the "FullTime" controller, and the caller's token is put after
		// addTempTokenParam. If that helper also writes a "token" key, HashMap keeps the last put,
		// so the caller's token is the one sent.
		ResultDto<RegisiterQSKWayDto> returnValue;
		String methodName = "QueryRegisitDeptList";
		Map<String, Object> params = new HashMap<String, Object>();
		addTempTokenParam(params);
		params.put("token", token);
		String resultJson = executor.executeMethod("FullTime",methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
			returnValue.setReturnValue(RegisiterQSKWayDto.parse(returnValue
					.getResultString()));
		} else {
			returnValue = new ResultDto<RegisiterQSKWayDto>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}

	/** 查询24小时排班*/
	@Override
	public GuiLinResultDto queryDeptSchedule(String depId)
			throws NetworkException {
		// The request goes to the "DXRegister" controller, and the whole reply body is mapped onto
		// GuiLinResultDto by Gson with no ResultDto unwrapping and no rn check.
		String methodName = "GetDateOrderSchemalByDeptId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deptId", depId);
		addTempTokenParam(params);
		// An empty token is put after addTempTokenParam, so if that helper wrote a "token" key it
		// is replaced by the empty string. The order of these two lines decides what is sent.
		params.put("token", "");
		String resultJson = executor.executeMethod("DXRegister", methodName, params);
		Log.e("json","------------" + resultJson);

		Gson gson = new Gson();
		// Gson.fromJson returns null for a null input string, so a failed request yields null here
		// instead of an rn -1 ResultDto.
		GuiLinResultDto mGuiLinResultDto =  gson.fromJson(resultJson, GuiLinResultDto.class);



		return mGuiLinResultDto;
	}

	/** 查询某日的医生列表*/
	@Override
	public ResultDto<List<RegDocDto>> queryOneDayDoctorList(String depId, long date)
			throws NetworkException {

		// The day is passed as a long, epoch milliseconds by the same convention as the other date
		// parameters, under the key "date".
		ResultDto<List<RegDocDto>> returnValue;
		String methodName = "QueryOneDayDoctorList";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("depId", depId);
		params.put("date", date);
		addTempTokenParam(params);
		String resultJson = executor.executeMethod(methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
			returnValue.setReturnValue(RegDocDto.parseList(returnValue
					.getResultString()));
		} else {
			returnValue = new ResultDto<List<RegDocDto>>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}
	/** 查询24小时内医生号源信息*/
	@Override
	public ResultDto<List<RegPointDto>> queryDocRegPoint(String depId,
			String docId, long date) throws NetworkException {
		// Looks up one doctor's slots for one day in one department; the result string is parsed
		// into a list of RegPointDto.
		ResultDto<List<RegPointDto>> returnValue;
		String methodName = "queryDocRegPoint";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("depId", depId);
		params.put("date", date);
		params.put("docId", docId);
		addTempTokenParam(params);
		String resultJson = executor.executeMethod(methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
			returnValue.setReturnValue(RegPointDto.parseList(returnValue
					.getResultString()));
		} else {
			returnValue = new ResultDto<List<RegPointDto>>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}

	/** 根据排班ID查询医生号源信息*/
	@Override
	public ResultDto<List<RegPointDto>> QueryDocRegPointBySchemaID(
			String depId, String docId, String schemaId, long date)
			throws NetworkException {

		// Same as queryDocRegPoint but narrowed by schedule id, which a caller can take from
		// queryDoctorSchedule.
		ResultDto<List<RegPointDto>> returnValue;
		String methodName = "QueryDocRegPointBySchemaID";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("depId", depId);
		params.put("date", date);
		params.put("docId", docId);
		params.put("schemaId", schemaId);
		addTempTokenParam(params);
		String resultJson = executor.executeMethod(methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
			returnValue.setReturnValue(RegPointDto.parseList(returnValue
					.getResultString()));
		} else {
			returnValue = new ResultDto<List<RegPointDto>>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}

	/** 挂号前占用号源*/
	@Override
	public ResultDto<String> occupyRegPoint(String seeDate, String pointId,
			String patientId,String regLevelId, String deptId, String visitTime,  String token)
			throws NetworkException {
		// Sends the slot, patient, level, department, visit time and the caller's token to the
		// DXRegister controller, followed by the inherited token parameters. The server's result
		// string is copied as is into the return value.
		ResultDto<String> returnValue;
		String methodName = "OccupyRegPoint";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("seeDate", seeDate);
		params.put("pointId", pointId);
		params.put("patientId", patientId);
		params.put("regLevelId", regLevelId);
		params.put("deptId", deptId);
		params.put("visitTime", visitTime);
		params.put("token", token);
		addTokenParam(params);
		String resultJson = executor.executeMethod(className, methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
			returnValue.setReturnValue(returnValue.getResultString());
		} else {
			returnValue = new ResultDto<String>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}

	/** 获取24小时医生列表*/
	@Override
	public GuiLinDocOrderResultDto queryDoctorList(String depId)
			throws NetworkException {
		String methodName = "GetDocOrderSchemalByDeptId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deptId", depId);
		// Here the empty token is put before addTempTokenParam, the reverse of queryDeptSchedule,
		// so any "token" value the helper writes wins over the empty string.
		params.put("token", "");
		addTempTokenParam(params);
		String resultJson = executor.executeMethod(className,methodName, params);
		Log.e("json","---------" + resultJson);

		Gson gson = new Gson();
		// The whole reply is mapped by Gson onto GuiLinDocOrderResultDto; a null reply yields null
		// and no rn check is made.
		GuiLinDocOrderResultDto mGuiLinDocOrderResultDto =  gson.fromJson(resultJson, GuiLinDocOrderResultDto.class);
		return mGuiLinDocOrderResultDto;
	}

	/** 获取二通道医生列表*/
	@Override
	public GuiLinDocOrderResultDto queryQSKDoctorList(String depId,
			String token) throws NetworkException {
		// Same mapping as queryDoctorList but on the "FullTime" controller and with the caller's
		// token instead of an empty one.
		String methodName = "GetTodaySchemalByDeptId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deptId", depId);
		params.put("token", token);
		addTempTokenParam(params);
		String resultJson = executor.executeMethod("FullTime",methodName, params);
		Log.e("json","---------" + resultJson);

		Gson gson = new Gson();
		GuiLinDocOrderResultDto mGuiLinDocOrderResultDto =  gson.fromJson(resultJson, GuiLinDocOrderResultDto.class);
		return mGuiLinDocOrderResultDto;
	}

	/** 查询24小时医生排班编号*/
	@Override
	public ResultDto<List<DocScheduleDto>> queryDoctorSchedule(String depId,
			String docId) throws NetworkException {
		// Returns schedule entries for one doctor in one department; their ids feed
		// QueryDocRegPointBySchemaID.
		ResultDto<List<DocScheduleDto>> returnValue;
		String methodName = "QueryDoctorSchedule";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("depId", depId);
		params.put("docId", docId);
		addTempTokenParam(params);
		String resultJson = executor.executeMethod(methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
			returnValue.setReturnValue(DocScheduleDto.parseList(returnValue
					.getResultString()));
		} else {
			returnValue = new ResultDto<List<DocScheduleDto>>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}

	/** 获取科室24小时排班信息（展示排班表）*/
	@Override
	public ResultDto<List<RegDeptScheduleDto>> queryRegDeptSchedule(String depId)
			throws NetworkException {
		// Same envelope handling as the other ResultDto methods, with the result string parsed as
		// a list of RegDeptScheduleDto.
		ResultDto<List<RegDeptScheduleDto>> returnValue;
		String methodName = "QueryRegDeptSchedule";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("depId", depId);
		addTempTokenParam(params);
		String resultJson = executor.executeMethod(methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
			returnValue.setReturnValue(RegDeptScheduleDto
					.parseList(returnValue.getResultString()));
		} else {
			returnValue = new ResultDto<List<RegDeptScheduleDto>>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}

	/** 查询科室24小时内号源信息（展示号源表）*/
	@Override
	public ResultDto<List<RegPointDto>> queryDeptRegPoint(String depId,
			long date) throws NetworkException {
		// Department-wide slot list for one day; unlike queryDocRegPoint, no doctor id is sent.
		ResultDto<List<RegPointDto>> returnValue;
		String methodName = "QueryDeptRegPoint";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("depId", depId);
		params.put("date", date);
		addTempTokenParam(params);
		String resultJson = executor.executeMethod(methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
			returnValue.setReturnValue(RegPointDto.parseList(returnValue
					.getResultString()));
		} else {
			returnValue = new ResultDto<List<RegPointDto>>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}

	@Override
	public ResultDto<String> getPayRegNotify(String orderId,
                                             String payResultCode, String payResult) throws NetworkException {
		// Forwards a payment outcome code and text for the order and returns the server's result
		// string unconverted inside the ResultDto.
		ResultDto<String> returnValue;
		String methodName = "GetPayRegNotify";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		params.put("payResultCode", payResultCode);
		params.put("payResult", payResult);
		addTokenParam(params);
		String resultJson = executor.executeMethod(methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
			returnValue.setReturnValue(returnValue.getResultString());
		} else {
			returnValue = new ResultDto<String>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}

	/** 获取挂号支付参数，支付方式为"0"时用就诊卡支付*/
	@Override
	public ResultDto<String> getRegPayParams(String cardId, String regPointId,
			String seeNo, String payWay) throws NetworkException {
		// payWay selects the endpoint. "0" calls PayWithHospitalCard and omits payWay, while any
		// other value, including null, calls GetRegPayParams and sends payWay. The order of the
		// checks is safe for null because "0".equals(null) is false.
		String methodName;
		ResultDto<String> returnValue;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cardId", cardId);
		params.put("regPointId", regPointId);
		// The seeNo argument is sent under the key regNo.
		params.put("regNo", seeNo);
		if ("0".equals(payWay)) {
			methodName = "PayWithHospitalCard";
		} else {
			methodName = "GetRegPayParams";
			params.put("payWay", payWay);
		}
		addTokenParam(params);
		String resultJson = executor.executeMethod(methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
			returnValue.setReturnValue(returnValue.getResultString());
		} else {
			returnValue = new ResultDto<String>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}

	/** 二通道获取流水号*/
	@Override
	public ResultDto<String> getRegPayParamsFullTime(String token, String cardId,
			String regNo, String payWay, String pointId)
			throws NetworkException {

		// Same endpoint name as the non-"0" branch of getRegPayParams, but on the "FullTime"
		// controller. The card argument travels under cardNo instead of cardId.
		String methodName = "GetRegPayParams";
		ResultDto<String> returnValue;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("cardNo", cardId);
		params.put("regNo", regNo);
		params.put("payWay", payWay);
		params.put("pointId", pointId);
		addTokenParam(params);
		String resultJson = executor.executeMethod("FullTime",methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
			returnValue.setReturnValue(returnValue.getResultString());
		} else {
			returnValue = new ResultDto<String>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;

	}

	/** 查询预约记录*/
	@Override
	public ResultDto<List<RegHistoryDto>> queryRegList(String token)
			throws NetworkException {
		// Only the inherited token parameters are sent, so the account is identified by token
		// alone; the request goes to the DXRegister controller.
		ResultDto<List<RegHistoryDto>> returnValue;
		String methodName = "QueryAppoitmentList";
		Map<String, Object> params = new HashMap<String, Object>();
		addTokenParam(params);
		String resultJson = executor.executeMethod(className, methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
			returnValue.setReturnValue(RegHistoryDto.parseList(returnValue
					.getResultString()));
		} else {
			returnValue = new ResultDto<List<RegHistoryDto>>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}

	/** 查询挂号记录详情*/
	@Override
	public ResultDto<RegInfoDto> queryRegInfo(String orderId)
			throws NetworkException {
		// The single record's result string is parsed with RegInfoDto.parse rather than a list
		// parser.
		ResultDto<RegInfoDto> returnValue;
		String methodName = "QueryRegInfo";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		addTempTokenParam(params);
		String resultJson = executor.executeMethod(methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
			returnValue.setReturnValue(RegInfoDto.parse(returnValue
					.getResultString()));
		} else {
			returnValue = new ResultDto<RegInfoDto>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}

	/** 退号*/
	@Override
	public ResultDto<String> withdrawReg(String cardId, String regPointId,
			String visitUid, String orderId, String token)
			throws NetworkException {
		// Sends the card, slot, visit and order ids plus the inherited token parameters, and
		// returns the server's result string inside the ResultDto.
		ResultDto<String> returnValue;
		String methodName = "WithdrawReg";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cardId", cardId);
		params.put("regPointId", regPointId);
		params.put("visitUid", visitUid);
		params.put("orderId", orderId);
		addTokenParam(params);
		String resultJson = executor.executeMethod(methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
			returnValue.setReturnValue(returnValue.getResultString());
		} else {
			returnValue = new ResultDto<String>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}


	/** 取消挂号记录*/
	@Override
	public ResultDto<String> cancelReg(String cardId, String regPointId,
			String visitUid, String token) throws NetworkException {
		// Only visitUid is sent, under the key regNo, to ReleaseRegPoint on the DXRegister
		// controller, which releases the held slot.
		ResultDto<String> returnValue;
		String methodName = "ReleaseRegPoint";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("regNo", visitUid);
		addTokenParam(params);
		String resultJson = executor.executeMethod(className, methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
			returnValue.setReturnValue(returnValue.getResultString());
		} else {
			returnValue = new ResultDto<String>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}


	/** 实体项目列表*/
	@Override
	public ResultDto<List<DocDto>> queryEntityItemList(String entityName)
			throws NetworkException {
		// Items are parsed as DocDto entries for whichever entity name is passed in.
		ResultDto<List<DocDto>> returnValue;
		String methodName = "QueryEntityItemList";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("entityName", entityName);
		addTempTokenParam(params);
		String resultJson = executor.executeMethod(methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
			returnValue.setReturnValue(DocDto.parseList(returnValue
					.getResultString()));
		} else {
			returnValue = new ResultDto<List<DocDto>>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}

	@Override
	public GuiLinDocOrderResultDto searchDoctorList(String docName)
			throws NetworkException {
		// Searches by doctor name on the DXRegister controller. The empty token is put before
		// addTempTokenParam, as in queryDoctorList, and the body is mapped by Gson, giving null
		// for a null reply.
		String methodName = "GetDocOrderSchemalByDocName";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("docName", docName);
		params.put("token", "");
		addTempTokenParam(params);
		String resultJson = executor.executeMethod("DXRegister", methodName, params);
		Log.e("json","-----------" + resultJson);

		Gson gson = new Gson();
		GuiLinDocOrderResultDto mGuiLinDocOrderResultDto =  gson.fromJson(resultJson, GuiLinDocOrderResultDto.class);
		return mGuiLinDocOrderResultDto;
	}

	@Override
	public ResultDto<List<RegHistoryDto>> QueryOtherAppoitmentList(String token)
			throws NetworkException {
		// Same handling as queryRegList, but on the default controller instead of className.
		ResultDto<List<RegHistoryDto>> returnValue;
		String methodName = "QueryOtherAppoitmentList";
		Map<String, Object> params = new HashMap<String, Object>();
		addTokenParam(params);
		String resultJson = executor.executeMethod(methodName, params);
		if (resultJson != null) {
			returnValue = ResultDto.parse(resultJson, ResultDto.class);
			returnValue.setReturnValue(RegHistoryDto.parseList(returnValue
					.getResultString()));
		} else {
			returnValue = new ResultDto<List<RegHistoryDto>>();
			returnValue.setRn(-1);
			returnValue.setRd("访问服务器失败");
		}
		return returnValue;
	}

}
