package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.HospitalServer.ApiError;
import stubserver.HospitalServer.Raw;
import stubserver.HospitalServer.Request;

/**
 * Part of the stand-in for the hospital's servers (HospitalServer).
 * The cloud clinic (复诊与咨询, online consultation): its departments and doctors, the doctors'
 * consultation points made from today's date, booking, cancelling and refunding a consultation,
 * its messages (the chat server on port 9001 takes the patient's texts, pictures and voices), and
 * the check machines' schedules and appointments. The payments module (PayApi) lists the unpaid
 * bookings (WaitingPay) and takes the payment report (GtPayNotify) of the pay orders that
 * regPayParams and payWithHospitalCard make for the Register actions CloudClinicService.getRegPayParams
 * calls; a paid order sets its booking's state to 2.
 * Tables: cloudDepts, doctors (rows with cloudClinic "1"), cloudSchedules (templates), cloudRegPoints,
 * cloudBookings, cloudPosts, cloudFiles, cloudNotices, machineSchedules (templates), machinePoints,
 * machineAppointments; read: cards, familyMembers, registrations.
 * Booking states: 0 未支付, 2 未看诊 (paid or free), 4 已退费, 5 已取消, 6 已看诊 (the doctor answers),
 * 7 已完成, 8 医生退号.
 */
class CloudClinicApi {
	/** 天数：号源从今天起排这么多天 */
	static final int DAYS = 14;
	/** 未支付的预约保留这么久，之后自动取消 */
	static final long PAY_LIMIT = 30 * 60 * 1000L;
	/** The bookings; the payments module lists the unpaid ones in the unpaid items centre. */
	static final String BOOKINGS = PayApi.CLOUD_TABLE;

