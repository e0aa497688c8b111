/*
 * Registers the older booking endpoints on the server. Each endpoint is an anonymous Api whose
 * call reads parameters from the Request and filters the shared Store's tables. It then turns each
 * row it finds into a fresh JsonObject with the field names the older screens read, built by
 * viewDept, viewDoctor, regDoctorInfo or regPay. The handlers that read schedules, slots or
 * registrations call Schedules.ensure first, and the Dispatcher runs every call while holding the
 * store's lock, so one call's reads and writes never interleave with another's. Booking, refund,
 * cancel and payment go through RegisterApi. pointAt finds a slot by matching the doctor, the
 * booking channel, the department and the start time as a decimal string, and both it and doctor
 * throw an ApiError when nothing matches, which the envelope then reports.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubserver.HospitalServer.ApiError;
import stubserver.HospitalServer.Request;

/**
 * Part of the stand-in for the hospital's servers (HospitalServer).
 * The older booking calls (Hospital, Dept, Doctor, Registerment and the Register actions of the older
 * screens: departments, doctors' dates and times, saving a booking, its records, refund and
 * payment) and the Register queries without a screen, over the same departments, schedules, slots
 * and registrations as RegisterApi. A slot's time (orderDate, ResourceDateTime, regDate) is its
 * startTime in epoch millis; visitRid is the id of one of the user's cards.
 */
