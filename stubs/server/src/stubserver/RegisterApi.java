package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.HospitalServer.ApiError;
import stubserver.HospitalServer.Request;

/**
 * Part of the stand-in for the hospital's servers (HospitalServer).
 * Appointment booking and its history (controllers Register, DXRegister, Registerment,
 * RegisterCommon, Dept, Doctor; the same-day FullTime calls are in QskCalls): the hospital's
 * departments, doctors, register levels and body-part guide (seed/hospital.json), the schedules and
 * slots of Schedules, and the user's registrations (table "registrations": id, regNo (the app's
 * visitUid / seeNo), orderId, userId, cardId, cardNo, memberId, patientName, idCardNo, kind
 * "booking" or "qsk", state (payStatus: 0 unpaid, 1 received same-day call, 2 paid, 3 cancelled, 4
 * withdrawn), regPointId, scheduleId, deptId, deptName, doctorId, docName, regLevelCode,
 * regLevelName, totalFee, payWay ("-1" unpaid, "0" card, "1" Alipay, "2" WeChat), payTime, seeNo,
 * seeDate, startTime, endTime, noonCode, clinickRoom, location, createTime). Every registration
 * belongs to the logged-in user and to a card of one of the user's family members.
 */
class RegisterApi {
	static void register(final HospitalServer server) {
		final Store store = server.store;
		Schedules.ensure(store);

		// ---------- 挂号须知 ----------
		server.route("/api/RegisterCommon/GetRegNotice", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String notice = Schedules.str(hospital(store), "regNotice");
				if (req.param("token") == null) {
					return notice;
				}
				// 登录用户：须知和挂过号的专家（最近的在前）
				JsonObject answer = new JsonObject();
				answer.addProperty("notice", notice);
				JsonArray list = new JsonArray();
				String userId = store.userOf(req.param("token"));
				Map<String, JsonObject> doctors = new LinkedHashMap<String, JsonObject>();
				if (userId != null) {
					for (JsonObject reg : newestFirst(store.where("registrations", "userId", userId))) {
						JsonObject doctor = store.find("doctors", "id", Schedules.str(reg, "doctorId"));
						if (doctor != null && !doctors.containsKey(Schedules.str(doctor, "id"))) {
							doctors.put(Schedules.str(doctor, "id"), doctor);
							list.add(docDto(store, doctor));
						}
					}
				}
				answer.add("list", list);
				return answer;
			}
		});

		// ---------- 科室和病种 ----------
		server.route("/api/Register/QueryRegisiterWayList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) {
				JsonObject answer = new JsonObject();
				JsonArray depts = new JsonArray();
				for (JsonObject dept : clinics(store)) {
					JsonObject row = new JsonObject();
					row.addProperty("id", Schedules.str(dept, "id"));
					row.addProperty("name", Schedules.str(dept, "name"));
					row.addProperty("profile", Schedules.str(dept, "profile"));
					depts.add(row);
				}
				answer.add("dept", depts);
				JsonArray entities = new JsonArray();
				for (JsonObject entity : store.table("entities")) {
					JsonObject row = new JsonObject();
					row.addProperty("entityName", Schedules.str(entity, "entityName"));
					entities.add(row);
				}
				answer.add("entity", entities);
				return answer;
			}
		});
		server.route("/api/Register/QueryEntityItemList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				JsonObject entity = store.find("entities", "entityName", req.require("entityName"));
				if (entity == null) {
					throw new ApiError("-1", "没有此病种");
				}
				JsonArray answer = new JsonArray();
				for (JsonElement id : entity.getAsJsonArray("doctorIds")) {
					JsonObject doctor = store.find("doctors", "id", id.getAsString());
					if (doctor != null) {
						answer.add(docDto(store, doctor));
					}
				}
				return answer;
			}
		});

		// ---------- 普通号：科室排班和号源 ----------
		server.route("/api/Register/QueryRegDeptSchedule", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				JsonObject dept = dept(store, req.require("depId"));
				// 科室普通门诊（无医生）的排班，一天一行
				Map<Long, List<JsonObject>> days = new LinkedHashMap<Long, List<JsonObject>>();
				for (JsonObject schedule : Schedules.schedules(store, "booking", Schedules.str(dept, "id"), "")) {
					long date = Schedules.num(schedule, "date");
					if (!days.containsKey(date)) {
						days.put(date, new ArrayList<JsonObject>());
					}
					days.get(date).add(schedule);
				}
				JsonArray answer = new JsonArray();
				for (Map.Entry<Long, List<JsonObject>> day : days.entrySet()) {
					int remainder = 0;
					boolean online = false;
					String room = "";
					JsonObject level = null;
					for (JsonObject schedule : day.getValue()) {
						remainder += Schedules.remainder(store, schedule);
						online |= schedule.get("online").getAsBoolean();
						room = Schedules.str(schedule, "clinickRoom");
						level = Schedules.level(store, Schedules.str(schedule, "regLevelCode"));
					}
					JsonObject row = new JsonObject();
					row.addProperty("date", day.getKey());
					row.addProperty("week", String.valueOf(Schedules.time(day.getKey()).getDayOfWeek().getValue()));
					row.addProperty("regFee", Schedules.text(Schedules.total(level)));
					row.addProperty("regRemainder", String.valueOf(remainder));
					row.addProperty("is4Online", online ? "1" : "0");
					row.addProperty("clinickRoom", room);
					answer.add(row);
				}
				return answer;
			}
		});
		server.route("/api/Register/QueryDeptRegPoint", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				JsonObject dept = dept(store, req.require("depId"));
				long date = dayOf(req.require("date"));
				JsonArray answer = new JsonArray();
				for (JsonObject schedule : Schedules.schedules(store, "booking", Schedules.str(dept, "id"), "")) {
					if (Schedules.num(schedule, "date") == date && schedule.get("online").getAsBoolean()) {
						for (JsonObject point : Schedules.offeredPoints(store, schedule)) {
							answer.add(regPointDto(point));
						}
					}
				}
				return answer;
			}
		});

		// ---------- 专家号 ----------
		server.route("/api/DXRegister/GetDateOrderSchemalByDeptId", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				JsonObject dept = dept(store, req.require("deptId"));
				// 按日期：当天出诊的专家和他们的号源
				Map<Long, JsonObject> days = new LinkedHashMap<Long, JsonObject>();
				for (JsonObject schedule : Schedules.schedules(store, "booking", Schedules.str(dept, "id"), null)) {
					if (Schedules.str(schedule, "doctorId").isEmpty()) {
						continue;
					}
					long date = Schedules.num(schedule, "date");
					JsonObject day = days.get(date);
					if (day == null) {
						day = new JsonObject();
						day.addProperty("seeDate", date);
						day.addProperty("regRemaind", 0);
						day.add("list", new JsonArray());
						days.put(date, day);
					}
					JsonObject doc = scheduleDoc(store, schedule);
					day.getAsJsonArray("list").add(doc);
					day.addProperty("regRemaind", day.get("regRemaind").getAsInt()
							+ Integer.parseInt(doc.get("regRemaind").getAsString()));
				}
				JsonArray answer = new JsonArray();
				for (JsonObject day : days.values()) {
					answer.add(day);
				}
				return answer;
			}
		});
		server.route("/api/DXRegister/GetDocOrderSchemalByDeptId", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				JsonObject dept = dept(store, req.require("deptId"));
				JsonArray answer = new JsonArray();
				for (JsonObject doctor : store.where("doctors", "deptId", Schedules.str(dept, "id"))) {
					if (isExpert(doctor)) {
						answer.add(doctorOrders(store, doctor, "booking"));
					}
				}
				return answer;
			}
		});
		server.route("/api/DXRegister/GetDocOrderSchemalByDocName", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				String name = req.require("docName").trim();
				JsonArray answer = new JsonArray();
				for (JsonObject doctor : store.table("doctors")) {
					if (isExpert(doctor) && Schedules.str(doctor, "name").contains(name)) {
						answer.add(doctorOrders(store, doctor, "booking"));
					}
				}
				return answer;
			}
		});

		// ---------- 占号、取消、支付、退号 ----------
		server.route("/api/DXRegister/OccupyRegPoint", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				String userId = store.requireUser(req);
				JsonObject card = ownCard(store, userId, req.require("patientId"));
				JsonObject point = store.find("regPoints", "id", req.require("pointId"));
				if (point == null || !"booking".equals(Schedules.str(point, "channel"))) {
					throw new ApiError("-1", "没有此号源");
				}
				String deptId = req.param("deptId");
				if (deptId != null && !deptId.isEmpty() && !deptId.equals(Schedules.str(point, "deptId"))) {
					throw new ApiError("-1", "号源不属于所选科室");
				}
				JsonObject reg = book(store, userId, card, point, "booking");
				JsonObject answer = new JsonObject();
				answer.addProperty("regNo", Schedules.str(reg, "regNo"));
				answer.addProperty("totalFee", Schedules.str(reg, "totalFee"));
				answer.addProperty("isChild", reg.get("isChild").getAsBoolean() ? "1" : "0");
				return answer;
			}
		});
		server.route("/api/DXRegister/ReleaseRegPoint", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				JsonObject reg = ownRegistration(store, req, "regNo", req.require("regNo"));
				cancel(store, reg);
				return Schedules.str(reg, "regNo");
			}
		});
		HospitalServer.Api payWithCard = new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				Object cloud = CloudClinicApi.payWithHospitalCard(store, store.requireUser(req), req.require("regNo"));
				if (cloud != null) {
					return cloud;
				}
				JsonObject reg = ownRegistration(store, req, "regNo", req.require("regNo"));
				return pay(store, reg, "0", req.param("cardId"));
			}
		};
		server.route("/api/Register/PayWithHospitalCard", payWithCard);
		server.route("/api/Register/GetRegPayParams", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				Object cloud = CloudClinicApi.regPayParams(store, store.requireUser(req), req.require("regNo"),
						req.require("payWay"));
				if (cloud != null) {
					return cloud;
				}
				JsonObject reg = ownRegistration(store, req, "regNo", req.require("regNo"));
				return pay(store, reg, req.require("payWay"), req.param("cardId"));
			}
		});
		server.route("/api/Register/WithdrawReg", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				String regNo = req.param("visitUid");
				JsonObject reg = regNo != null && !regNo.isEmpty() && !"null".equals(regNo)
						? ownRegistration(store, req, "regNo", regNo)
						: ownRegistration(store, req, "orderId", req.require("orderId"));
				return withdraw(store, reg, "");
			}
		});

		// ---------- 挂号记录 ----------
		server.route("/api/DXRegister/QueryAppoitmentList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				JsonArray answer = new JsonArray();
				for (JsonObject reg : newestFirst(store.where("registrations", "userId", store.requireUser(req)))) {
					if ("booking".equals(Schedules.str(reg, "kind"))) {
						answer.add(history(store, reg));
					}
				}
				return answer;
			}
		});
		server.route("/api/Register/QueryOtherAppoitmentList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Schedules.ensure(store);
				JsonArray answer = new JsonArray();
				for (JsonObject reg : newestFirst(store.where("registrations", "userId", store.requireUser(req)))) {
					if (!"booking".equals(Schedules.str(reg, "kind"))) {
						answer.add(history(store, reg));
					}
				}
				return answer;
			}
		});
		server.route("/api/DXRegister/GetAppointmentInfoRef", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				RecordsApi.checkSign(store, req);
				Schedules.ensure(store);
				String userId = store.requireUser(req);
				String cardNo = req.param("cardNo");
				JsonArray answer = new JsonArray();
				for (JsonObject reg : newestFirst(store.where("registrations", "regPointId", req.require("regPointId")))) {
					if (userId.equals(Schedules.str(reg, "userId")) && (cardNo == null || cardNo.isEmpty()
							|| "null".equals(cardNo) || cardNo.equals(Schedules.str(reg, "cardNo")))) {
						answer.add(history(store, reg));
					}
				}
				if (answer.size() == 0) {
					throw new ApiError("-1", "没有此预约");
				}
				return answer;
			}
		});
		server.route("/api/Register/InsertReservationDeviceInfo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				if (store.userOf(req.param("Token")) == null) {
					throw new ApiError("-100", "请先登录");
				}
				JsonObject device = new JsonObject();
				for (String key : new String[] { "DeviceID", "DeviceTel", "DeviceMac", "DeviceSyscode", "IP",
						"PatientID", "SchemaID" }) {
					device.addProperty(key, req.param(key) == null ? "" : req.param(key));
				}
				device.addProperty("userId", store.userOf(req.param("Token")));
				device.addProperty("time", System.currentTimeMillis());
				store.insert("reservationDevices", device);
				return "";
			}
		});

		// ---------- 导诊：部位、病症、推荐科室 ----------
		server.route("/api/Register/GetBodyPartList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) {
				JsonArray answer = new JsonArray();
				for (JsonObject part : store.table("bodyParts")) {
					answer.add(codeName(part));
				}
				return answer;
			}
		});
		server.route("/api/Register/GetDiseaseList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonArray answer = new JsonArray();
				for (JsonObject disease : store.where("diseases", "partCode", req.require("partCode"))) {
					answer.add(codeName(disease));
				}
				return answer;
			}
		});
		server.route("/api/Register/GetDeptInfoList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject disease = store.find("diseases", "code", req.require("diseaseCode"));
				if (disease == null) {
					throw new ApiError("-1", "没有此病症");
				}
				// 推荐科室在前
				JsonArray answer = new JsonArray();
				for (JsonElement id : disease.getAsJsonArray("deptIds")) {
					JsonObject dept = store.find("depts", "id", id.getAsString());
					JsonObject row = new JsonObject();
					row.addProperty("deptId", Schedules.str(dept, "id"));
					row.addProperty("deptName", Schedules.str(dept, "name"));
					row.addProperty("levelCode", Schedules.str(dept, "levelCode"));
					row.addProperty("introduction", Schedules.str(dept, "introduction"));
					row.addProperty("mainSymptom", Schedules.str(dept, "mainSymptom"));
					row.addProperty("mainDisease", Schedules.str(dept, "mainDisease"));
					row.addProperty("isOpen", false);
					answer.add(row);
				}
				return answer;
			}
		});

		OldBooking.register(server);
		QskCalls.register(server);
	}

	// ---------- 挂号的规则 ----------

	/**
	 * Books a slot for the card's patient: one registration per patient and schedule, none again
	 * on a schedule the patient withdrew from, and only a slot with a free place.
	 */
	static JsonObject book(Store store, String userId, JsonObject card, JsonObject point, String kind)
			throws ApiError {
		String scheduleId = Schedules.str(point, "scheduleId");
		for (JsonObject other : store.where("registrations", "cardId", Schedules.str(card, "id"))) {
			if (!scheduleId.equals(Schedules.str(other, "scheduleId"))) {
				continue;
			}
			String state = Schedules.str(other, "state");
			if (Schedules.WITHDRAWN.equals(state)) {
				throw new ApiError("14008", "退号后不能再预约当前医生本次班别的号");
			}
			if (!Schedules.CANCELLED.equals(state)) {
				throw new ApiError("14009", "该就诊人已预约本班次的号，请勿重复预约");
			}
		}
		JsonObject schedule = store.find("schedules", "id", scheduleId);
		JsonObject reg = newRegistration(store, userId, card, kind);
		fillDoctor(store, reg, schedule);
		Schedules.take(store, point, reg);
		return store.insert("registrations", reg);
	}

	/** A registration of the user's card, not yet bound to a slot. */
	static JsonObject newRegistration(Store store, String userId, JsonObject card, String kind) {
		JsonObject member = memberOf(store, card);
		JsonObject reg = new JsonObject();
		String no = store.nextId();
		reg.addProperty("id", no);
		reg.addProperty("regNo", "R" + no);
		reg.addProperty("orderId", "O" + no);
		reg.addProperty("kind", kind);
		reg.addProperty("userId", userId);
		reg.addProperty("cardId", Schedules.str(card, "id"));
		reg.addProperty("cardNo", Schedules.str(card, "number"));
		reg.addProperty("memberId", Schedules.str(member, "id"));
		reg.addProperty("patientName", Schedules.str(member, "name"));
		reg.addProperty("idCardNo", Schedules.str(member, "idCardNo"));
		reg.addProperty("isChild", isChild(member));
		reg.addProperty("state", Schedules.UNPAID);
		reg.addProperty("payWay", "-1");
		reg.addProperty("payTime", 0);
		reg.addProperty("regPointId", "");
		reg.addProperty("createTime", System.currentTimeMillis());
		return reg;
	}

	/** Copies the dept, doctor and fees of a schedule into a registration (children pay childFee more). */
	static void fillDoctor(Store store, JsonObject reg, JsonObject schedule) {
		JsonObject dept = store.find("depts", "id", Schedules.str(schedule, "deptId"));
		JsonObject doctor = store.find("doctors", "id", Schedules.str(schedule, "doctorId"));
		JsonObject level = Schedules.level(store, Schedules.str(schedule, "regLevelCode"));
		reg.addProperty("deptId", Schedules.str(dept, "id"));
		reg.addProperty("deptName", Schedules.str(dept, "name"));
		reg.addProperty("doctorId", doctor == null ? "" : Schedules.str(doctor, "id"));
		reg.addProperty("docName", doctor == null ? "普通门诊" : Schedules.str(doctor, "name"));
		reg.addProperty("regLevelCode", Schedules.str(level, "code"));
		reg.addProperty("regLevelName", Schedules.str(level, "name"));
		reg.addProperty("regFee", Schedules.text(Schedules.money(level, "regFee")));
		reg.addProperty("diagnoseFee", Schedules.text(Schedules.money(level, "diagnoseFee")));
		BigDecimal total = Schedules.total(level);
		if (reg.get("isChild").getAsBoolean()) {
			total = total.add(Schedules.money(level, "childFee"));
		}
		reg.addProperty("totalFee", Schedules.text(total));
	}

	/** Cancels an unpaid registration (or a call not yet received): its place is freed. */
	static void cancel(Store store, JsonObject reg) throws ApiError {
		String state = Schedules.str(reg, "state");
		if (Schedules.PAID.equals(state)) {
			throw new ApiError("-1", "已支付的挂号不能取消，请退号");
		}
		if (Schedules.CANCELLED.equals(state) || Schedules.WITHDRAWN.equals(state)) {
			throw new ApiError("-1", "该挂号已取消");
		}
		Schedules.release(store, reg, Schedules.CANCELLED);
	}

	/**
	 * Withdraws a paid registration before its time: the place is freed and the fee goes back (to
	 * the card when paid by card). Answers the refund text.
	 */
	static String withdraw(Store store, JsonObject reg, String reasonId) throws ApiError {
		if (!Schedules.PAID.equals(Schedules.str(reg, "state"))) {
			throw new ApiError("-1", "只有已支付的挂号可以退号");
		}
		if (Schedules.num(reg, "startTime") <= System.currentTimeMillis()) {
			throw new ApiError("-1", "已过就诊时间，不能退号");
		}
		BigDecimal fee = new BigDecimal(Schedules.str(reg, "totalFee"));
		if ("0".equals(Schedules.str(reg, "payWay"))) {
			JsonObject card = store.find("cards", "id", Schedules.str(reg, "cardId"));
			card.addProperty("balance", Schedules.money(card, "balance").add(fee));
			trade(store, card, "挂号退费", fee);
		}
		reg.addProperty("returnReason", reasonId);
		Schedules.release(store, reg, Schedules.WITHDRAWN);
		return "退号成功，已退费" + Schedules.text(fee) + "元";
	}

	/**
	 * Pays an unpaid registration. Way "0" takes the fee from the card (the given one, by id or
	 * number, else the registration's) and answers regNo, totalFee, payWay and the card's balance;
	 * way "1" answers Alipay's order string (out_trade_no is the orderId), way "2" WeChat's
	 * prepayId ("wx" + orderId), nonceStr and timeStamp. Those stay unpaid until the payment app's
	 * answer is reported (Register/GetPayRegNotify of the pay module).
	 */
	static Object pay(Store store, JsonObject reg, String payWay, String cardId) throws ApiError {
		String state = Schedules.str(reg, "state");
		if (!Schedules.UNPAID.equals(state) && !Schedules.RECEIVED.equals(state)
				|| Schedules.str(reg, "regPointId").isEmpty()) {
			throw new ApiError("-1", Schedules.PAID.equals(state) ? "该挂号已支付" : "该挂号已失效，不能支付");
		}
		BigDecimal fee = new BigDecimal(Schedules.str(reg, "totalFee"));
		if ("1".equals(payWay)) {
			return alipayOrder(reg);
		}
		JsonObject answer = new JsonObject();
		if ("2".equals(payWay)) {
			// The prepay id is made here from the orderId, while in WeChat Pay a prepay id is
			// issued by WeChat's own order service. No appId, partnerId, package or sign goes back
			// with it, so these values are not a request the WeChat client could pay.
			answer.addProperty("prepayId", "wx" + Schedules.str(reg, "orderId"));
			answer.addProperty("nonceStr", Long.toHexString(System.nanoTime()));
			answer.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
			return answer;
		}
		if (!"0".equals(payWay)) {
			throw new ApiError("-1", "不支持的支付方式");
		}
		JsonObject card = cardId == null || cardId.isEmpty() || "null".equals(cardId)
				? store.find("cards", "id", Schedules.str(reg, "cardId"))
				: ownCard(store, Schedules.str(reg, "userId"), cardId);
		BigDecimal balance = Schedules.money(card, "balance");
		if (balance.compareTo(fee) < 0) {
			throw new ApiError("-1", "诊疗卡余额不足，请先充值");
		}
		card.addProperty("balance", balance.subtract(fee));
		trade(store, card, "挂号缴费", fee.negate());
		paid(reg, "0");
		answer.addProperty("regNo", Schedules.str(reg, "regNo"));
		answer.addProperty("totalFee", Schedules.text(fee));
		answer.addProperty("payWay", payWay);
		answer.addProperty("balance", Schedules.text(balance.subtract(fee)));
		return answer;
	}

	static void paid(JsonObject reg, String payWay) {
		reg.addProperty("state", Schedules.PAID);
		reg.addProperty("payWay", payWay);
		reg.addProperty("payTime", System.currentTimeMillis());
		reg.addProperty("tradeSerialNo", "T" + Schedules.str(reg, "orderId") + "-" + System.currentTimeMillis());
	}

	static String alipayOrder(JsonObject reg) {
		// The order string holds only out_trade_no, subject and total_fee. Alipay's app payment
		// also needs fields such as the partner, seller and a sign, so Alipay would not take this
		// string as it stands.
		return "out_trade_no=\"" + Schedules.str(reg, "orderId") + "\"&subject=\"挂号费\"&total_fee=\""
				+ Schedules.str(reg, "totalFee") + "\"";
	}

	/** A card trade as the records module reads them (cardTrades: cardNo, tradeName, amount, tradeTime). */
	static void trade(Store store, JsonObject card, String name, BigDecimal amount) {
		JsonObject trade = new JsonObject();
		trade.addProperty("cardNo", Schedules.str(card, "number"));
		trade.addProperty("tradeName", name);
		trade.addProperty("amount", amount);
		trade.addProperty("tradeTime", Schedules.format(Schedules.YMD_HM, System.currentTimeMillis()));
		store.insert("cardTrades", trade);
	}

	// ---------- 用户、卡、挂号的查找 ----------

	/** The user's card, by its id or its number. */
	static JsonObject ownCard(Store store, String userId, String idOrNumber) throws ApiError {
		if (idOrNumber == null || idOrNumber.trim().isEmpty() || "null".equals(idOrNumber)) {
			throw new ApiError("-2", "请选择就诊人的诊疗卡");
		}
		JsonObject card = store.find("cards", "id", idOrNumber);
		if (card == null || !userId.equals(Schedules.str(card, "userId"))) {
			for (JsonObject own : store.where("cards", "userId", userId)) {
				if (idOrNumber.equals(Schedules.str(own, "number"))) {
					card = own;
				}
			}
		}
		if (card == null) {
			throw new ApiError("-3", "没有此诊疗卡");
		}
		if (!userId.equals(Schedules.str(card, "userId"))) {
			throw new ApiError("-4", "此诊疗卡不属于当前用户");
		}
		return card;
	}

	static JsonObject memberOf(Store store, JsonObject card) {
		JsonObject member = store.find("familyMembers", "id", Schedules.str(card, "memberId"));
		if (member == null) {
			member = store.find("familyMembers", "cardNoId", Schedules.str(card, "id"));
		}
		return member == null ? new JsonObject() : member;
	}

	private static boolean isChild(JsonObject member) {
		long birth = Schedules.num(member, "dateOfBirth");
		return birth != 0 && Schedules.time(birth).toLocalDate().plusYears(14).isAfter(LocalDate.now(Schedules.ZONE));
	}

	/** The logged-in user's registration whose field has the value. */
	static JsonObject ownRegistration(Store store, Request req, String field, String value) throws ApiError {
		String userId = store.requireUser(req);
		for (JsonObject reg : store.where("registrations", field, value)) {
			if (userId.equals(Schedules.str(reg, "userId"))) {
				return reg;
			}
		}
		throw new ApiError("-1", "没有此挂号记录");
	}

	static List<JsonObject> newestFirst(List<JsonObject> regs) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(regs);
		sorted.sort(Comparator.comparingLong((JsonObject r) -> Schedules.num(r, "createTime")).reversed());
		return sorted;
	}

	/** An expert of the booking module (the doctors table is shared: rows without "expert" are not). */
	static boolean isExpert(JsonObject doctor) {
		return doctor.has("expert") && doctor.get("expert").getAsBoolean();
	}

	static JsonObject hospital(Store store) {
		return store.table("hospitals").get(0);
	}

	static JsonObject dept(Store store, String id) throws ApiError {
		JsonObject dept = store.find("depts", "id", id);
		if (dept == null) {
			throw new ApiError("-1", "没有此科室");
		}
		return dept;
	}

	/** The departments patients book in (not the groups above them). */
	static List<JsonObject> clinics(Store store) {
		List<JsonObject> clinics = new ArrayList<JsonObject>();
		for (JsonObject dept : store.table("depts")) {
			if (!"0".equals(Schedules.str(dept, "parentId"))) {
				clinics.add(dept);
			}
		}
		return clinics;
	}

	/** A day given as epoch millis or as yyyy-MM-dd, as the start of that day. */
	static long dayOf(String text) throws ApiError {
		try {
			if (text.matches("\\d+")) {
				return Schedules.millis(Schedules.time(Long.parseLong(text)).toLocalDate().atStartOfDay());
			}
			return Schedules.millis(LocalDate.parse(text.substring(0, 10)).atStartOfDay());
		} catch (RuntimeException e) {
			throw new ApiError("-2", "日期格式不对: " + text);
		}
	}

	// ---------- 应答的行 ----------

	/** zszl DocDto: id, name, deptId, deptName, imageUrl, regLevel, specialty, scheduleHint, regRemainder. */
	static JsonObject docDto(Store store, JsonObject doctor) {
		JsonObject dept = store.find("depts", "id", Schedules.str(doctor, "deptId"));
		int remainder = 0;
		List<String> days = new ArrayList<String>();
		for (JsonObject schedule : Schedules.schedules(store, "booking", null, Schedules.str(doctor, "id"))) {
			remainder += Schedules.remainder(store, schedule);
			String day = Schedules.format(Schedules.YMD, Schedules.num(schedule, "date")).substring(5);
			if (!days.contains(day)) {
				days.add(day);
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("id", Schedules.str(doctor, "id"));
		row.addProperty("name", Schedules.str(doctor, "name"));
		row.addProperty("deptId", Schedules.str(doctor, "deptId"));
		row.addProperty("deptName", Schedules.str(dept, "name"));
		row.addProperty("imageUrl", Schedules.str(doctor, "imageUrl"));
		row.addProperty("regLevel", Schedules.str(doctor, "rankName"));
		row.addProperty("specialty", Schedules.str(doctor, "specialty"));
		row.addProperty("scheduleHint", days.isEmpty() ? "近期无出诊" : "出诊：" + String.join(" ", days));
		row.addProperty("regRemainder", String.valueOf(remainder));
		return row;
	}

	/** zszl RegPointDto: id, startTime, interval, regRemainder (type absent: by start time). */
	static JsonObject regPointDto(JsonObject point) {
		JsonObject row = new JsonObject();
		row.addProperty("id", Schedules.str(point, "id"));
		row.addProperty("startTime", String.valueOf(Schedules.num(point, "startTime")));
		row.addProperty("interval", String.valueOf(Schedules.num(point, "interval")));
		row.addProperty("regRemainder", String.valueOf(Schedules.free(point)));
		return row;
	}

	/** A slot as GuiLinRegPointDto, all values text. */
	static JsonObject guiLinPoint(Store store, JsonObject point) {
		JsonObject schedule = store.find("schedules", "id", Schedules.str(point, "scheduleId"));
		JsonObject dept = store.find("depts", "id", Schedules.str(point, "deptId"));
		JsonObject doctor = store.find("doctors", "id", Schedules.str(point, "doctorId"));
		JsonObject level = Schedules.level(store, Schedules.str(schedule, "regLevelCode"));
		JsonObject row = new JsonObject();
		row.addProperty("seeDate", String.valueOf(Schedules.num(point, "date")));
		row.addProperty("hospId", Schedules.str(hospital(store), "HisHospitalId"));
		row.addProperty("doctId", doctor == null ? "" : Schedules.str(doctor, "id"));
		row.addProperty("doctName", doctor == null ? "普通门诊" : Schedules.str(doctor, "name"));
		row.addProperty("deptId", Schedules.str(dept, "id"));
		row.addProperty("deptName", Schedules.str(dept, "name"));
		row.addProperty("dName", "");
		row.addProperty("reglevlCode", Schedules.str(level, "code"));
		row.addProperty("reglevlName", Schedules.str(level, "name"));
		row.addProperty("totalFee", Schedules.text(Schedules.total(level)));
		row.addProperty("inspectFee", "0.00");
		row.addProperty("regFee", Schedules.text(Schedules.money(level, "regFee")));
		row.addProperty("diagnoseFee", Schedules.text(Schedules.money(level, "diagnoseFee")));
		row.addProperty("spclFee", "0.00");
		row.addProperty("regCount", String.valueOf(Schedules.free(point)));
		row.addProperty("pointName", Schedules.span(point));
		row.addProperty("pointType", "0");
		row.addProperty("pointId", Schedules.str(point, "id"));
		row.addProperty("startTime", String.valueOf(Schedules.num(point, "startTime")));
		row.addProperty("endTime", String.valueOf(Schedules.num(point, "endTime")));
		row.addProperty("noonId", Schedules.str(point, "noonCode"));
		row.addProperty("schemaId", Schedules.str(schedule, "id"));
		row.addProperty("seeNo", String.valueOf(schedule.get("seq").getAsInt() + 1));
		return row;
	}

	private static JsonArray guiLinPoints(Store store, JsonObject schedule) {
		JsonArray points = new JsonArray();
		for (JsonObject point : Schedules.offeredPoints(store, schedule)) {
			points.add(guiLinPoint(store, point));
		}
		return points;
	}

	/** One doctor's schedule of a day as GuiLinRegDocDto. */
	static JsonObject scheduleDoc(Store store, JsonObject schedule) {
		JsonObject doctor = store.find("doctors", "id", Schedules.str(schedule, "doctorId"));
		JsonObject level = Schedules.level(store, Schedules.str(schedule, "regLevelCode"));
		JsonObject row = new JsonObject();
		row.addProperty("docId", Schedules.str(doctor, "id"));
		row.addProperty("docName", Schedules.str(doctor, "name"));
		row.addProperty("noonId", Schedules.str(schedule, "noonCode"));
		row.addProperty("regLevelName", Schedules.str(level, "name"));
		row.addProperty("regRemaind", String.valueOf(Schedules.remainder(store, schedule)));
		row.addProperty("totalFee", Schedules.text(Schedules.total(level)));
		row.addProperty("childFee", Schedules.text(Schedules.money(level, "childFee")));
		row.addProperty("docImageUrl", Schedules.str(doctor, "imageUrl"));
		row.add("schemalDtos", guiLinPoints(store, schedule));
		return row;
	}

	/** A doctor with the days one can book (GuiLinDocOrderRegDocDto), of the channel's schedules. */
	static JsonObject doctorOrders(Store store, JsonObject doctor, String channel) {
		JsonObject dept = store.find("depts", "id", Schedules.str(doctor, "deptId"));
		JsonObject row = new JsonObject();
		row.addProperty("docId", Schedules.str(doctor, "id"));
		row.addProperty("docName", Schedules.str(doctor, "name"));
		row.addProperty("reglevelName", Schedules.str(Schedules.level(store, Schedules.str(doctor, "regLevelCode")), "name"));
		row.addProperty("deptName", Schedules.str(dept, "name"));
		row.addProperty("docImageUrl", Schedules.str(doctor, "imageUrl"));
		JsonArray list = new JsonArray();
		int remainder = 0;
		String noon = "";
		for (JsonObject schedule : Schedules.schedules(store, channel, null, Schedules.str(doctor, "id"))) {
			JsonObject level = Schedules.level(store, Schedules.str(schedule, "regLevelCode"));
			int free = Schedules.remainder(store, schedule);
			JsonObject day = new JsonObject();
			day.addProperty("seeDate", String.valueOf(Schedules.num(schedule, "date")));
			day.addProperty("noonId", Schedules.str(schedule, "noonCode"));
			day.addProperty("regLevelName", Schedules.str(level, "name"));
			day.addProperty("regRemaind", String.valueOf(free));
			day.addProperty("totalFee", Schedules.text(Schedules.total(level)));
			day.addProperty("childFee", Schedules.text(Schedules.money(level, "childFee")));
			day.add("schemalDtos", guiLinPoints(store, schedule));
			list.add(day);
			remainder += free;
			if (noon.isEmpty()) {
				noon = Schedules.str(schedule, "noonCode");
			}
		}
		row.addProperty("noonId", noon);
		row.addProperty("regRemaind", String.valueOf(remainder));
		row.add("list", list);
		return row;
	}

	/** A registration as RegHistoryDto reads it. */
	static JsonObject history(Store store, JsonObject reg) {
		JsonObject row = new JsonObject();
		row.addProperty("visitUid", Schedules.str(reg, "regNo"));
		row.addProperty("regPointId", Schedules.str(reg, "regPointId"));
		row.addProperty("idCardNo", Schedules.str(reg, "idCardNo"));
		row.addProperty("visitNo", Schedules.str(reg, "seeNo"));
		row.addProperty("patientIndexNo", Schedules.str(reg, "cardNo"));
		row.addProperty("clinicRoomName", Schedules.str(reg, "clinickRoom"));
		row.addProperty("regFee", Schedules.str(reg, "totalFee"));
		row.addProperty("noonCode", Schedules.str(reg, "noonCode"));
		row.addProperty("payWay", Schedules.str(reg, "payWay"));
		row.addProperty("payTime", String.valueOf(Schedules.num(reg, "payTime")));
		row.addProperty("orderId", Schedules.str(reg, "orderId"));
		row.addProperty("deptName", Schedules.str(reg, "deptName"));
		row.addProperty("docName", Schedules.str(reg, "docName"));
		row.addProperty("cardNo", Schedules.str(reg, "cardNo"));
		row.addProperty("cardId", Schedules.str(reg, "cardId"));
		row.addProperty("patientName", Schedules.str(reg, "patientName"));
		row.addProperty("regTime", String.valueOf(Schedules.num(reg, "startTime") != 0
				? Schedules.num(reg, "startTime") : Schedules.num(reg, "createTime")));
		row.addProperty("visitTime", Schedules.span(reg));
		row.addProperty("payStatus", Schedules.str(reg, "state"));
		return row;
	}

	private static JsonObject codeName(JsonObject row) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", Schedules.str(row, "code"));
		answer.addProperty("name", Schedules.str(row, "name"));
		return answer;
	}
}