	static void register(final HospitalServer server) {
		final Store store = server.store;
		prepareSeed(store);

		server.route("/api/CloudClinic/GetRegNoticeDoctors", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				ensurePoints(store);
				JsonObject card = ownCard(store, userId, req.require("cardId"));
				// 复诊：就诊人咨询过或挂过号、且开通复诊与咨询的医生，最近的在前
				List<JsonObject> visits = new ArrayList<JsonObject>();
				for (JsonObject row : store.table(BOOKINGS)) {
					if (ofCard(row, card)) {
						visits.add(row);
					}
				}
				for (JsonObject row : store.table("registrations")) {
					if (ofCard(row, card)) {
						visits.add(row);
					}
				}
				Collections.sort(visits, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return Long.compare(num(b, "regTime", "createTime"), num(a, "regTime", "createTime"));
					}
				});
				Set<String> ids = new LinkedHashSet<String>();
				for (JsonObject row : visits) {
					String docId = str(row, "docId", "doctorId");
					if (docId != null && cloudDoctor(store, docId) != null) {
						ids.add(docId);
					}
				}
				JsonArray list = new JsonArray();
				for (String id : ids) {
					list.add(doctorJson(store, cloudDoctor(store, id)));
				}
				JsonObject data = new JsonObject();
				List<JsonObject> notices = store.table("cloudNotices");
				data.addProperty("notice", notices.isEmpty() ? "" : str(notices.get(0), "notice"));
				data.add("list", list);
				return data;
			}
		});

		server.route("/api/CloudClinic/QueryDeptList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonArray depts = new JsonArray();
				for (JsonObject dept : store.table("cloudDepts")) {
					if (!doctorsOf(store, str(dept, "id")).isEmpty()) {
						JsonObject row = new JsonObject();
						row.addProperty("id", str(dept, "id"));
						row.addProperty("name", str(dept, "name"));
						row.addProperty("profile", str(dept, "profile"));
						depts.add(row);
					}
				}
				return depts;
			}
		});

		server.route("/api/CloudClinic/QueryDoctorList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				ensurePoints(store);
				JsonArray list = new JsonArray();
				for (JsonObject doctor : doctorsOf(store, req.require("deptId"))) {
					list.add(doctorJson(store, doctor));
				}
				return list;
			}
		});

		server.route("/api/CloudClinic/QueryDoctorListByDate", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				ensurePoints(store);
				String deptId = req.require("depId");
				long day = dayOf(parseLong(req.require("date"), "date"));
				List<JsonObject> points = new ArrayList<JsonObject>();
				for (JsonObject point : store.where("cloudRegPoints", "deptId", deptId)) {
					if (num(point, "date") == day) {
						points.add(point);
					}
				}
				sortPoints(points);
				JsonArray list = new JsonArray();
				for (JsonObject point : points) {
					JsonObject doctor = cloudDoctor(store, str(point, "doctorId"));
					if (doctor == null) {
						continue;
					}
					JsonObject row = doctorJson(store, doctor);
					row.addProperty("regPointID", str(point, "id"));
					row.addProperty("noonCode", str(point, "noonCode"));
					row.addProperty("regFee", str(point, "regFee"));
					row.addProperty("regLevel", str(point, "regLevel"));
					row.addProperty("regRemainder", str(point, "remainder"));
					row.addProperty("clinickRoom", str(point, "clinickRoom"));
					list.add(row);
				}
				return list;
			}
		});

		server.route("/api/CloudClinic/QueryDoctorScheduleWithVip", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				ensurePoints(store);
				String docId = req.require("docId");
				String deptId = req.param("deptId");
				long today = today();
				List<JsonObject> points = new ArrayList<JsonObject>();
				for (JsonObject point : store.where("cloudRegPoints", "doctorId", docId)) {
					boolean inDept = deptId == null || deptId.isEmpty() || deptId.equals(str(point, "deptId"));
					if (inDept && num(point, "date") >= today) {
						points.add(point);
					}
				}
				sortPoints(points);
				JsonArray list = new JsonArray();
				for (JsonObject point : points) {
					list.add(scheduleJson(point));
				}
				return list;
			}
		});

		server.route("/api/CloudClinic/SearchDoctorList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				ensurePoints(store);
				String keyword = req.param("keyword");
				keyword = keyword == null ? "" : keyword.trim();
				JsonArray list = new JsonArray();
				for (JsonObject doctor : store.where("doctors", "cloudClinic", "1")) {
					if (keyword.isEmpty() || contains(doctor, "name", keyword) || contains(doctor, "deptName", keyword)
							|| contains(doctor, "specialty", keyword)) {
						list.add(doctorJson(store, doctor));
					}
				}
				return list;
			}
		});

		server.route("/api/CloudClinic/OccupyRegPoint", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				ensurePoints(store);
				expireUnpaid(store);
				JsonObject card = ownCard(store, userId, req.require("patientId"));
				JsonObject point = store.find("cloudRegPoints", "id", req.require("pointId"));
				if (point == null) {
					throw new ApiError("-1", "号源不存在");
				}
				String deptId = req.param("deptId");
				if (deptId != null && !deptId.isEmpty() && !deptId.equals(str(point, "deptId"))) {
					throw new ApiError("-1", "科室与号源不符");
				}
				String seeDate = req.param("seeDate");
				if (seeDate != null && !seeDate.isEmpty()
						&& !seeDate.equals(new SimpleDateFormat("yyyy/MM/dd").format(new Date(num(point, "date"))))) {
					throw new ApiError("-1", "预约日期与号源不符");
				}
				if (num(point, "date") < today()) {
					throw new ApiError("-1", "号源已过期");
				}
				if ("1".equals(str(point, "stopFlag")) || num(point, "remainder") <= 0) {
					throw new ApiError("-1", "该时段已约满");
				}
				for (JsonObject row : store.table(BOOKINGS)) {
					if (ofCard(row, card) && active(row) && str(point, "doctorId").equals(str(row, "docId"))
							&& num(row, "regTime") == num(point, "date")) {
						throw new ApiError("-1", "您已预约该医生当日的复诊与咨询");
					}
				}
				JsonObject doctor = cloudDoctor(store, str(point, "doctorId"));
				JsonObject member = memberOf(store, card);
				JsonObject dept = store.find("cloudDepts", "id", str(point, "deptId"));
				String id = store.nextId();
				double fee = money(str(point, "regFee"));
				JsonObject booking = new JsonObject();
				booking.addProperty("id", id);
				booking.addProperty("visitUid", "YC" + id);
				booking.addProperty("orderId", "GH" + id);
				booking.addProperty("userId", userId);
				booking.addProperty("cardId", str(card, "id"));
				booking.addProperty("cardNo", str(card, "number"));
				booking.addProperty("memberId", member == null ? "" : str(member, "id"));
				booking.addProperty("patientName", member == null ? "" : str(member, "name"));
				booking.addProperty("patientIndexNo", member == null ? "" : str(member, "hospitalIndex"));
				booking.addProperty("regPointId", str(point, "id"));
				booking.addProperty("deptId", str(point, "deptId"));
				booking.addProperty("deptName", dept == null ? str(doctor, "deptName") : str(dept, "name"));
				booking.addProperty("docId", str(point, "doctorId"));
				booking.addProperty("docName", str(doctor, "name"));
				booking.addProperty("regTime", num(point, "date"));
				booking.addProperty("noonCode", str(point, "noonCode"));
				booking.addProperty("visitTime", req.param("visitTime"));
				booking.addProperty("regLevelId", req.param("regLevelId"));
				booking.addProperty("clinicRoomName", str(point, "clinickRoom"));
				booking.addProperty("idCardNo", member == null ? "" : text(str(member, "idCardNo")));
				booking.addProperty("patientGender", member == null ? "" : text(str(member, "genderType")));
				booking.addProperty("unreadMessageCout", "0");
				booking.addProperty("latestMessage", "");
				booking.addProperty("regFee", String.format(Locale.ROOT, "%.2f", fee));
				// 有挂号费的先待支付，免费的直接等待看诊
				booking.addProperty("state", fee > 0 ? "0" : "2");
				booking.addProperty("payTime", 0L);
				booking.addProperty("payWay", "-1");
				booking.addProperty("createTime", System.currentTimeMillis());
				store.insert(BOOKINGS, booking);
				point.addProperty("remainder", num(point, "remainder") - 1);
				return str(booking, "visitUid");
			}
		});

		server.route("/api/CloudClinic/QueryRegList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				expireUnpaid(store);
				JsonObject card = ownCard(store, userId, req.require("cardId"));
				String status = req.param("status");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject row : store.table(BOOKINGS)) {
					if (ofCard(row, card) && stateMatches(str(row, "state"), status)) {
						rows.add(row);
					}
				}
				Collections.sort(rows, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						int byDay = Long.compare(num(b, "regTime"), num(a, "regTime"));
						return byDay != 0 ? byDay : Long.compare(num(b, "createTime"), num(a, "createTime"));
					}
				});
				JsonArray list = new JsonArray();
				for (JsonObject row : rows) {
					list.add(bookingJson(store, row, card));
				}
				return list;
			}
		});

		server.route("/api/CloudClinic/ReleaseCloudRegPoint", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				expireUnpaid(store);
				JsonObject booking = ownBooking(store, userId, req.require("regNo"));
				if (!"0".equals(str(booking, "state"))) {
					throw new ApiError("-1", "当前状态不能取消预约");
				}
				booking.addProperty("state", "5");
				freePoint(store, booking);
				return str(booking, "visitUid");
			}
		});

		server.route("/api/CloudClinic/WithdrawRegByHospitalCard", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				JsonObject booking = ownBooking(store, userId, req.require("visitUid"));
				String regPointId = req.param("regPointId");
				if (regPointId != null && !regPointId.isEmpty() && !regPointId.equals(str(booking, "regPointId"))) {
					throw new ApiError("-1", "号源与预约不符");
				}
				String cardId = req.param("cardId");
				JsonObject card = findCard(store, str(booking, "cardId") == null ? str(booking, "cardNo") : str(booking, "cardId"));
				if (cardId != null && !cardId.isEmpty() && card != null && !cardId.equals(str(card, "id"))
						&& !cardId.equals(str(card, "number"))) {
					throw new ApiError("-1", "就诊卡与预约不符");
				}
				if (!"2".equals(str(booking, "state"))) {
					throw new ApiError("-1", "当前状态不能退费");
				}
				// 用诊疗卡付的费退回卡里
				double fee = money(str(booking, "regFee"));
				if (fee > 0 && num(booking, "payTime") > 0 && "0".equals(str(booking, "payWay")) && card != null) {
					setBalance(card, money(str(card, "balance")) + fee);
					RegisterApi.trade(store, card, "复诊与咨询退费", new BigDecimal(str(booking, "regFee")));
				}
				booking.addProperty("state", "4");
				freePoint(store, booking);
				return str(booking, "visitUid");
			}
		});

		server.route("/api/CloudClinic/ResponseCloudClinicPatient", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				// 医生应答：今天及以前等待看诊的预约中最早的一个开始看诊
				long end = today() + 24L * 3600 * 1000;
				JsonObject next = null;
				for (JsonObject row : store.where(BOOKINGS, "state", "2")) {
					if (num(row, "regTime") < end && (next == null || num(row, "regTime") < num(next, "regTime")
							|| num(row, "regTime") == num(next, "regTime") && num(row, "createTime") < num(next, "createTime"))) {
						next = row;
					}
				}
				if (next == null) {
					throw new ApiError("-1", "没有待应答的患者");
				}
				next.addProperty("state", "6");
				JsonObject post = new JsonObject();
				post.addProperty("visitUid", str(next, "visitUid"));
				post.addProperty("content", "复诊与咨询医生已接诊");
				post.addProperty("messageType", "01");
				post.addProperty("posterType", "1");
				post.addProperty("posterId", str(next, "docId"));
				post.addProperty("posterName", str(next, "docName"));
				post.addProperty("toUserId", str(next, "cardId"));
				post.addProperty("voicePlayTime", "");
				addPost(store, next, post);
				JsonObject answer = new JsonObject();
				answer.addProperty("id", str(next, "visitUid"));
				answer.addProperty("name", str(next, "patientName"));
				return answer;
			}
		});

		server.route("/api/CloudClinic/QueryCloudClinicPostList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				RecordsApi.checkSign(store, req);
				String userId = store.requireUser(req);
				String visitUid = req.param("visitUid");
				if (visitUid == null || visitUid.isEmpty()) {
					visitUid = req.require("cloudClinicId");
				}
				JsonObject booking = ownBooking(store, userId, visitUid);
				int size = (int) parseLong(req.param("pageRowCount") == null ? "10" : req.param("pageRowCount"), "pageRowCount");
				int page = (int) parseLong(req.param("pageIndex") == null ? "1" : req.param("pageIndex"), "pageIndex");
				if (size <= 0 || page <= 0) {
					throw new ApiError("-2", "分页参数不正确");
				}
				List<JsonObject> posts = postsOf(store, str(booking, "visitUid"));
				// 第 1 页是最新的 size 条，第 2 页是它们之前的 size 条……每页内按时间先后
				int to = Math.max(posts.size() - (page - 1) * size, 0);
				int from = Math.max(to - size, 0);
				JsonArray items = new JsonArray();
				for (JsonObject post : posts.subList(from, to)) {
					JsonObject item = new JsonObject();
					item.addProperty("id", str(post, "id"));
					item.addProperty("content", str(post, "content"));
					item.addProperty("messageType", str(post, "messageType"));
					item.addProperty("posterType", str(post, "posterType"));
					item.addProperty("postTime", num(post, "postTime"));
					String voice = str(post, "voicePlayTime");
					item.addProperty("voicePlayTime", voice == null ? "" : voice);
					items.add(item);
				}
				JsonObject data = new JsonObject();
				data.addProperty("pageIndex", page);
				data.addProperty("total", posts.size());
				data.add("items", items);
				return data;
			}
		});

		server.route("/api/CloudClinic/UpdatePostReadFlag", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				RecordsApi.checkSign(store, req);
				String userId = store.requireUser(req);
				String visitUid = req.param("visitUid");
				if (visitUid == null || visitUid.isEmpty()) {
					visitUid = req.require("cloudClinicId");
				}
				JsonObject booking = ownBooking(store, userId, visitUid);
				int count = 0;
				for (JsonObject post : postsOf(store, str(booking, "visitUid"))) {
					if (!"2".equals(str(post, "posterType")) && !"1".equals(str(post, "readFlag"))) {
						post.addProperty("readFlag", "1");
						count++;
					}
				}
				countPosts(store, booking);
				return count;
			}
		});

		// 聊天服务器（9001）：文字是 JSON 正文，图片和语音是 multipart 上传，字段名相同
		server.route("/CloudClinicItemPost/CloudClinicPost", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				Map<String, String> fields = new LinkedHashMap<String, String>();
				byte[] file = null;
				String fileName = null;
				String type = req.contentType();
				if (type != null && type.startsWith("multipart/")) {
					List<Part> parts = multipart(req.raw(), type);
					for (Part part : parts) {
						if (part.fileName != null) {
							file = part.data;
							fileName = part.fileName;
						} else {
							fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
						}
					}
				} else {
					for (Map.Entry<String, JsonElement> entry : req.body().entrySet()) {
						fields.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
					}
				}
				String visitUid = field(fields, "VisitUid");
				if (visitUid == null || visitUid.isEmpty()) {
					throw new ApiError("-2", "缺少参数: VisitUid");
				}
				JsonObject booking = ownBooking(store, userId, visitUid);
				if (!"6".equals(str(booking, "state"))) {
					throw new ApiError("-1", "医生尚未接诊或看诊已结束，不能发送消息");
				}
				String messageType = field(fields, "MessageType");
				if (messageType == null || messageType.isEmpty()) {
					messageType = file == null ? "01" : "02";
				}
				String content;
				if (file != null) {
					if (file.length == 0) {
						throw new ApiError("-1", "文件是空的");
					}
					JsonObject saved = new JsonObject();
					saved.addProperty("name", fileName);
					saved.addProperty("visitUid", str(booking, "visitUid"));
					saved.addProperty("data", Base64.getEncoder().encodeToString(file));
					store.insert("cloudFiles", saved);
					String host = req.host() == null ? System.getProperty("hospital.host", "127.0.0.1") + ":9001" : req.host();
					content = "http://" + host + "/CloudClinicItemPost/File?id=" + str(saved, "id");
				} else {
					content = field(fields, "Content");
					if (content == null || content.trim().isEmpty()) {
						throw new ApiError("-1", "消息不能为空");
					}
				}
				JsonObject post = new JsonObject();
				post.addProperty("visitUid", str(booking, "visitUid"));
				post.addProperty("content", content);
				post.addProperty("messageType", messageType);
				// 发帖人类型按数值存："02" 患者存为 "2"
				String posterType = field(fields, "PosterType");
				post.addProperty("posterType", posterType == null || posterType.isEmpty() ? "2"
						: String.valueOf(Integer.parseInt(posterType.trim())));
				post.addProperty("posterId", field(fields, "PosterId"));
				post.addProperty("posterName", field(fields, "PosterName"));
				post.addProperty("toUserId", field(fields, "ToUserId"));
				String voice = field(fields, "VoicePlayTime");
				post.addProperty("voicePlayTime", voice == null ? "" : voice);
				addPost(store, booking, post);
				JsonObject answer = new JsonObject();
				answer.addProperty("id", str(post, "id"));
				answer.addProperty("content", content);
				answer.addProperty("postTime", num(post, "postTime"));
				return answer;
			}
		});

		server.route("/CloudClinicItemPost/File", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject saved = store.find("cloudFiles", "id", req.require("id"));
				if (saved == null) {
					throw new ApiError("-1", "文件不存在");
				}
				return new Raw(Base64.getDecoder().decode(str(saved, "data")));
			}
		});

		server.route("/api/CloudClinic/QueryMachineScheduleList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				store.requireUser(req);
				ensurePoints(store);
				String checkName = req.param("checkName");
				long today = today();
				List<JsonObject> points = new ArrayList<JsonObject>();
				for (JsonObject point : store.table("machinePoints")) {
					if (num(point, "date") >= today
							&& (checkName == null || checkName.isEmpty() || checkName.equals(str(point, "checkName")))) {
						points.add(point);
					}
				}
				sortPoints(points);
				JsonArray list = new JsonArray();
				for (JsonObject point : points) {
					JsonObject row = new JsonObject();
					row.addProperty("id", str(point, "id"));
					row.addProperty("name", str(point, "checkName"));
					row.addProperty("date", num(point, "date"));
					row.addProperty("noonCode", str(point, "noonCode"));
					row.addProperty("time", str(point, "time"));
					row.addProperty("remainder", num(point, "remainder"));
					list.add(row);
				}
				return list;
			}
		});

		server.route("/api/CloudClinic/OccupyMachineSchedulePoint", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				JsonObject card = ownCard(store, userId, req.require("cardNoId"));
				return str(appointMachine(store, userId, card, req.require("scheduleId")), "id");
			}
		});

		server.route("/api/CloudClinic/AppointMachine", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				JsonObject card = ownCard(store, userId, req.require("cardId"));
				appointMachine(store, userId, card, req.require("scheduleId"));
				return machineList(store, card);
			}
		});

		server.route("/api/CloudClinic/WithdrawMachineAppoint", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				JsonObject card = ownCard(store, userId, req.require("cardId"));
				JsonObject appoint = store.find("machineAppointments", "id", req.require("appointId"));
				if (appoint == null || !str(card, "id").equals(str(appoint, "cardId"))) {
					throw new ApiError("-1", "预约不存在");
				}
				if (!"1".equals(str(appoint, "validFlag"))) {
					throw new ApiError("-1", "该预约已取消");
				}
				if (num(appoint, "date") < today()) {
					throw new ApiError("-1", "检查日期已过，不能取消");
				}
				appoint.addProperty("validFlag", "0");
				JsonObject point = store.find("machinePoints", "id", str(appoint, "pointId"));
				if (point != null) {
					point.addProperty("remainder", num(point, "remainder") + 1);
				}
				return machineList(store, card);
			}
		});
	}

	/**
	 * The machine appointments of the patient with this hospital index (or card id), newest day
	 * first, as SbHistoryDto reads them: id, name, date, time, validFlag, deptName, patientVisitNo.
	 * For Booking/QueryAppointmentReqInspectionRecord, whose module owns that path.
	 */
	static JsonArray machineAppointList(Store store, String patientId) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : store.table("machineAppointments")) {
			if (patientId != null && (patientId.equals(str(row, "patientIndexNo")) || patientId.equals(str(row, "cardId")))) {
				rows.add(row);
			}
		}
		return machineJson(rows);
	}

	/**
	 * Register/GetRegPayParams for a cloud clinic booking (regNo its visitUid): the pay order of the
	 * unpaid booking and its pay parameters (PayApi); null when regNo is no cloud booking.
	 */
	static Object regPayParams(Store store, String userId, String regNo, String payWay) throws ApiError {
		JsonObject booking = bookingOf(store, regNo);
		if (booking == null) {
			return null;
		}
		return PayApi.payParams(store, payOrder(store, userId, booking), payWay);
	}

	/**
	 * Register/PayWithHospitalCard for a cloud clinic booking: the fee is taken from the card's
	 * balance and the booking becomes paid (state 2); null when regNo is no cloud booking.
	 */
	static Object payWithHospitalCard(Store store, String userId, String regNo) throws ApiError {
		JsonObject booking = bookingOf(store, regNo);
		if (booking == null) {
			return null;
		}
		JsonObject order = payOrder(store, userId, booking);
		JsonObject card = ownCard(store, userId, str(booking, "cardId"));
		double fee = money(str(booking, "regFee"));
		double balance = money(str(card, "balance"));
		if (balance < fee) {
			throw new ApiError("-3", "诊疗卡余额不足");
		}
		setBalance(card, balance - fee);
		RegisterApi.trade(store, card, "复诊与咨询挂号费", new BigDecimal(str(booking, "regFee")).negate());
		order.addProperty("payWay", "0");
		PayApi.markPaid(store, order);
		return str(order, "id");
	}

	private static JsonObject bookingOf(Store store, String regNo) {
		if (regNo == null) {
			return null;
		}
		JsonObject booking = store.find(BOOKINGS, "visitUid", regNo);
		return booking != null ? booking : store.find(BOOKINGS, "orderId", regNo);
	}

	/** The unpaid pay order of a booking that waits for payment; paying it makes the booking state 2. */
	private static JsonObject payOrder(Store store, String userId, JsonObject booking) throws ApiError {
		expireUnpaid(store);
		ownBooking(store, userId, str(booking, "visitUid"));
		if (!"0".equals(str(booking, "state"))) {
			throw new ApiError("-3", "该预约不需要支付");
		}
		JsonObject card = ownCard(store, userId, str(booking, "cardId"));
		JsonObject order = PayApi.openOrder(store, userId, card, "cloudClinic", "cloud-" + str(booking, "visitUid"),
				new BigDecimal(str(booking, "regFee")), "复诊与咨询挂号费");
		order.addProperty("refTable", BOOKINGS);
		order.addProperty("refId", str(booking, "id"));
		JsonObject paid = new JsonObject();
		paid.addProperty("state", "2");
		order.add("paidFields", paid);
		return order;
	}

	/** Writes a balance back in the type the card keeps it in (number or text). */
	private static void setBalance(JsonObject card, double balance) {
		String text = String.format(Locale.ROOT, "%.2f", balance);
		if (card.has("balance") && card.get("balance").isJsonPrimitive() && card.getAsJsonPrimitive("balance").isString()) {
			card.addProperty("balance", text);
		} else {
			card.addProperty("balance", new BigDecimal(text));
		}
	}

	// ---- 号源 ----

	/** Seed rows whose dates are given relative to today get their dates now. */
	private static void prepareSeed(Store store) {
		long today = today();
		for (JsonObject row : store.table(BOOKINGS)) {
			if (row.has("dayOffset") && !row.has("regTime")) {
				row.addProperty("regTime", today + num(row, "dayOffset") * 24L * 3600 * 1000);
				row.addProperty("createTime", System.currentTimeMillis() - 24L * 3600 * 1000);
			}
		}
		for (JsonObject row : store.table("cloudPosts")) {
			if (row.has("minutesAgo") && !row.has("postTime")) {
				row.addProperty("postTime", System.currentTimeMillis() - num(row, "minutesAgo") * 60 * 1000);
			}
		}
		for (JsonObject row : store.table(BOOKINGS)) {
			countPosts(store, row);
		}
	}

	/**
	 * Makes the consultation and machine points of today and the next days from the templates,
	 * once per day: a template names the weekdays (1 Monday … 7 Sunday), noon code, time and count.
	 */
	static void ensurePoints(Store store) {
		long today = today();
		for (int d = 0; d < DAYS; d++) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(today);
			c.add(Calendar.DAY_OF_MONTH, d);
			long day = c.getTimeInMillis();
			String key = new SimpleDateFormat("yyyyMMdd").format(new Date(day));
			if (store.find("cloudPointDays", "day", key) != null) {
				continue;
			}
			JsonObject done = new JsonObject();
			done.addProperty("day", key);
			store.insert("cloudPointDays", done);
			int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
			for (JsonObject template : store.table("cloudSchedules")) {
				JsonObject doctor = cloudDoctor(store, str(template, "doctorId"));
				if (doctor == null || !onWeekday(template, weekday)) {
					continue;
				}
				JsonObject point = new JsonObject();
				point.addProperty("id", "CP" + store.nextId());
				point.addProperty("doctorId", str(doctor, "id"));
				point.addProperty("deptId", str(doctor, "deptId"));
				point.addProperty("date", day);
				point.addProperty("noonCode", str(template, "noonCode"));
				point.addProperty("timeRange", str(template, "timeRange"));
				point.addProperty("regLevel", str(doctor, "regLevel"));
				point.addProperty("regFee", str(doctor, "regFee"));
				point.addProperty("clinickRoom", str(template, "clinickRoom"));
				point.addProperty("total", num(template, "count"));
				point.addProperty("remainder", num(template, "count"));
				point.addProperty("stopFlag", "0");
				store.insert("cloudRegPoints", point);
			}
			for (JsonObject template : store.table("machineSchedules")) {
				if (!onWeekday(template, weekday)) {
					continue;
				}
				JsonObject point = new JsonObject();
				point.addProperty("id", "MP" + store.nextId());
				point.addProperty("checkName", str(template, "checkName"));
				point.addProperty("deptName", str(template, "deptName"));
				point.addProperty("date", day);
				point.addProperty("noonCode", str(template, "noonCode"));
				point.addProperty("time", str(template, "time"));
				point.addProperty("total", num(template, "count"));
				point.addProperty("remainder", num(template, "count"));
				store.insert("machinePoints", point);
			}
		}
	}

	private static boolean onWeekday(JsonObject template, int weekday) {
		if (!template.has("weekdays")) {
			return false;
		}
		for (JsonElement day : template.getAsJsonArray("weekdays")) {
			if (day.getAsInt() == weekday) {
				return true;
			}
		}
		return false;
	}

	private static void sortPoints(List<JsonObject> points) {
		Collections.sort(points, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int byDay = Long.compare(num(a, "date"), num(b, "date"));
				return byDay != 0 ? byDay : String.valueOf(str(a, "noonCode")).compareTo(String.valueOf(str(b, "noonCode")));
			}
		});
	}

	private static JsonObject scheduleJson(JsonObject point) {
		JsonObject row = new JsonObject();
		row.addProperty("id", str(point, "id"));
		row.addProperty("date", num(point, "date"));
		row.addProperty("noonCode", str(point, "noonCode"));
		row.addProperty("timeRange", str(point, "timeRange"));
		row.addProperty("regLevel", str(point, "regLevel"));
		row.addProperty("regFee", str(point, "regFee"));
		row.addProperty("regRemainder", String.valueOf(num(point, "remainder")));
		row.addProperty("stopFlag", str(point, "stopFlag"));
		row.addProperty("clinickRoom", str(point, "clinickRoom"));
		return row;
	}

	/** A cancelled or refunded booking gives its place back. */
	private static void freePoint(Store store, JsonObject booking) {
		JsonObject point = store.find("cloudRegPoints", "id", str(booking, "regPointId"));
		if (point != null) {
			point.addProperty("remainder", num(point, "remainder") + 1);
		}
	}

	/** Bookings left unpaid longer than the pay limit are cancelled. */
	private static void expireUnpaid(Store store) {
		long now = System.currentTimeMillis();
		for (JsonObject row : store.where(BOOKINGS, "state", "0")) {
			if (num(row, "createTime") > 0 && now - num(row, "createTime") > PAY_LIMIT) {
				row.addProperty("state", "5");
				freePoint(store, row);
			}
		}
	}

	private static boolean active(JsonObject booking) {
		String state = str(booking, "state");
		return "0".equals(state) || "2".equals(state) || "6".equals(state);
	}

	/** The list's filter: "" all, "9" 已退费 (the refunded states 4 and 8), else that state. */
	private static boolean stateMatches(String state, String status) {
		if (status == null || status.isEmpty() || "-1".equals(status)) {
			return true;
		}
		if ("9".equals(status)) {
			return "4".equals(state) || "8".equals(state) || "9".equals(state);
		}
		return status.equals(state);
	}

	// ---- 医生、就诊卡 ----

	static JsonObject cloudDoctor(Store store, String id) {
		JsonObject doctor = id == null ? null : store.find("doctors", "id", id);
		return doctor != null && "1".equals(str(doctor, "cloudClinic")) ? doctor : null;
	}

	private static List<JsonObject> doctorsOf(Store store, String deptId) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject doctor : store.where("doctors", "deptId", deptId)) {
			if ("1".equals(str(doctor, "cloudClinic"))) {
				found.add(doctor);
			}
		}
		return found;
	}

	/** A doctor as DocDto and RegDocDto read one; regRemainder counts the places from today on. */
	private static JsonObject doctorJson(Store store, JsonObject doctor) {
		JsonObject row = new JsonObject();
		row.addProperty("id", str(doctor, "id"));
		row.addProperty("name", str(doctor, "name"));
		row.addProperty("deptId", str(doctor, "deptId"));
		JsonObject dept = store.find("cloudDepts", "id", str(doctor, "deptId"));
		row.addProperty("deptName", dept == null ? str(doctor, "deptName") : str(dept, "name"));
		row.addProperty("imageUrl", str(doctor, "imageUrl") == null ? "" : str(doctor, "imageUrl"));
		row.addProperty("regLevel", str(doctor, "regLevel"));
		row.addProperty("specialty", str(doctor, "specialty"));
		row.addProperty("regFee", str(doctor, "regFee"));
		long remainder = 0;
		long today = today();
		for (JsonObject point : store.where("cloudRegPoints", "doctorId", str(doctor, "id"))) {
			if (num(point, "date") >= today) {
				remainder += num(point, "remainder");
			}
		}
		row.addProperty("regRemainder", String.valueOf(remainder));
		row.addProperty("is4Online", "1");
		return row;
	}

	/** A card by its id or its number (cards table, else a family member's card). */
	static JsonObject findCard(Store store, String idOrNumber) {
		if (idOrNumber == null || idOrNumber.isEmpty()) {
			return null;
		}
		JsonObject card = store.find("cards", "id", idOrNumber);
		if (card == null) {
			card = store.find("cards", "number", idOrNumber);
		}
		if (card == null) {
			JsonObject member = store.find("familyMembers", "cardNoId", idOrNumber);
			if (member == null) {
				member = store.find("familyMembers", "cardNo", idOrNumber);
			}
			if (member != null && str(member, "cardNoId") != null) {
				card = new JsonObject();
				card.addProperty("id", str(member, "cardNoId"));
				card.addProperty("number", str(member, "cardNo"));
				card.addProperty("memberId", str(member, "id"));
				card.addProperty("userId", str(member, "userId"));
			}
		}
		return card;
	}

	/** The card, which must belong to the user. */
	private static JsonObject ownCard(Store store, String userId, String idOrNumber) throws ApiError {
		JsonObject card = findCard(store, idOrNumber);
		if (card == null) {
			throw new ApiError("-1", "就诊卡不存在");
		}
		JsonObject member = memberOf(store, card);
		if (!userId.equals(str(card, "userId")) && (member == null || !userId.equals(str(member, "userId")))) {
			throw new ApiError("-1", "不是您的就诊卡");
		}
		return card;
	}

	private static JsonObject memberOf(Store store, JsonObject card) {
		JsonObject member = str(card, "memberId") == null ? null : store.find("familyMembers", "id", str(card, "memberId"));
		return member != null ? member : store.find("familyMembers", "cardNoId", str(card, "id"));
	}

	/** Whether a booking or registration row is of this card (by card id or card number). */
	private static boolean ofCard(JsonObject row, JsonObject card) {
		String id = str(card, "id");
		String number = str(card, "number");
		String rowCard = str(row, "cardId");
		String rowNumber = str(row, "cardNo");
		return id != null && id.equals(rowCard) || number != null && (number.equals(rowNumber) || number.equals(rowCard));
	}

	/** A booking of the user's, by visitUid or orderId. */
	private static JsonObject ownBooking(Store store, String userId, String visitUid) throws ApiError {
		JsonObject booking = store.find(BOOKINGS, "visitUid", visitUid);
		if (booking == null) {
			booking = store.find(BOOKINGS, "orderId", visitUid);
		}
		if (booking == null) {
			throw new ApiError("-1", "预约不存在");
		}
		if (!userId.equals(str(booking, "userId"))) {
			JsonObject card = findCard(store, str(booking, "cardId") == null ? str(booking, "cardNo") : str(booking, "cardId"));
			JsonObject member = card == null ? null : memberOf(store, card);
			boolean own = card != null && (userId.equals(str(card, "userId")) || member != null && userId.equals(str(member, "userId")));
			if (!own) {
				throw new ApiError("-1", "预约不存在");
			}
		}
		return booking;
	}

	/** A booking as CloudClinicDto reads it. */
	private static JsonObject bookingJson(Store store, JsonObject row, JsonObject card) {
		JsonObject item = new JsonObject();
		item.addProperty("visitUid", str(row, "visitUid"));
		item.addProperty("orderId", str(row, "orderId"));
		item.addProperty("cardId", str(card, "id"));
		item.addProperty("cardNo", str(card, "number") == null ? str(row, "cardNo") : str(card, "number"));
		item.addProperty("patientName", str(row, "patientName"));
		item.addProperty("patientIndexNo", str(row, "patientIndexNo") == null ? "" : str(row, "patientIndexNo"));
		item.addProperty("regPointId", str(row, "regPointId"));
		item.addProperty("deptId", str(row, "deptId"));
		item.addProperty("deptName", str(row, "deptName"));
		item.addProperty("docId", str(row, "docId"));
		item.addProperty("docName", str(row, "docName"));
		item.addProperty("regTime", String.valueOf(num(row, "regTime")));
		item.addProperty("noonCode", str(row, "noonCode"));
		item.addProperty("state", str(row, "state"));
		item.addProperty("payTime", String.valueOf(num(row, "payTime")));
		item.addProperty("payWay", str(row, "payWay"));
		item.addProperty("regFee", str(row, "regFee"));
		return item;
	}

	/** Stores a message of the booking's consultation, sent now. */
	private static void addPost(Store store, JsonObject booking, JsonObject post) {
		post.addProperty("postTime", System.currentTimeMillis());
		post.addProperty("readFlag", "0");
		store.insert("cloudPosts", post);
		countPosts(store, booking);
	}

	/** Keeps the booking's unread count (of the doctor's and system's messages) and latest message. */
	private static void countPosts(Store store, JsonObject booking) {
		int unread = 0;
		String latest = "";
		for (JsonObject post : postsOf(store, str(booking, "visitUid"))) {
			if (!"2".equals(str(post, "posterType")) && !"1".equals(str(post, "readFlag"))) {
				unread++;
			}
			latest = str(post, "content");
		}
		booking.addProperty("unreadMessageCout", String.valueOf(unread));
		booking.addProperty("latestMessage", latest);
	}

	private static List<JsonObject> postsOf(Store store, String visitUid) {
		List<JsonObject> posts = store.where("cloudPosts", "visitUid", visitUid);
		Collections.sort(posts, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(num(a, "postTime"), num(b, "postTime"));
			}
		});
		return posts;
	}

	// ---- 检查设备 ----

	private static JsonObject appointMachine(Store store, String userId, JsonObject card, String scheduleId) throws ApiError {
		ensurePoints(store);
		JsonObject point = store.find("machinePoints", "id", scheduleId);
		if (point == null) {
			throw new ApiError("-1", "排班不存在");
		}
		if (num(point, "date") < today()) {
			throw new ApiError("-1", "排班已过期");
		}
		if (num(point, "remainder") <= 0) {
			throw new ApiError("-1", "该时段已约满");
		}
		for (JsonObject row : store.where("machineAppointments", "pointId", scheduleId)) {
			if (str(card, "id").equals(str(row, "cardId")) && "1".equals(str(row, "validFlag"))) {
				throw new ApiError("-1", "您已预约该时段");
			}
		}
		JsonObject member = memberOf(store, card);
		JsonObject appoint = new JsonObject();
		appoint.addProperty("userId", userId);
		appoint.addProperty("cardId", str(card, "id"));
		appoint.addProperty("patientIndexNo", member == null ? "" : text(str(member, "hospitalIndex")));
		appoint.addProperty("pointId", scheduleId);
		appoint.addProperty("name", str(point, "checkName"));
		appoint.addProperty("deptName", str(point, "deptName"));
		appoint.addProperty("date", num(point, "date"));
		appoint.addProperty("time", str(point, "time"));
		appoint.addProperty("validFlag", "1");
		appoint.addProperty("createTime", System.currentTimeMillis());
		store.insert("machineAppointments", appoint);
		appoint.addProperty("patientVisitNo", "JC" + str(appoint, "id"));
		point.addProperty("remainder", num(point, "remainder") - 1);
		return appoint;
	}

	private static JsonArray machineList(Store store, JsonObject card) {
		return machineJson(store.where("machineAppointments", "cardId", str(card, "id")));
	}

	private static JsonArray machineJson(List<JsonObject> rows) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
		Collections.sort(sorted, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(num(b, "date"), num(a, "date"));
			}
		});
		JsonArray list = new JsonArray();
		for (JsonObject row : sorted) {
			JsonObject item = new JsonObject();
			item.addProperty("id", str(row, "id"));
			item.addProperty("name", str(row, "name"));
			item.addProperty("date", num(row, "date"));
			item.addProperty("time", str(row, "time"));
			item.addProperty("validFlag", str(row, "validFlag"));
			item.addProperty("deptName", str(row, "deptName"));
			item.addProperty("patientVisitNo", str(row, "patientVisitNo"));
			list.add(item);
		}
		return list;
	}

	// ---- multipart ----

	/** One part of a multipart/form-data body. */
	static class Part {
		String name;
		String fileName;
		byte[] data;
	}

	static List<Part> multipart(byte[] body, String contentType) throws ApiError {
		int at = contentType.indexOf("boundary=");
		if (at < 0 || body == null) {
			throw new ApiError("-2", "上传格式不正确");
		}
		String boundaryText = contentType.substring(at + 9).trim();
		if (boundaryText.startsWith("\"")) {
			boundaryText = boundaryText.substring(1, boundaryText.length() - 1);
		}
		byte[] boundary = ("--" + boundaryText).getBytes(StandardCharsets.ISO_8859_1);
		List<Part> parts = new ArrayList<Part>();
		int pos = indexOf(body, boundary, 0);
		while (pos >= 0) {
			int start = pos + boundary.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, boundary, start);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // CRLF before the boundary
			Part part = new Part();
			part.name = headerValue(head, "name");
			part.fileName = headerValue(head, "filename");
			int dataStart = headEnd + 4;
			part.data = new byte[Math.max(dataEnd - dataStart, 0)];
			System.arraycopy(body, dataStart, part.data, 0, part.data.length);
			parts.add(part);
			pos = next;
		}
		return parts;
	}

	private static String headerValue(String head, String key) {
		String marker = " " + key + "=\"";
		int at = head.indexOf(marker);
		if (at < 0) {
			marker = ";" + key + "=\"";
			at = head.indexOf(marker);
		}
		if (at < 0) {
			return null;
		}
		int from = at + marker.length();
		int to = head.indexOf('"', from);
		return to < 0 ? null : head.substring(from, to);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String field(Map<String, String> fields, String name) {
		for (Map.Entry<String, String> entry : fields.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(name)) {
				return entry.getValue();
			}
		}
		return null;
	}

	// ---- 小工具 ----

	/** Midnight of today (server's time zone), in epoch millis. */
	static long today() {
		return dayOf(System.currentTimeMillis());
	}

	static long dayOf(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** The first of the keys that the row has as a non-null value, as text; else null. */
	static String str(JsonObject row, String... keys) {
		if (row == null) {
			return null;
		}
		for (String key : keys) {
			if (row.has(key) && !row.get(key).isJsonNull()) {
				JsonElement value = row.get(key);
				return value.isJsonPrimitive() ? value.getAsString() : value.toString();
			}
		}
		return null;
	}

	/** The first of the keys as a number; 0 when none is there or it is no number. */
	static long num(JsonObject row, String... keys) {
		String value = str(row, keys);
		if (value == null) {
			return 0;
		}
		try {
			return (long) Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long parseLong(String value, String name) throws ApiError {
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			throw new ApiError("-2", "参数不正确: " + name);
		}
	}

	private static double money(String value) {
		if (value == null || value.trim().isEmpty()) {
			return 0;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	private static boolean contains(JsonObject row, String key, String keyword) {
		String value = str(row, key);
		return value != null && value.contains(keyword);
	}
}