class OldBooking {
	static void register(final HospitalServer server) {
		final Store store = server.store;

		server.route("/api/Hospital/GetHospitalList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) {
				JsonArray answer = new JsonArray();
				for (JsonObject hospital : store.table("hospitals")) {
					JsonObject row = new JsonObject();
					for (String key : new String[] { "HisHospitalId", "HospitalName", "address", "picture" }) {
						row.addProperty(key, Schedules.str(hospital, key));
					}
					answer.add(row);
				}
				return answer;
			}
		});

		// ---------- 科室 ----------
		HospitalServer.Api allDepts = new HospitalServer.Api() {
			@Override
			public Object call(Request req) {
				JsonArray answer = new JsonArray();
				for (JsonObject dept : RegisterApi.clinics(store)) {
					answer.add(viewDept(dept));
				}
				return answer;
			}
		};
		server.route("/api/Dept/GetAllDepts", allDepts);
		server.route("/api/Register/GetDepartmentByHospitalID", allDepts);
		server.route("/api/Dept/GetDeptsByName", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String name = req.require("deptName").trim();
				JsonArray answer = new JsonArray();
				for (JsonObject dept : RegisterApi.clinics(store)) {
					if (Schedules.str(dept, "name").contains(name)) {
						answer.add(viewDept(dept));
					}
				}
				return answer;
			}
		});
		server.route("/api/Register/GetDepartmentByBigDepartmentID", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonArray answer = new JsonArray();
				for (JsonObject dept : store.where("depts", "parentId", req.require("bigDepartmentID"))) {
					answer.add(viewDept(dept));
				}
				return answer;
			}
		});
		server.route("/api/Register/GetRegDepartmentByCollentionDocotrIdHospitalId", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject doctor = doctor(store, req.require("doctorId"));
				JsonArray answer = new JsonArray();
				answer.add(viewDept(RegisterApi.dept(store, Schedules.str(doctor, "deptId"))));
				return answer;
			}
		});

		// ---------- 医生 ----------
		server.route("/api/Doctor/GetAllMasterDoctors", new HospitalServer.Api() {
			@Override
			public Object call(Request req) {
				String hospitalId = req.param("hospitalId");
				JsonArray answer = new JsonArray();
				for (JsonObject doctor : store.table("doctors")) {
					if (RegisterApi.isExpert(doctor) && (hospitalId == null
							|| hospitalId.equals(Schedules.str(RegisterApi.hospital(store), "HisHospitalId")))) {
						answer.add(viewDoctor(store, doctor));
					}
				}
				return answer;
			}
		});
		server.route("/api/Doctor/GetDeptDoctor", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonArray answer = new JsonArray();
				for (JsonObject doctor : store.where("doctors", "deptId", req.require("deptCode"))) {
					answer.add(viewDoctor(store, doctor));
				}
				return answer;
			}
		});
		server.route("/api/Register/GetDoctorsByDepartment", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				JsonArray answer = new JsonArray();
				for (JsonObject doctor : store.where("doctors", "deptId", req.require("departmentRid"))) {
					List<JsonObject> schedules = Schedules.schedules(store, "booking", null, Schedules.str(doctor, "id"));
					if (!schedules.isEmpty()) {
						answer.add(regDoctorInfo(store, schedules.get(0)));
					}
				}
				return answer;
			}
		});
		server.route("/api/Register/GetDoctorOutpatientByDepartment", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				long day = RegisterApi.dayOf(req.require("regDate"));
				JsonArray answer = new JsonArray();
				for (JsonObject schedule : Schedules.schedules(store, "booking", req.require("departmentRid"), null)) {
					if (Schedules.num(schedule, "date") == day && !Schedules.str(schedule, "doctorId").isEmpty()) {
						answer.add(regDoctorInfo(store, schedule));
					}
				}
				return answer;
			}
		});

		// ---------- 可挂号日期和时段 ----------
		server.route("/api/Register/GetDoctorOutpatientDate", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				return dates(store, Schedules.schedules(store, "booking", req.require("departmentRid"),
						req.require("hDoctorId")));
			}
		});
		server.route("/api/Register/GetAllowedRegisterDateByDepartment", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				return dates(store, Schedules.schedules(store, "booking", req.require("departmentRid"), null));
			}
		});
		server.route("/api/Register/GetDoctorScheduleRegisterResource", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				long day = RegisterApi.dayOf(req.require("outpatientDate"));
				JsonArray answer = new JsonArray();
				for (JsonObject schedule : Schedules.schedules(store, "booking", req.require("departmentRid"),
						req.require("hDoctorId"))) {
					if (Schedules.num(schedule, "date") != day) {
						continue;
					}
					for (JsonObject point : Schedules.offeredPoints(store, schedule)) {
						// 这里只分上午（"1"）和下午（"2"）
						JsonObject row = new JsonObject();
						row.addProperty("Id", Schedules.str(point, "id"));
						row.addProperty("NoonCode", "1".equals(Schedules.str(point, "noonCode")) ? "1" : "2");
						row.addProperty("orderDate", String.valueOf(Schedules.num(point, "startTime")));
						answer.add(row);
					}
				}
				return answer;
			}
		});
		server.route("/api/Register/GetConfirmDoctorsSchedule", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				JsonObject point = pointAt(store, req.require("departmentRid"), req.require("hDoctorId"),
						req.require("regDate"));
				return regDoctorInfo(store, store.find("schedules", "id", Schedules.str(point, "scheduleId")));
			}
		});

		// ---------- 保存预约、记录、退费、支付 ----------
		server.route("/api/Register/SaveRegister", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				String userId = store.requireUser(req);
				JsonObject card = RegisterApi.ownCard(store, userId, req.require("visitRid"));
				JsonObject point = pointAt(store, req.require("departmentRid"), req.require("hDoctorId"),
						Schedules.str(req.body(), "ResourceDateTime"));
				JsonObject reg = RegisterApi.book(store, userId, card, point, "booking");
				reg.addProperty("prType", req.param("prType") == null ? "" : req.param("prType"));
				return Schedules.str(reg, "orderId");
			}
		});
		HospitalServer.Api records = new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				JsonArray answer = new JsonArray();
				for (JsonObject reg : RegisterApi.newestFirst(store.where("registrations", "userId",
						store.requireUser(req)))) {
					answer.add(regPay(store, reg));
				}
				return answer;
			}
		};
		server.route("/api/Register/GetRegisterRecords", records);
		server.route("/api/Registerment/GetRegisterRecords", records);
		server.route("/api/Register/GetAppointmentRecordByID", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				return regPay(store, RegisterApi.ownRegistration(store, req, "id", req.require("recordID")));
			}
		});
		server.route("/api/Register/RefundRegister", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				String orderId = req.param("registerOrderId") != null ? req.param("registerOrderId")
						: req.require("orderId");
				JsonObject reg = RegisterApi.ownRegistration(store, req, "orderId", orderId);
				String reason = req.param("reasonRId") == null ? "" : req.param("reasonRId");
				if (!reason.isEmpty() && store.where("configs", "configType", "register_return_reason").stream()
						.noneMatch(c -> reason.equals(Schedules.str(c, "configKey")))) {
					throw new ApiError("-2", "没有此退费原因");
				}
				return RegisterApi.withdraw(store, reg, reason);
			}
		});
		server.route("/api/Register/RefundClinicPay", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				JsonObject reg = RegisterApi.ownRegistration(store, req, "orderId", req.require("orderId"));
				if (Schedules.PAID.equals(Schedules.str(reg, "state"))) {
					RegisterApi.withdraw(store, reg, req.param("reasonRId") == null ? "" : req.param("reasonRId"));
				} else {
					RegisterApi.cancel(store, reg);
				}
				return true;
			}
		});
		server.route("/api/Register/GetPaymentInfo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				JsonObject reg = RegisterApi.ownRegistration(store, req, "orderId", req.require("orderId"));
				if (!Schedules.UNPAID.equals(Schedules.str(reg, "state"))) {
					throw new ApiError("16003", "该订单已支付或已失效");
				}
				return RegisterApi.alipayOrder(reg);
			}
		});
		HospitalServer.Api paymentDone = new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				String orderId = req.param("registerOrderId") != null ? req.param("registerOrderId")
						: req.require("orderId");
				JsonObject reg = RegisterApi.ownRegistration(store, req, "orderId", orderId);
				String state = Schedules.str(reg, "state");
				if (Schedules.UNPAID.equals(state)) {
					RegisterApi.paid(reg, req.param("paymentWay") == null ? "1" : req.param("paymentWay"));
				} else if (!Schedules.PAID.equals(state)) {
					throw new ApiError("-1", "该订单已失效");
				}
				return Schedules.str(reg, "orderId");
			}
		};
		server.route("/api/Register/PaymentSuccessSyncSubsequentTreatment", paymentDone);
		server.route("/api/Register/PaymentSubsequentTreatment", paymentDone);
		server.route("/api/Register/GetRegisterNavigate", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				// 就诊导航：尚未就诊的已支付挂号，按就诊时间
				List<JsonObject> coming = new ArrayList<JsonObject>();
				for (JsonObject reg : store.where("registrations", "userId", store.requireUser(req))) {
					if (Schedules.PAID.equals(Schedules.str(reg, "state"))
							&& Schedules.num(reg, "endTime") > System.currentTimeMillis()) {
						coming.add(reg);
					}
				}
				coming.sort((a, b) -> Long.compare(Schedules.num(a, "startTime"), Schedules.num(b, "startTime")));
				JsonArray answer = new JsonArray();
				for (JsonObject reg : coming) {
					JsonObject row = new JsonObject();
					row.addProperty("Id", Schedules.str(reg, "regNo"));
					row.addProperty("Name", visitText(reg));
					answer.add(row);
				}
				return answer;
			}
		});
		server.route("/api/Register/GetAppointmenHintByLoginUserId", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				String userId = store.userOf(req.require("loginUserId"));
				if (userId == null) {
					throw new ApiError("-100", "请先登录");
				}
				long hours = req.param("advanceHours") == null ? 24 : Long.parseLong(req.param("advanceHours"));
				long now = System.currentTimeMillis();
				StringBuilder hint = new StringBuilder();
				for (JsonObject reg : store.where("registrations", "userId", userId)) {
					long start = Schedules.num(reg, "startTime");
					if (Schedules.PAID.equals(Schedules.str(reg, "state")) && start > now
							&& start <= now + hours * 3600 * 1000L) {
						hint.append(hint.length() == 0 ? "" : "\n").append("您预约的").append(visitText(reg))
								.append("即将就诊，请按时到院");
					}
				}
				return hint.toString();
			}
		});

		// ---------- 没有画面使用的排班查询 ----------
		server.route("/api/Register/QueryOneDayDoctorList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				long day = RegisterApi.dayOf(req.require("date"));
				JsonArray answer = new JsonArray();
				for (JsonObject schedule : Schedules.schedules(store, "booking", req.require("depId"), null)) {
					if (Schedules.num(schedule, "date") != day || Schedules.str(schedule, "doctorId").isEmpty()) {
						continue;
					}
					JsonObject doctor = RegisterApi.docDto(store, doctor(store, Schedules.str(schedule, "doctorId")));
					JsonObject level = Schedules.level(store, Schedules.str(schedule, "regLevelCode"));
					doctor.addProperty("regFee", Schedules.text(Schedules.total(level)));
					doctor.addProperty("regLevel", Schedules.str(level, "name"));
					doctor.addProperty("regRemainder", String.valueOf(Schedules.remainder(store, schedule)));
					doctor.addProperty("clinickRoom", Schedules.str(schedule, "clinickRoom"));
					doctor.addProperty("is4Online", schedule.get("online").getAsBoolean() ? "1" : "0");
					doctor.addProperty("noonCode", Schedules.str(schedule, "noonCode"));
					doctor.addProperty("regPointID", Schedules.str(schedule, "id"));
					answer.add(doctor);
				}
				return answer;
			}
		});
		server.route("/api/Register/QueryDocRegPoint", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				long day = RegisterApi.dayOf(req.require("date"));
				JsonArray answer = new JsonArray();
				for (JsonObject schedule : Schedules.schedules(store, "booking", req.require("depId"), req.require("docId"))) {
					if (Schedules.num(schedule, "date") == day) {
						for (JsonObject point : Schedules.offeredPoints(store, schedule)) {
							answer.add(RegisterApi.regPointDto(point));
						}
					}
				}
				return answer;
			}
		});
		server.route("/api/Register/QueryDocRegPointBySchemaID", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				JsonObject schedule = store.find("schedules", "id", req.require("schemaId"));
				if (schedule == null || !Schedules.str(schedule, "doctorId").equals(req.require("docId"))) {
					throw new ApiError("-1", "没有此排班");
				}
				JsonArray answer = new JsonArray();
				for (JsonObject point : Schedules.offeredPoints(store, schedule)) {
					answer.add(RegisterApi.regPointDto(point));
				}
				return answer;
			}
		});
		server.route("/api/Register/QueryDoctorSchedule", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				JsonArray answer = new JsonArray();
				for (JsonObject schedule : Schedules.schedules(store, "booking", req.require("depId"), req.require("docId"))) {
					JsonObject level = Schedules.level(store, Schedules.str(schedule, "regLevelCode"));
					int free = Schedules.remainder(store, schedule);
					JsonObject row = new JsonObject();
					row.addProperty("id", Schedules.str(schedule, "id"));
					row.addProperty("date", String.valueOf(Schedules.num(schedule, "date")));
					row.addProperty("regRemainder", String.valueOf(free));
					row.addProperty("regFee", Schedules.text(Schedules.total(level)));
					row.addProperty("stopFlag", free == 0 ? "1" : "0");
					List<JsonObject> points = store.where("regPoints", "scheduleId", Schedules.str(schedule, "id"));
					row.addProperty("timeRange", points.isEmpty() ? "" : Schedules.format(Schedules.HM,
							Schedules.num(points.get(0), "startTime")) + "-" + Schedules.format(Schedules.HM,
							Schedules.num(points.get(points.size() - 1), "endTime")));
					row.addProperty("regLevel", Schedules.str(level, "name"));
					row.addProperty("noonCode", Schedules.str(schedule, "noonCode"));
					answer.add(row);
				}
				return answer;
			}
		});
		server.route("/api/Register/QueryRegInfo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				JsonObject reg = RegisterApi.ownRegistration(store, req, "orderId", req.require("orderId"));
				JsonObject answer = new JsonObject();
				answer.addProperty("id", Schedules.str(reg, "orderId"));
				answer.addProperty("name", visitText(reg));
				return answer;
			}
		});
	}

	// ---------- 查找 ----------

	static JsonObject doctor(Store store, String id) throws ApiError {
		JsonObject doctor = store.find("doctors", "id", id);
		if (doctor == null) {
			throw new ApiError("-1", "没有此医生");
		}
		return doctor;
	}

	/** The doctor's bookable slot in the department that starts at the given time. */
	static JsonObject pointAt(Store store, String deptId, String doctorId, String startTime) throws ApiError {
		for (JsonObject point : store.where("regPoints", "doctorId", doctorId)) {
			if ("booking".equals(Schedules.str(point, "channel")) && deptId.equals(Schedules.str(point, "deptId"))
					&& String.valueOf(Schedules.num(point, "startTime")).equals(startTime)) {
				return point;
			}
		}
		throw new ApiError("-1", "没有此号源");
	}

	/** The days (as {"Date": millis}) on which the schedules still offer a slot. */
	private static JsonArray dates(Store store, List<JsonObject> schedules) {
		Set<Long> days = new TreeSet<Long>();
		for (JsonObject schedule : schedules) {
			if (Schedules.remainder(store, schedule) > 0) {
				days.add(Schedules.num(schedule, "date"));
			}
		}
		JsonArray answer = new JsonArray();
		for (long day : days) {
			JsonObject row = new JsonObject();
			row.addProperty("Date", String.valueOf(day));
			answer.add(row);
		}
		return answer;
	}

	static String visitText(JsonObject reg) {
		return Schedules.format(Schedules.YMD, Schedules.num(reg, "startTime")) + " " + Schedules.span(reg) + " "
				+ Schedules.str(reg, "deptName") + " " + Schedules.str(reg, "docName");
	}

	// ---------- 应答的行 ----------

	/** ViewDeptInfoDto: DepartmentId, DepartmentName. */
	private static JsonObject viewDept(JsonObject dept) {
		JsonObject row = new JsonObject();
		row.addProperty("DepartmentId", Schedules.str(dept, "id"));
		row.addProperty("DepartmentName", Schedules.str(dept, "name"));
		return row;
	}

	/** ViewDoctorInfoDto: Id, DoctorName, DepartmentId, DepartmentName, HospitalId, levlName, sex, introduce ... */
	private static JsonObject viewDoctor(Store store, JsonObject doctor) {
		JsonObject hospital = RegisterApi.hospital(store);
		JsonObject dept = store.find("depts", "id", Schedules.str(doctor, "deptId"));
		JsonObject row = new JsonObject();
		row.addProperty("Id", Schedules.str(doctor, "id"));
		row.addProperty("DoctorName", Schedules.str(doctor, "name"));
		row.addProperty("DepartmentId", Schedules.str(doctor, "deptId"));
		row.addProperty("DepartmentName", Schedules.str(dept, "name"));
		row.addProperty("HospitalId", Schedules.str(hospital, "HisHospitalId"));
		row.addProperty("neusoftHospitalCode", Schedules.str(hospital, "id"));
		row.addProperty("levlName", Schedules.str(doctor, "rankName"));
		row.addProperty("sex", Schedules.str(doctor, "sex"));
		row.addProperty("introduce", Schedules.str(doctor, "introduce"));
		row.addProperty("introduceExpert", Schedules.str(doctor, "specialty"));
		row.addProperty("introduceOutPatientInfo", RegisterApi.docDto(store, doctor).get("scheduleHint").getAsString());
		row.addProperty("memo", "");
		return row;
	}

	/** RegDoctorInfoDto of a schedule: room, level and fees. */
	private static JsonObject regDoctorInfo(Store store, JsonObject schedule) {
		JsonObject level = Schedules.level(store, Schedules.str(schedule, "regLevelCode"));
		JsonObject row = new JsonObject();
		row.addProperty("RoomId", Schedules.str(schedule, "templateId"));
		row.addProperty("RoomName", Schedules.str(schedule, "clinickRoom"));
		row.addProperty("ReglevlCode", Schedules.str(level, "code"));
		row.addProperty("ReglevlName", Schedules.str(level, "name"));
		row.addProperty("RegisterFee", Schedules.text(Schedules.money(level, "regFee")));
		row.addProperty("DiagnoseFee", Schedules.text(Schedules.money(level, "diagnoseFee")));
		row.addProperty("InspectFee", "0");
		row.addProperty("OtherFee", "0");
		row.addProperty("payTotalCost", Schedules.text(Schedules.total(level)));
		return row;
	}

	/** A registration as RegPayDto reads it; RegisterProcessState: 0 未交费, 1 挂号成功, 4 退号成功, 10 已取消. */
	private static JsonObject regPay(Store store, JsonObject reg) {
		JsonObject hospital = RegisterApi.hospital(store);
		String state = Schedules.str(reg, "state");
		String process = Schedules.PAID.equals(state) ? "1" : Schedules.WITHDRAWN.equals(state) ? "4"
				: Schedules.CANCELLED.equals(state) ? "10" : "0";
		JsonObject row = new JsonObject();
		row.addProperty("HospitalId", Schedules.str(hospital, "id"));
		row.addProperty("HisHospitalId", Schedules.str(hospital, "HisHospitalId"));
		row.addProperty("HospitalName", Schedules.str(hospital, "HospitalName"));
		row.addProperty("DepartmentId", Schedules.str(reg, "deptId"));
		row.addProperty("DepartmentName", Schedules.str(reg, "deptName"));
		row.addProperty("DoctorId", Schedules.str(reg, "doctorId"));
		row.addProperty("DoctorName", Schedules.str(reg, "docName"));
		row.addProperty("PatientName", Schedules.str(reg, "patientName"));
		row.addProperty("CardNo", Schedules.str(reg, "cardNo"));
		row.addProperty("VisitId", Schedules.str(reg, "cardNo"));
		row.addProperty("Idenno", Schedules.str(reg, "idCardNo"));
		row.addProperty("RegisterProcessState", process);
		row.addProperty("RegisterResourceTime", String.valueOf(Schedules.num(reg, "startTime")));
		row.addProperty("RegisterResourceTimeText", Schedules.num(reg, "startTime") == 0 ? ""
				: Schedules.format(Schedules.YMD, Schedules.num(reg, "startTime")) + " " + Schedules.span(reg));
		row.addProperty("NoonCode", Schedules.str(reg, "noonCode"));
		row.addProperty("OrderId", Schedules.str(reg, "orderId"));
		row.addProperty("MetNouOrderId", Schedules.str(reg, "regPointId"));
		row.addProperty("ReglevlCode", Schedules.str(reg, "regLevelCode"));
		row.addProperty("ReglevlName", Schedules.str(reg, "regLevelName"));
		row.addProperty("RegisterFee", Schedules.str(reg, "regFee").isEmpty() ? "0" : Schedules.str(reg, "regFee"));
		row.addProperty("DiagnoseFee", Schedules.str(reg, "diagnoseFee").isEmpty() ? "0" : Schedules.str(reg, "diagnoseFee"));
		row.addProperty("TotalCost", Schedules.str(reg, "totalFee"));
		row.addProperty("RoomId", Schedules.str(reg, "scheduleId"));
		row.addProperty("RoomName", Schedules.str(reg, "clinickRoom"));
		row.addProperty("RoomPosition", Schedules.str(reg, "location"));
		row.addProperty("Paymode", Schedules.str(reg, "payWay"));
		row.addProperty("Isfirst", "0");
		return row;
	}
}
