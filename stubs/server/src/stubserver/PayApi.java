package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.HospitalServer.ApiError;
import stubserver.HospitalServer.Request;

/**
 * Part of the stand-in for the hospital's servers (HospitalServer).
 * Payments: the unpaid and paid prescriptions of a card (tables clinicVisits and prescriptions,
 * keyed to the cards by card number), their payment orders (payOrders: made unpaid when the app
 * submits or asks for the pay parameters, paid only when the app reports a successful payment),
 * the unpaid items centre (WaitingPay: registrations, cloud-clinic bookings and prescriptions) and
 * the app's payment reports (ClinicPay/PayClinicFeeNotify, CloudClinic/GtPayNotify,
 * Register/GetPayRegNotify): a report pays a payOrders order, a top-up of rechargeOrders (made by
 * the family module: the card's balance and a cardTrades row change then) or a registration (by
 * its orderId). Another module that sells something makes its order with openOrder (refTable,
 * refId and paidFields say which row paying changes, and how) and answers payParams.
 */
class PayApi {
	/** The cloud-clinic bookings (of the cloud clinic module; state "0" unpaid). */
	static final String CLOUD_TABLE = "cloudBookings";
	/** Alipay's and WeChat's answers that mean "paid" (PayResult resultStatus, BaseResp errCode). */
	static final String ALIPAY_PAID = "9000";
	static final String WECHAT_PAID = "0";

