package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubserver.HospitalServer.ApiError;
import stubserver.HospitalServer.Request;

/**
 * Part of the stand-in for the hospital's servers (HospitalServer).
 * The same-day 全时空 channel (controller FullTime): today's doctors of a department, and the
 * patient's call. A call is a registration of kind "qsk" that waits (state 0, no slot) in its
 * department's queue, oldest first, until a doctor on duty today has a free place of the asked
 * register level; then the call is received (state 1: slot taken, doctor, visit time and place
 * set) and the user gets a message of type "68" with the registration's regNo (table "messages"
 * of the guide module: NotificationVO keys, userId, category "2" medical). A received call is paid
 * or cancelled like a booking; a place freed goes to the next waiting call.
 */
class QskCalls {
	static void register(final HospitalServer server) {
		final Store store = server.store;

		server.route("/api/FullTime/QueryRegisitDeptList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) {
				Set<String> ids = new LinkedHashSet<String>();
				for (JsonObject template : store.table("scheduleTemplates")) {
					if ("qsk".equals(Schedules.str(template, "channel"))) {
						ids.add(Schedules.str(template, "deptId"));
					}
				}
				JsonArray answer = new JsonArray();
				for (String id : ids) {
					JsonObject dept = store.find("depts", "id", id);
					JsonObject row = new JsonObject();
					row.addProperty("id", id);
					row.addProperty("name", Schedules.str(dept, "name"));
					row.addProperty("profile", Schedules.str(dept, "profile"));
					answer.add(row);
				}
				return answer;
			}
		});
		server.route("/api/FullTime/GetTodaySchemalByDeptId", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				JsonObject dept = RegisterApi.dept(store, req.require("deptId"));
				JsonArray answer = new JsonArray();
				for (JsonObject schedule : Schedules.schedules(store, "qsk", Schedules.str(dept, "id"), null)) {
					JsonObject doctor = store.find("doctors", "id", Schedules.str(schedule, "doctorId"));
					JsonObject row = new JsonObject();
					row.addProperty("docId", Schedules.str(doctor, "id"));
					row.addProperty("docName", Schedules.str(doctor, "name"));
					row.addProperty("noonId", Schedules.str(schedule, "noonCode"));
					row.addProperty("reglevelName", Schedules.str(Schedules.level(store,
							Schedules.str(schedule, "regLevelCode")), "name"));
					row.addProperty("regRemaind", String.valueOf(Schedules.remainder(store, schedule)));
					row.addProperty("deptName", Schedules.str(dept, "name"));
					row.addProperty("docImageUrl", Schedules.str(doctor, "imageUrl"));
					row.add("list", new JsonArray());
					answer.add(row);
				}
				return answer;
			}
		});
		server.route("/api/FullTime/QueryRegLevelInfo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) {
				Set<String> codes = new LinkedHashSet<String>();
				for (JsonObject template : store.table("scheduleTemplates")) {
					if ("qsk".equals(Schedules.str(template, "channel"))) {
						codes.add(Schedules.str(template, "regLevelCode"));
					}
				}
				JsonArray answer = new JsonArray();
				for (String code : codes) {
					JsonObject row = new JsonObject();
					row.addProperty("regLevelCode", code);
					row.addProperty("regLevelName", Schedules.str(Schedules.level(store, code), "name"));
					answer.add(row);
				}
				return answer;
			}
		});

		// ---------- 呼叫 ----------
		server.route("/api/FullTime/AddAndPushCallInfo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				String userId = store.requireUser(req);
				JsonObject dept = RegisterApi.dept(store, req.require("deptId"));
				JsonObject card = RegisterApi.ownCard(store, userId, req.require("cardNo"));
				if (store.find("scheduleTemplates", "deptId", Schedules.str(dept, "id")) == null
						|| Schedules.schedules(store, "qsk", Schedules.str(dept, "id"), null).isEmpty()) {
					throw new ApiError("-1", "该科室今天没有全时空门诊");
				}
				for (JsonObject other : store.where("registrations", "cardId", Schedules.str(card, "id"))) {
					if ("qsk".equals(Schedules.str(other, "kind"))
							&& Schedules.str(dept, "id").equals(Schedules.str(other, "deptId"))) {
						String state = Schedules.str(other, "state");
						if (Schedules.UNPAID.equals(state)) {
							throw new ApiError("-1", "您已发起呼叫，请等待医生接诊");
						}
						if (Schedules.RECEIVED.equals(state)) {
							throw new ApiError("-1", "您有医生已接诊未支付的挂号，请先支付或取消");
						}
					}
				}
				JsonObject reg = RegisterApi.newRegistration(store, userId, card, "qsk");
				reg.addProperty("deptId", Schedules.str(dept, "id"));
				reg.addProperty("deptName", Schedules.str(dept, "name"));
				reg.addProperty("docName", "");
				reg.addProperty("regLevelCode", req.param("regLevelId") == null ? "" : req.param("regLevelId"));
				reg.addProperty("callTime", System.currentTimeMillis());
				reg.addProperty("recieveTime", 0);
				store.insert("registrations", reg);
				serveQueue(store, Schedules.str(dept, "id"));
				return Schedules.str(reg, "regNo");
			}
		});
		server.route("/api/FullTime/CancleCallInfo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				String userId = store.requireUser(req);
				JsonObject card = RegisterApi.ownCard(store, userId, req.require("cardNo"));
				String deptId = req.require("deptId");
				// 最近一次尚未支付的呼叫（等待中或已接诊）
				for (JsonObject reg : RegisterApi.newestFirst(store.where("registrations", "cardId",
						Schedules.str(card, "id")))) {
					String state = Schedules.str(reg, "state");
					if ("qsk".equals(Schedules.str(reg, "kind")) && deptId.equals(Schedules.str(reg, "deptId"))
							&& (Schedules.UNPAID.equals(state) || Schedules.RECEIVED.equals(state))) {
						RegisterApi.cancel(store, reg);
						return Schedules.str(reg, "regNo");
					}
				}
				throw new ApiError("-1", "没有正在进行的呼叫");
			}
		});
		server.route("/api/FullTime/CancleReceivedCallInfo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				RecordsApi.checkSign(store, req);
				Schedules.ensure(store);
				JsonObject reg = RegisterApi.ownRegistration(store, req, "regNo", req.require("regNo"));
				RegisterApi.cancel(store, reg);
				return Schedules.str(reg, "regNo");
			}
		});

		// ---------- 接诊信息 ----------
		server.route("/api/FullTime/GetRecievedClinicInfo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				JsonObject reg = RegisterApi.ownRegistration(store, req, "regNo", req.require("regNo"));
				if (!"qsk".equals(Schedules.str(reg, "kind")) || Schedules.str(reg, "regPointId").isEmpty()) {
					throw new ApiError("-1", "医生尚未接诊");
				}
				// 从通知里确认就诊
				if (Schedules.num(reg, "conFirmTime") == 0) {
					reg.addProperty("conFirmTime", System.currentTimeMillis());
				}
				return clinicInfo(reg);
			}
		});
		server.route("/api/FullTime/QueryClinicInfo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				RecordsApi.checkSign(store, req);
				Schedules.ensure(store);
				String userId = store.requireUser(req);
				JsonObject card = RegisterApi.ownCard(store, userId, req.require("cardNo"));
				JsonArray answer = new JsonArray();
				for (JsonObject reg : RegisterApi.newestFirst(store.where("registrations", "cardId",
						Schedules.str(card, "id")))) {
					if ("qsk".equals(Schedules.str(reg, "kind"))) {
						answer.add(clinicInfo(reg));
					}
				}
				return answer;
			}
		});
		server.route("/api/FullTime/GetRegPayParams", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				JsonObject reg = RegisterApi.ownRegistration(store, req, "regNo", req.require("regNo"));
				String pointId = req.param("pointId");
				if (pointId != null && !pointId.isEmpty() && !"null".equals(pointId)
						&& !pointId.equals(Schedules.str(reg, "regPointId"))) {
					throw new ApiError("-1", "号源与挂号不符");
				}
				return RegisterApi.pay(store, reg, req.require("payWay"), req.param("cardNo"));
			}
		});
	}

	/**
	 * Gives the department's free same-day places to its waiting calls, oldest call first: the
	 * earliest offered slot of the asked register level (any level when none was asked).
	 */
	static void serveQueue(Store store, String deptId) {
		List<JsonObject> waiting = new ArrayList<JsonObject>();
		for (JsonObject reg : store.where("registrations", "deptId", deptId)) {
			if ("qsk".equals(Schedules.str(reg, "kind")) && Schedules.UNPAID.equals(Schedules.str(reg, "state"))
					&& Schedules.str(reg, "regPointId").isEmpty()) {
				waiting.add(reg);
			}
		}
		waiting.sort((a, b) -> Long.compare(Schedules.num(a, "callTime"), Schedules.num(b, "callTime")));
		for (JsonObject reg : waiting) {
			String level = Schedules.str(reg, "regLevelCode");
			for (JsonObject schedule : Schedules.schedules(store, "qsk", deptId, null)) {
				if (!level.isEmpty() && !level.equals(Schedules.str(schedule, "regLevelCode"))) {
					continue;
				}
				List<JsonObject> points = Schedules.offeredPoints(store, schedule);
				if (points.isEmpty()) {
					continue;
				}
				receive(store, reg, schedule, points.get(0));
				break;
			}
		}
	}

	private static void receive(Store store, JsonObject reg, JsonObject schedule, JsonObject point) {
		RegisterApi.fillDoctor(store, reg, schedule);
		try {
			Schedules.take(store, point, reg);
		} catch (ApiError e) {
			// offeredPoints gives only slots with a free place that have not ended
			throw new IllegalStateException(e);
		}
		reg.addProperty("state", Schedules.RECEIVED);
		reg.addProperty("recieveTime", System.currentTimeMillis());
		JsonObject message = new JsonObject();
		message.addProperty("userId", Schedules.str(reg, "userId"));
		message.addProperty("category", "2");
		message.addProperty("name", Schedules.str(reg, "patientName"));
		message.addProperty("title", "全时空门诊接诊通知");
		message.addProperty("content", Schedules.str(reg, "patientName") + "您好，您的全时空门诊呼叫已由"
				+ Schedules.str(reg, "deptName") + Schedules.str(reg, "docName") + "医生接诊，看诊时间"
				+ Schedules.format(Schedules.YMD, Schedules.num(reg, "startTime")) + " " + Schedules.span(reg)
				+ "，地点" + Schedules.str(reg, "location") + "。\\n请确认就诊并在30分钟内完成支付。");
		message.addProperty("sendDateTime", System.currentTimeMillis());
		message.addProperty("from", "医院");
		message.addProperty("type", "68");
		message.addProperty("typeName", "全时空接诊");
		message.addProperty("sender", Schedules.str(reg, "docName"));
		message.addProperty("receiver", Schedules.str(reg, "patientName"));
		message.addProperty("patientIndex", Schedules.str(reg, "cardNo"));
		message.addProperty("regNo", Schedules.str(reg, "regNo"));
		store.insert("messages", message);
	}

	/** A same-day registration as NoticeDetailActivity.RecievedClinicInfoVO (all values text). */
	static JsonObject clinicInfo(JsonObject reg) {
		boolean received = !Schedules.str(reg, "regPointId").isEmpty();
		JsonObject row = new JsonObject();
		row.addProperty("orderId", Schedules.str(reg, "orderId"));
		row.addProperty("deptId", Schedules.str(reg, "deptId"));
		row.addProperty("deptName", Schedules.str(reg, "deptName"));
		row.addProperty("docId", Schedules.str(reg, "doctorId"));
		row.addProperty("docName", Schedules.str(reg, "docName"));
		row.addProperty("patientName", Schedules.str(reg, "patientName"));
		row.addProperty("callTime", String.valueOf(Schedules.num(reg, "callTime")));
		row.addProperty("recieveTime", String.valueOf(Schedules.num(reg, "recieveTime")));
		row.addProperty("visitTime", Schedules.span(reg));
		row.addProperty("totalFee", received ? Schedules.str(reg, "totalFee") : "");
		row.addProperty("payFee", Schedules.PAID.equals(Schedules.str(reg, "state")) ? Schedules.str(reg, "totalFee") : "0.00");
		row.addProperty("payWay", Schedules.str(reg, "payWay"));
		row.addProperty("payTime", String.valueOf(Schedules.num(reg, "payTime")));
		row.addProperty("state", Schedules.str(reg, "state"));
		row.addProperty("cardNo", Schedules.str(reg, "cardNo"));
		row.addProperty("idenno", Schedules.str(reg, "idCardNo"));
		row.addProperty("tradeSerialNo", Schedules.str(reg, "tradeSerialNo"));
		row.addProperty("location", Schedules.str(reg, "location"));
		row.addProperty("pointId", Schedules.str(reg, "regPointId"));
		row.addProperty("conFirmTime", String.valueOf(Schedules.num(reg, "conFirmTime")));
		row.addProperty("regNo", Schedules.str(reg, "regNo"));
		row.addProperty("seeDate", received ? Schedules.format(Schedules.YMD, Schedules.num(reg, "seeDate")) : "");
		return row;
	}
}