	static void register(final HospitalServer server) {
		final Store store = server.store;
		prepare(store);

		// 未缴费处方（门诊缴费列表）
		server.route("/api/ClinicPay/QueryClinicPayItemList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject card = ownCard(store, req, req.require("cardId"));
				String visitUid = req.param("visitUid");
				JsonArray list = new JsonArray();
				for (JsonObject recipe : recipesOf(store, card, "0")) {
					if (visitUid == null || visitUid.isEmpty() || visitUid.equals(str(recipe, "visitUid"))) {
						list.add(prescriptionDto(store, recipe));
					}
				}
				return list;
			}
		});
		server.route("/api/ClinicPay/queryPrescriptionItemList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject card = ownCard(store, req, req.require("cardId"));
				JsonObject recipe = recipeOf(store, card, req.require("prescriptionId"));
				JsonArray list = new JsonArray();
				for (JsonElement element : recipe.getAsJsonArray("items")) {
					JsonObject item = element.getAsJsonObject().deepCopy();
					item.addProperty("id", str(element.getAsJsonObject(), "itemID"));
					item.addProperty("name", str(element.getAsJsonObject(), "itemName"));
					list.add(item);
				}
				return list;
			}
		});
		// 缴费提交：为一张处方开一个未支付的订单，答订单号
		server.route("/api/ClinicPay/SubmitClinicPay", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				JsonObject card = ownCard(store, req, req.require("cardNoId"));
				List<JsonObject> recipes = payableRecipes(store, card, req.require("orderGroupId"));
				return clinicOrder(store, userId, card, recipes).get("id").getAsString();
			}
		});
		// 支付参数：visitUid 是一张处方的号或一次就诊的流水号（付这次就诊的全部未缴处方）
		server.route("/api/ClinicPay/GetClinicPayParams", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				JsonObject card = ownCard(store, req, req.require("cardId"));
				List<JsonObject> recipes = payableRecipes(store, card, req.require("visitUid"));
				return payParams(store, clinicOrder(store, userId, card, recipes), req.require("payWay"));
			}
		});
		// 诊疗卡余额支付：余额够才付，付了即记账
		server.route("/api/ClinicPay/PayWithHospitalCard", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				JsonObject card = ownCard(store, req, req.require("cardId"));
				List<JsonObject> recipes = payableRecipes(store, card, req.require("visitUid"));
				JsonObject order = clinicOrder(store, userId, card, recipes);
				BigDecimal amount = money(str(order, "amount"));
				BigDecimal balance = money(str(card, "balance"));
				if (balance.compareTo(amount) < 0) {
					throw new ApiError("-3", "诊疗卡余额不足");
				}
				setBalance(card, balance.subtract(amount));
				addTrade(store, card, "门诊缴费", amount.negate());
				order.addProperty("payWay", "0");
				markPaid(store, order);
				return order.get("id").getAsString();
			}
		});
		HospitalServer.Api notify = new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				return confirm(store, req);
			}
		};
		server.route("/api/ClinicPay/PayClinicFeeNotify", notify);
		server.route("/api/CloudClinic/GtPayNotify", notify);
		server.route("/api/Register/GetPayRegNotify", notify);
		// 自助退费：未执行的处方退回未缴费，诊疗卡付的钱退回卡上
		server.route("/api/ClinicPay/RefundClinicPayByOneself", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				JsonObject order = findOrder(store, req.require("orderId"));
				if (order == null || !userId.equals(str(order, "userId")) || !"clinic".equals(str(order, "kind"))) {
					throw new ApiError("-3", "订单不存在");
				}
				if (!"paid".equals(str(order, "state"))) {
					throw new ApiError("-3", "订单未支付，不能退费");
				}
				List<JsonObject> recipes = new ArrayList<JsonObject>();
				for (JsonElement id : order.getAsJsonArray("prescriptionIds")) {
					JsonObject recipe = store.find("prescriptions", "recipeNo", id.getAsString());
					if (!"0".equals(str(recipe, "execStatus"))) {
						throw new ApiError("-3", "处方" + id.getAsString() + "已执行，不能退费");
					}
					recipes.add(recipe);
				}
				for (JsonObject recipe : recipes) {
					recipe.addProperty("payStatus", "0");
					for (String key : new String[] { "orderId", "payWay", "tradeSerialNumber", "settleDate", "invoiceNo" }) {
						recipe.addProperty(key, "");
					}
				}
				if ("0".equals(str(order, "payWay"))) {
					JsonObject card = store.find("cards", "id", str(order, "cardId"));
					setBalance(card, money(str(card, "balance")).add(money(str(order, "amount"))));
					addTrade(store, card, "门诊退费", money(str(order, "amount")));
				}
				order.addProperty("state", "refunded");
				return "退费成功";
			}
		});
		// 已缴费记录：一张卡的（cardNo），不给卡号时是本人所有卡的
		server.route("/api/ClinicPay/QueryClinicPayList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				List<JsonObject> cards = new ArrayList<JsonObject>();
				String cardNo = req.param("cardNo");
				if (cardNo != null && !cardNo.isEmpty()) {
					cards.add(ownCard(store, req, cardNo));
				} else {
					for (JsonObject card : store.table("cards")) {
						if (userId.equals(ownerOf(store, card))) {
							cards.add(card);
						}
					}
				}
				List<JsonObject> paid = new ArrayList<JsonObject>();
				for (JsonObject card : cards) {
					paid.addAll(recipesOf(store, card, "1"));
				}
				Collections.sort(paid, (a, b) -> Long.compare(num(b, "settleDate"), num(a, "settleDate")));
				JsonArray list = new JsonArray();
				for (JsonObject recipe : paid) {
					list.add(recipeVo(store, recipe));
				}
				return list;
			}
		});
		server.route("/api/ClinicPay/getClinicPaidDetail", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject card = ownCard(store, req, req.require("cardNoId"));
				return prescriptionDto(store, recipeOf(store, card, req.require("orderGroupId")));
			}
		});

		// 缴费中心：待支付的挂号、云门诊预约和处方
		server.route("/api/WaitingPay/QueryWaitingPayItemList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				return waitingPay(store, ownCard(store, req, req.require("cardId")), false);
			}
		});
		server.route("/api/WaitingPay/QueryClinicWaitingPayItemList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				return waitingPay(store, ownCard(store, req, req.require("cardId")), true);
			}
		});

	}

	// ---- 订单 ----

	/**
	 * The unpaid order of this user, card, kind and target (what it pays for), made when there is
	 * none yet; a new amount replaces the old one.
	 */
	static JsonObject openOrder(Store store, String userId, JsonObject card, String kind, String target,
			BigDecimal amount, String subject) {
		for (JsonObject order : store.where("payOrders", "target", target)) {
			if ("unpaid".equals(str(order, "state")) && userId.equals(str(order, "userId"))
					&& str(card, "id").equals(str(order, "cardId")) && kind.equals(str(order, "kind"))) {
				order.addProperty("amount", text(amount));
				return order;
			}
		}
		JsonObject order = new JsonObject();
		order.addProperty("id", "PO" + store.nextId());
		order.addProperty("userId", userId);
		order.addProperty("cardId", str(card, "id"));
		order.addProperty("cardNo", str(card, "number"));
		order.addProperty("kind", kind);
		order.addProperty("target", target);
		order.addProperty("subject", subject);
		order.addProperty("amount", text(amount));
		order.addProperty("state", "unpaid");
		order.addProperty("createTime", System.currentTimeMillis());
		return store.insert("payOrders", order);
	}

	/**
	 * The pay parameters of an order for payWay "1" (Alipay: the order string, out_trade_no is
	 * the order id) or "2" (WeChat: prepayId, nonceStr, timeStamp, as WxPayReqDto reads them).
	 */
	static Object payParams(Store store, JsonObject order, String payWay) throws ApiError {
		order.addProperty("payWay", payWay);
		if ("1".equals(payWay)) {
			return "partner=\"YOUR_ALIPAY_PARTNER\"&out_trade_no=\"" + str(order, "id") + "\"&subject=\""
					+ str(order, "subject") + "\"&total_fee=\"" + str(order, "amount")
					+ "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"";
		}
		if ("2".equals(payWay)) {
			String prepayId = "wx" + System.currentTimeMillis() + str(order, "id");
			order.addProperty("prepayId", prepayId);
			JsonObject params = new JsonObject();
			params.addProperty("prepayId", prepayId);
			params.addProperty("nonceStr", Long.toHexString(System.nanoTime()) + store.nextId());
			params.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
			return params;
		}
		throw new ApiError("-3", "不支持的支付方式");
	}

	/** The order whose id or WeChat prepay id this is, or null. */
	static JsonObject findOrder(Store store, String orderId) {
		JsonObject order = store.find("payOrders", "id", orderId);
		return order != null ? order : store.find("payOrders", "prepayId", orderId);
	}

	/**
	 * The app's report of a payment (orderId, payResultCode, payResult). orderId names a payOrders
	 * order, a top-up of rechargeOrders or a registration (its orderId; WeChat's prepay id of each
	 * too). It is paid only when payResultCode is the paid answer of its pay way (Alipay "9000",
	 * WeChat "0"); any other report leaves it unpaid and is refused.
	 */
	static Object confirm(Store store, Request req) throws ApiError {
		String userId = store.requireUser(req);
		String orderId = req.require("orderId");
		String code = req.param("payResultCode");
		JsonObject order = findOrder(store, orderId);
		if (order != null) {
			checkOwner(order, userId);
			if ("paid".equals(str(order, "state"))) {
				return str(order, "id");
			}
			if (!"unpaid".equals(str(order, "state"))) {
				throw new ApiError("-3", "订单已关闭");
			}
			order.addProperty("payResultCode", code);
			checkPaid(str(order, "payWay"), code);
			if (order.has("prescriptionIds")) {
				for (JsonElement id : order.getAsJsonArray("prescriptionIds")) {
					if (!"0".equals(str(store.find("prescriptions", "recipeNo", id.getAsString()), "payStatus"))) {
						order.addProperty("state", "closed");
						throw new ApiError("-3", "处方" + id.getAsString() + "已缴费，此订单已关闭");
					}
				}
			}
			markPaid(store, order);
			return str(order, "id");
		}
		JsonObject recharge = store.find("rechargeOrders", "orderId", orderId);
		if (recharge == null) {
			recharge = store.find("rechargeOrders", "prepayId", orderId);
		}
		if (recharge != null) {
			checkOwner(recharge, userId);
			if ("1".equals(str(recharge, "state"))) {
				return str(recharge, "orderId");
			}
			checkPaid(str(recharge, "payWay"), code);
			JsonObject card = store.find("cards", "id", str(recharge, "cardId"));
			BigDecimal amount = money(str(recharge, "amount"));
			setBalance(card, money(str(card, "balance")).add(amount));
			addTrade(store, card, "诊疗卡充值(" + ("1".equals(str(recharge, "payWay")) ? "支付宝" : "微信") + ")",
					amount);
			recharge.addProperty("state", "1");
			recharge.addProperty("payTime", System.currentTimeMillis());
			return str(recharge, "orderId");
		}
		JsonObject reg = store.find("registrations", "orderId", orderId.startsWith("wx") ? orderId.substring(2) : orderId);
		if (reg != null) {
			checkOwner(reg, userId);
			if (Schedules.PAID.equals(str(reg, "state"))) {
				return orderId;
			}
			if (!Schedules.UNPAID.equals(str(reg, "state")) && !Schedules.RECEIVED.equals(str(reg, "state"))) {
				throw new ApiError("-3", "该挂号已失效");
			}
			String payWay = ALIPAY_PAID.equals(code) ? "1" : "2";
			checkPaid(payWay, code);
			RegisterApi.paid(reg, payWay);
			return orderId;
		}
		throw new ApiError("-3", "订单不存在");
	}

	/** Refuses an order of another user. */
	private static void checkOwner(JsonObject order, String userId) throws ApiError {
		if (!userId.equals(str(order, "userId"))) {
			throw new ApiError("-3", "订单不存在");
		}
	}

	/** Refuses a report whose code is not the paid answer of the pay way. */
	private static void checkPaid(String payWay, String code) throws ApiError {
		boolean paid = "1".equals(payWay) ? ALIPAY_PAID.equals(code) : "2".equals(payWay) && WECHAT_PAID.equals(code);
		if (!paid) {
			throw new ApiError("16001", "支付未完成，订单仍未支付");
		}
	}

	/**
	 * Records a paid payOrders order and what it paid for: its prescriptions (clinic), or the row
	 * refTable/refId of another module, which gets the order's paidFields, payWay, payTime and
	 * orderId.
	 */
	static void markPaid(Store store, JsonObject order) {
		long now = System.currentTimeMillis();
		order.addProperty("state", "paid");
		order.addProperty("payTime", now);
		if (order.has("prescriptionIds")) {
			for (JsonElement id : order.getAsJsonArray("prescriptionIds")) {
				JsonObject recipe = store.find("prescriptions", "recipeNo", id.getAsString());
				recipe.addProperty("payStatus", "1");
				recipe.addProperty("orderId", str(order, "id"));
				recipe.addProperty("payWay", str(order, "payWay"));
				recipe.addProperty("tradeSerialNumber", "TS" + now + store.nextId());
				recipe.addProperty("settleDate", String.valueOf(now));
				recipe.addProperty("invoiceNo", "FP" + store.nextId());
			}
		}
		JsonObject row = order.has("refTable") ? store.find(str(order, "refTable"), "id", str(order, "refId")) : null;
		if (row != null) {
			if (order.has("paidFields")) {
				for (Map.Entry<String, JsonElement> field : order.getAsJsonObject("paidFields").entrySet()) {
					row.add(field.getKey(), field.getValue().deepCopy());
				}
			}
			row.addProperty("payWay", str(order, "payWay"));
			row.addProperty("payTime", String.valueOf(now));
			row.addProperty("orderId", str(order, "id"));
		}
	}

	/** The unpaid order for these prescriptions of the card (all unpaid), made when there is none. */
	private static JsonObject clinicOrder(Store store, String userId, JsonObject card, List<JsonObject> recipes) {
		List<String> ids = new ArrayList<String>();
		BigDecimal amount = BigDecimal.ZERO;
		for (JsonObject recipe : recipes) {
			ids.add(str(recipe, "recipeNo"));
			amount = amount.add(money(str(recipe, "totalFee")));
		}
		Collections.sort(ids);
		JsonObject order = openOrder(store, userId, card, "clinic", "clinic-" + String.join(",", ids), amount,
				"门诊缴费");
		JsonArray array = new JsonArray();
		for (String id : ids) {
			array.add(id);
		}
		order.add("prescriptionIds", array);
		return order;
	}

	/**
	 * What a pay call names: one prescription of the card by its number, or every unpaid
	 * prescription of one visit of the card by the visit's uid.
	 */
	private static List<JsonObject> payableRecipes(Store store, JsonObject card, String key) throws ApiError {
		List<JsonObject> recipes = new ArrayList<JsonObject>();
		JsonObject one = store.find("prescriptions", "recipeNo", key);
		if (one != null && cardNo(store, one).equals(str(card, "number"))) {
			if (!"0".equals(str(one, "payStatus"))) {
				throw new ApiError("-3", "该处方已缴费");
			}
			recipes.add(one);
			return recipes;
		}
		for (JsonObject recipe : recipesOf(store, card, "0")) {
			if (key.equals(str(recipe, "visitUid"))) {
				recipes.add(recipe);
			}
		}
		if (recipes.isEmpty()) {
			throw new ApiError("-3", "没有待缴费的处方");
		}
		return recipes;
	}

	// ---- 缴费中心 ----

	/** The unpaid items of a card in the four groups NotPayActivity reads; cloudOnly: the cloud clinic's. */
	private static JsonObject waitingPay(Store store, JsonObject card, boolean cloudOnly) {
		JsonArray appointments = new JsonArray();
		if (!cloudOnly) {
			Schedules.ensure(store);
			for (JsonObject row : store.table("registrations")) {
				if (ofCard(row, card) && unpaidState(row)) {
					appointments.add(appointmentVo(store, row, card));
				}
			}
		}
		JsonArray cloudAppointments = new JsonArray();
		for (JsonObject row : store.where(CLOUD_TABLE, "state", "0")) {
			if (ofCard(row, card)) {
				cloudAppointments.add(cloudAppointmentVo(row, card));
			}
		}
		JsonArray prescriptions = new JsonArray();
		JsonArray cloudPrescriptions = new JsonArray();
		Map<String, List<JsonObject>> visits = new LinkedHashMap<String, List<JsonObject>>();
		for (JsonObject recipe : recipesOf(store, card, "0")) {
			String visitUid = str(recipe, "visitUid");
			if (!visits.containsKey(visitUid)) {
				visits.put(visitUid, new ArrayList<JsonObject>());
			}
			visits.get(visitUid).add(recipe);
		}
		for (Map.Entry<String, List<JsonObject>> entry : visits.entrySet()) {
			JsonObject visit = store.find("clinicVisits", "id", entry.getKey());
			boolean cloud = "1".equals(str(visit, "cloudClinicFlag"));
			if (cloudOnly && !cloud) {
				continue;
			}
			BigDecimal total = BigDecimal.ZERO;
			JsonArray recipes = new JsonArray();
			for (JsonObject recipe : entry.getValue()) {
				total = total.add(money(str(recipe, "totalFee")));
				recipes.add(recipeVo(store, recipe));
			}
			JsonObject group = new JsonObject();
			group.addProperty("cardNo", str(visit, "cardNo"));
			group.addProperty("patientName", str(visit, "patientName"));
			group.addProperty("visitUid", entry.getKey());
			group.addProperty("totalFee", text(total));
			group.addProperty("deptName", str(visit, "deptName"));
			group.addProperty("drName", str(visit, "drName"));
			group.addProperty("seeDate", str(visit, "seeDate"));
			group.add("recipes", recipes);
			(cloud ? cloudPrescriptions : prescriptions).add(group);
		}
		JsonObject data = new JsonObject();
		data.add("appointmentInfo", wrap("appointmentInfoList", appointments));
		data.add("cloudClinicAppointInfo", wrap("cloudClinicAppointInfoList", cloudAppointments));
		data.add("prescription", wrap("prescriptionList", prescriptions));
		data.add("cloudClinicPrescription", wrap("prescriptionList", cloudPrescriptions));
		return data;
	}

	private static JsonObject wrap(String key, JsonArray list) {
		JsonObject object = new JsonObject();
		object.add(key, list);
		return object;
	}

	/** A registration (of the booking module) as NotPayAppointmentInfoListVO reads it: every key present. */
	private static JsonObject appointmentVo(Store store, JsonObject row, JsonObject card) {
		JsonObject history = RegisterApi.history(store, row);
		JsonObject vo = new JsonObject();
		for (String key : new String[] { "visitUid", "orderId", "regPointId", "deptName", "docName", "idCardNo",
				"visitNo", "visitTime", "cardNo", "cardId", "patientIndexNo", "patientName", "clinicRoomName",
				"regTime", "regFee", "noonCode", "payWay", "payTime" }) {
			vo.addProperty(key, str(history, key));
		}
		vo.addProperty("doctId", first(row, "", "doctorId", "docId"));
		vo.addProperty("state", str(history, "payStatus"));
		vo.addProperty("regTime", first(history, "0", "regTime"));
		vo.addProperty("payTime", first(history, "0", "payTime"));
		vo.addProperty("payWay", first(history, "-1", "payWay"));
		return vo;
	}

	/** A cloud-clinic booking as NotPayCloudClinicAppointInfoListVO reads it: every key present. */
	private static JsonObject cloudAppointmentVo(JsonObject row, JsonObject card) {
		JsonObject vo = new JsonObject();
		for (String key : new String[] { "visitUid", "orderId", "regPointId", "deptName", "docName", "docId",
				"patientIndexNo", "patientName", "regFee", "state", "noonCode", "patientAge", "patientGender",
				"latestMessage", "deviceID" }) {
			vo.addProperty(key, str(row, key));
		}
		vo.addProperty("cardNo", str(card, "number"));
		vo.addProperty("cardId", str(card, "id"));
		vo.addProperty("clinicRoomName", first(row, "", "clinickRoom", "clinicRoomName"));
		vo.addProperty("regTime", first(row, "0", "regTime"));
		vo.addProperty("unreadMessageCout", first(row, "0", "unreadMessageCout"));
		vo.addProperty("payWay", first(row, "-1", "payWay"));
		vo.addProperty("orderID", str(row, "orderId"));
		return vo;
	}

	private static boolean ofCard(JsonObject row, JsonObject card) {
		return str(card, "id").equals(first(row, "", "cardId", "cardNoId"))
				|| (!str(card, "number").isEmpty() && str(card, "number").equals(first(row, "", "cardNo")));
	}

	/** A registration or booking still to pay: state (or payStatus) "0" or "1". */
	private static boolean unpaidState(JsonObject row) {
		String state = first(row, "", "state", "payStatus");
		return "0".equals(state) || "1".equals(state);
	}

	// ---- 处方 ----

	/** The prescriptions of the card with this payStatus ("0" unpaid, "1" paid), newest first. */
	private static List<JsonObject> recipesOf(Store store, JsonObject card, String payStatus) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject recipe : store.where("prescriptions", "payStatus", payStatus)) {
			if (cardNo(store, recipe).equals(str(card, "number"))) {
				found.add(recipe);
			}
		}
		Collections.sort(found, (a, b) -> Long.compare(num(b, "operDate"), num(a, "operDate")));
		return found;
	}

	private static JsonObject recipeOf(Store store, JsonObject card, String recipeNo) throws ApiError {
		JsonObject recipe = store.find("prescriptions", "recipeNo", recipeNo);
		if (recipe == null || !cardNo(store, recipe).equals(str(card, "number"))) {
			throw new ApiError("-3", "没有此处方");
		}
		return recipe;
	}

	private static String cardNo(Store store, JsonObject recipe) {
		return str(store.find("clinicVisits", "id", str(recipe, "visitUid")), "cardNo");
	}

	/** A prescription as PrescriptionDto reads it. */
	private static JsonObject prescriptionDto(Store store, JsonObject recipe) {
		JsonObject visit = store.find("clinicVisits", "id", str(recipe, "visitUid"));
		JsonObject dto = new JsonObject();
		dto.addProperty("prescriptionId", str(recipe, "recipeNo"));
		dto.addProperty("orderDateTime", num(recipe, "operDate"));
		dto.addProperty("orderDeptName", str(visit, "deptName"));
		dto.addProperty("orderDocName", str(recipe, "recipeDrName"));
		dto.addProperty("orderTotalCost", str(recipe, "totalFee"));
		dto.addProperty("visitUid", str(recipe, "visitUid"));
		return dto;
	}

	/** A prescription as NotPayPrescriptionListVO_recipes and NotPayPrescriptionList2VO read it. */
	private static JsonObject recipeVo(Store store, JsonObject recipe) {
		JsonObject visit = store.find("clinicVisits", "id", str(recipe, "visitUid"));
		JsonObject vo = new JsonObject();
		vo.addProperty("cardNo", str(visit, "cardNo"));
		vo.addProperty("patientName", str(visit, "patientName"));
		vo.addProperty("cloudClinicFlag", str(visit, "cloudClinicFlag"));
		for (String key : new String[] { "recipeNo", "visitUid", "totalFee", "execDeptId", "execDeptName",
				"recipeDrId", "recipeDrName", "operDate", "regDeptId", "orderId", "payStatus", "tradeSerialNumber",
				"recipeType", "execStatus", "execLocation", "payWay", "settleDate", "invoiceNo" }) {
			vo.addProperty(key, str(recipe, key));
		}
		vo.add("items", recipe.getAsJsonArray("items").deepCopy());
		return vo;
	}

	// ---- 就诊卡 ----

	/** The card of the call (by id, else by number), which must be one of the user's. */
	private static JsonObject ownCard(Store store, Request req, String idOrNumber) throws ApiError {
		String userId = store.requireUser(req);
		JsonObject card = store.find("cards", "id", idOrNumber);
		if (card == null) {
			card = store.find("cards", "number", idOrNumber);
		}
		if (card == null) {
			throw new ApiError("-3", "没有此就诊卡");
		}
		String owner = ownerOf(store, card);
		if (owner != null && !owner.equals(userId)) {
			throw new ApiError("-3", "不是您名下的就诊卡");
		}
		return card;
	}

	/** The user a card belongs to: its userId, else its member's, else null. */
	private static String ownerOf(Store store, JsonObject card) {
		if (!str(card, "userId").isEmpty()) {
			return str(card, "userId");
		}
		JsonObject member = store.find("familyMembers", "id", str(card, "memberId"));
		return member == null || str(member, "userId").isEmpty() ? null : str(member, "userId");
	}

	/** Writes a balance back in the type the card keeps it in (number or text). */
	private static void setBalance(JsonObject card, BigDecimal balance) {
		if (card.has("balance") && card.get("balance").isJsonPrimitive()
				&& card.getAsJsonPrimitive("balance").isString()) {
			card.addProperty("balance", text(balance));
		} else {
			card.add("balance", new JsonPrimitive(balance.setScale(2, RoundingMode.HALF_UP)));
		}
	}

	/** A trade of the card, as the records module reads them (cardTrades). */
	private static void addTrade(Store store, JsonObject card, String name, BigDecimal amount) {
		RegisterApi.trade(store, card, name, amount.setScale(2, RoundingMode.HALF_UP));
	}

	// ---- 种子数据 ----

	/**
	 * Turns the seed's day offsets into times (seeDate, operDate, settleDate: "seeDaysAgo" +
	 * "seeTime" and so on, from today) and works out the fees of the items and prescriptions.
	 */
	static void prepare(Store store) {
		for (JsonObject visit : store.table("clinicVisits")) {
			stamp(visit, "see");
		}
		for (JsonObject recipe : store.table("prescriptions")) {
			stamp(recipe, "oper");
			stamp(recipe, "settle");
			BigDecimal total = BigDecimal.ZERO;
			for (JsonElement element : recipe.getAsJsonArray("items")) {
				JsonObject item = element.getAsJsonObject();
				BigDecimal fee = money(str(item, "itemPrice")).multiply(new BigDecimal(str(item, "itemNum")));
				item.addProperty("itemPrice", text(money(str(item, "itemPrice"))));
				item.addProperty("totalFee", text(fee));
				item.addProperty("sumFee", text(fee));
				item.addProperty("orderDateTime", str(recipe, "operDate"));
				item.addProperty("recipeseq", str(recipe, "recipeNo"));
				total = total.add(fee);
			}
			recipe.addProperty("totalFee", text(total));
			for (String key : new String[] { "orderId", "payWay", "tradeSerialNumber", "settleDate", "invoiceNo" }) {
				if (!recipe.has(key)) {
					recipe.addProperty(key, "");
				}
			}
		}
	}

	/** Sets <prefix>Date from <prefix>DaysAgo and <prefix>Time ("HH:mm"), when the row has them. */
	private static void stamp(JsonObject row, String prefix) {
		if (!row.has(prefix + "DaysAgo")) {
			return;
		}
		String[] time = first(row, "08:00", prefix + "Time").split(":");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -row.get(prefix + "DaysAgo").getAsInt());
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		row.addProperty(prefix + "Date", String.valueOf(calendar.getTimeInMillis()));
	}

	// ---- 小工具 ----

	/** A field as text; "" when the row or the field is missing or null. */
	static String str(JsonObject row, String key) {
		if (row == null || !row.has(key) || row.get(key).isJsonNull()) {
			return "";
		}
		return row.get(key).isJsonPrimitive() ? row.get(key).getAsString() : row.get(key).toString();
	}

	/** The first of the keys the row has, as text, else the default. */
	private static String first(JsonObject row, String otherwise, String... keys) {
		for (String key : keys) {
			if (!str(row, key).isEmpty()) {
				return str(row, key);
			}
		}
		return otherwise;
	}

	private static long num(JsonObject row, String key) {
		try {
			return Long.parseLong(str(row, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static BigDecimal money(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/** Yuan with two decimals, e.g. "12.50". */
	static String text(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
