package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubserver.HospitalServer.ApiError;
import stubserver.HospitalServer.Raw;
import stubserver.HospitalServer.Request;

/**
 * Part of the stand-in for the hospital's servers (HospitalServer).
 * The patient's records, attached to a card by its number (cards.number): card trades and balance,
 * inpatient stays with their deposits and daily fee items, outpatient payments with their items,
 * examination bills and their Alipay orders, lab and imaging reports, waiting queues, examination
 * requests with their bookable slots, and surgery progress (tables of seed/records.json).
 * Times in the seed are "yyyy-MM-dd HH:mm" or relative to the day the server runs: "today 09:30",
 * "today-2 08:00", "today+1 08:00"; they are answered as epoch millis of this machine's time zone.
 */
class RecordsApi {
	/** The kind of the pay module's orders (payOrders) that pay an examination bill. */
	static final String EXAM_BILL = "examBill";
	/** The settlement time that HospitalizationListActivity shows as "对账中". */
	static final String NOT_RECONCILED = "0001-01-0100:00:00";

	static void register(final HospitalServer server) {
		final Store store = server.store;
		makeExamSlots(store);

		// ---------- 财务信息 (FinanceService) ----------
		server.route("/api/Finance/GetCardBalance", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject card = ownCard(store, req);
				// 缴费合计: the card's payments (its trades of negative amount)
				BigDecimal paid = BigDecimal.ZERO;
				for (JsonObject trade : store.where("cardTrades", "cardNo", str(card, "number"))) {
					BigDecimal amount = money(trade, "amount");
					if (amount.signum() < 0) {
						paid = paid.subtract(amount);
					}
				}
				JsonObject answer = new JsonObject();
				answer.addProperty("balance", text(money(card, "balance")));
				answer.addProperty("payTotalCost", text(paid));
				return answer;
			}
		});
		server.route("/api/Finance/GetCardInfo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject card = ownCard(store, req);
				List<JsonObject> trades = sorted(store.where("cardTrades", "cardNo", str(card, "number")),
						"tradeTime", true);
				// newest first; the balance after each trade, counted back from the card's balance
				JsonArray answer = new JsonArray();
				BigDecimal balance = money(card, "balance");
				for (JsonObject trade : trades) {
					BigDecimal amount = money(trade, "amount");
					JsonObject row = new JsonObject();
					row.addProperty("tradeName", str(trade, "tradeName"));
					row.addProperty("totalCost", (amount.signum() > 0 ? "+" : "") + text(amount));
					row.addProperty("tradeTime", millis(str(trade, "tradeTime")));
					row.addProperty("vancancy", text(balance));
					answer.add(row);
					balance = balance.subtract(amount);
				}
				return answer;
			}
		});
		server.route("/api/Finance/QueryInpatientSpendList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject card = ownCard(store, req);
				JsonArray answer = new JsonArray();
				for (JsonObject stay : sorted(store.where("inpatientStays", "cardNo", str(card, "number")),
						"inDate", true)) {
					String stayNo = str(stay, "inHospitalNum");
					BigDecimal deposits = BigDecimal.ZERO;
					for (JsonObject deposit : store.where("inpatientDeposits", "inHospitalNum", stayNo)) {
						deposits = deposits.add(money(deposit, "payCost"));
					}
					BigDecimal total = BigDecimal.ZERO;
					Set<Long> days = new TreeSet<Long>();
					for (JsonObject item : store.where("inpatientFeeItems", "inHospitalNum", stayNo)) {
						total = total.add(itemCost(item));
						days.add(millis(str(item, "date")));
					}
					JsonArray hospitalDate = new JsonArray();
					for (Long day : days) {
						hospitalDate.add(day);
					}
					JsonObject row = new JsonObject();
					row.addProperty("inHospitalNum", stayNo);
					row.addProperty("inHospitalDate", millis(str(stay, "inDate")));
					row.addProperty("outHospitalDate", millis(str(stay, "outDate")));
					row.addProperty("preBalance", text(deposits));
					row.addProperty("totalCost", text(total));
					row.add("hospitalDate", hospitalDate);
					answer.add(row);
				}
				return answer;
			}
		});
		server.route("/api/Finance/QueryInpatientFeeItemList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject card = ownCard(store, req);
				String day = dayOf(req.require("hospitalDate"));
				Set<String> stays = new LinkedHashSet<String>();
				for (JsonObject stay : store.where("inpatientStays", "cardNo", str(card, "number"))) {
					stays.add(str(stay, "inHospitalNum"));
				}
				JsonArray answer = new JsonArray();
				for (JsonObject item : store.table("inpatientFeeItems")) {
					if (stays.contains(str(item, "inHospitalNum"))
							&& day.equals(format("yyyy-MM-dd", millis(str(item, "date"))))) {
						JsonObject row = new JsonObject();
						row.addProperty("deptName", str(item, "deptName"));
						row.addProperty("orderItemName", str(item, "orderItemName"));
						row.addProperty("unit", str(item, "unit"));
						row.addProperty("count", str(item, "count"));
						row.addProperty("totalCost", text(itemCost(item)));
						answer.add(row);
					}
				}
				return answer;
			}
		});
		server.route("/api/Finance/QueryOutpatientSpendList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject card = ownCard(store, req);
				JsonArray answer = new JsonArray();
				for (JsonObject spend : sorted(store.where("outpatientSpends", "cardNo", str(card, "number")),
						"payDateTime", true)) {
					BigDecimal total = BigDecimal.ZERO;
					for (JsonObject item : store.where("outpatientFeeItems", "prescriptionId",
							str(spend, "prescriptionId"))) {
						total = total.add(itemCost(item));
					}
					JsonObject row = new JsonObject();
					row.addProperty("id", str(spend, "id"));
					row.addProperty("name", str(spend, "deptName"));
					row.addProperty("cardId", str(card, "id"));
					row.addProperty("cardNo", str(card, "number"));
					row.addProperty("patientIndex", str(card, "patientId"));
					row.addProperty("patientName", str(spend, "patientName"));
					row.addProperty("deptName", str(spend, "deptName"));
					row.addProperty("doctorName", str(spend, "doctorName"));
					row.addProperty("prescriptionId", str(spend, "prescriptionId"));
					row.addProperty("visitUid", str(spend, "visitUid"));
					row.addProperty("totalFee", text(total));
					row.addProperty("payDateTime", millis(str(spend, "payDateTime")));
					answer.add(row);
				}
				return answer;
			}
		});
		server.route("/api/Finance/QueryOutpatientFeeItemList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject card = ownCard(store, req);
				String prescriptionId = req.require("prescriptionId");
				JsonObject spend = null;
				for (JsonObject row : store.where("outpatientSpends", "prescriptionId", prescriptionId)) {
					if (str(row, "cardNo").equals(str(card, "number"))
							&& str(row, "visitUid").equals(req.require("visitUid"))) {
						spend = row;
					}
				}
				if (spend == null) {
					throw new ApiError("-3", "没有此处方");
				}
				JsonArray answer = new JsonArray();
				for (JsonObject item : store.where("outpatientFeeItems", "prescriptionId", prescriptionId)) {
					BigDecimal total = itemCost(item);
					BigDecimal pub = money(item, "pubCost");
					JsonObject row = new JsonObject();
					for (String key : new String[] { "orderItemId", "orderItemName", "orderType", "execDeptId",
							"execDeptName", "specification", "unit", "count", "appointmentFlag" }) {
						row.addProperty(key, str(item, key));
					}
					row.addProperty("unitPrice", text(money(item, "unitPrice")));
					row.addProperty("totalCost", text(total));
					row.addProperty("pubCost", text(pub));
					row.addProperty("ownCost", text(total.subtract(pub)));
					row.addProperty("payCost", text(total.subtract(pub)));
					answer.add(row);
				}
				return answer;
			}
		});

		// ---------- 住院交费记录 (InpatientCostService) ----------
		server.route("/api/InpatientCost/GetPaidBillByAccountRid", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Set<String> numbers = cardNumbersOf(store, store.requireUser(req));
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject stay : store.table("inpatientStays")) {
					if (!numbers.contains(str(stay, "cardNo"))) {
						continue;
					}
					for (JsonObject deposit : store.where("inpatientDeposits", "inHospitalNum",
							str(stay, "inHospitalNum"))) {
						String paid = str(deposit, "paymentTime");
						JsonObject row = new JsonObject();
						row.addProperty("PatientName", str(stay, "patientName"));
						row.addProperty("payCost", text(money(deposit, "payCost")));
						row.addProperty("DepartmentName", str(stay, "departmentName"));
						row.addProperty("VisitId", str(stay, "inHospitalNum"));
						row.addProperty("HisHospitalId", str(stay, "hisHospitalId"));
						row.addProperty("paymentTimeText", paid.isEmpty() ? NOT_RECONCILED
								: format("yyyy-MM-dd HH:mm:ss", millis(paid)));
						row.addProperty("HisSettleDate", str(stay, "outDate").isEmpty() ? ""
								: format("yyyy-MM-dd", millis(str(stay, "outDate"))));
						row.addProperty("sortTime", paid.isEmpty() ? Long.MAX_VALUE : millis(paid));
						rows.add(row);
					}
				}
				rows.sort(Comparator.comparingLong((JsonObject row) -> row.get("sortTime").getAsLong()).reversed());
				JsonArray answer = new JsonArray();
				for (JsonObject row : rows) {
					row.remove("sortTime");
					answer.add(row);
				}
				return answer;
			}
		});

		// ---------- 检查缴费 (HospitalBillService) ----------
		server.route("/api/HospitalBill/GetUnpaidBillByVisitId", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Set<String> numbers = cardNumbersOf(store, store.requireUser(req));
				JsonArray answer = new JsonArray();
				// 就诊号: the number of the patient's visit card
				for (JsonObject bill : sorted(store.where("examBills", "cardNo", req.require("visitId")),
						"createTime", true)) {
					if (!numbers.contains(str(bill, "cardNo")) || !"unpaid".equals(str(bill, "state"))) {
						continue;
					}
					JsonObject row = new JsonObject();
					row.addProperty("billRid", str(bill, "id"));
					row.addProperty("CreateDateTime", String.valueOf(millis(str(bill, "createTime"))));
					row.addProperty("DepartmentName", str(bill, "departmentName"));
					row.addProperty("PatientName", str(bill, "patientName"));
					row.addProperty("ownPayCost", text(billTotal(store, bill)));
					row.addProperty("ownPaymentWay", str(bill, "ownPaymentWay"));
					answer.add(row);
				}
				return answer;
			}
		});
		server.route("/api/HospitalBill/GetBillItemByBillRid", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject bill = ownBill(store, req);
				JsonArray answer = new JsonArray();
				for (JsonObject item : store.where("examBillItems", "billRid", str(bill, "id"))) {
					JsonObject row = new JsonObject();
					row.addProperty("itemName", str(item, "itemName"));
					row.addProperty("itemTotal", str(item, "itemTotal"));
					row.addProperty("unit", str(item, "unit"));
					row.addProperty("itemPrice", text(money(item, "itemPrice")));
					row.addProperty("TotalCost", text(billItemCost(item)));
					answer.add(row);
				}
				return answer;
			}
		});
		server.route("/api/HospitalBill/GetPaymentInfo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				JsonObject bill = ownBill(store, req);
				if (!"unpaid".equals(str(bill, "state"))) {
					throw new ApiError("16002", "此账单已缴费");
				}
				// 当日开具的账单才能在手机上缴费
				if (millis(str(bill, "createTime")) < startOfDay(0)) {
					throw new ApiError("16003", "支付超时");
				}
				// the order of the pay module; paying it sets the bill's state to "paid"
				JsonObject order = PayApi.openOrder(store, userId, store.find("cards", "number", str(bill, "cardNo")),
						EXAM_BILL, str(bill, "id"), billTotal(store, bill), "检查费-" + str(bill, "departmentName"));
				order.addProperty("refTable", "examBills");
				order.addProperty("refId", str(bill, "id"));
				JsonObject paidFields = new JsonObject();
				paidFields.addProperty("state", "paid");
				order.add("paidFields", paidFields);
				// the screen pays with Alipay (PaymentWayType.AlipayClient "1")
				return PayApi.payParams(store, order, "1");
			}
		});
		server.route("/api/HospitalBill/PaymentSuccessSyncSubsequentTreatment", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				JsonObject bill = ownBill(store, req);
				if (!"paid".equals(str(bill, "state"))) {
					// 只有开过支付订单的账单才能对账
					JsonObject order = null;
					for (JsonObject row : store.where("payOrders", "target", str(bill, "id"))) {
						if (EXAM_BILL.equals(str(row, "kind")) && userId.equals(str(row, "userId"))) {
							order = row;
						}
					}
					if (order == null) {
						throw new ApiError("16004", "对账中");
					}
					order.addProperty("payWay", req.require("paymentWay"));
					PayApi.markPaid(store, order);
				}
				return format("yyyy-MM-dd HH:mm:ss", Long.parseLong(str(bill, "payTime")));
			}
		});

		// ---------- 检验检查报告 ----------
		server.route("/api/PacsLisReport/QueryReportList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject card = ownCard(store, req);
				JsonArray answer = new JsonArray();
				for (JsonObject report : store.where("reports", "cardNo", str(card, "number"))) {
					JsonObject row = new JsonObject();
					row.addProperty("checkId", str(report, "checkId"));
					row.addProperty("name", str(report, "name"));
					row.addProperty("checkType", str(report, "checkType"));
					row.addProperty("checkDate", millis(str(report, "checkDate")));
					row.addProperty("state", str(report, "state"));
					row.addProperty("deptName", str(report, "deptName"));
					row.addProperty("reportDetailUrl", "http://" + System.getProperty("hospital.host", "127.0.0.1")
							+ ":9002/api/PacsLisReport/ReportDetail?checkId=" + str(report, "checkId"));
					answer.add(row);
				}
				return answer;
			}
		});
		server.route("/api/PacsLisReport/ReportDetail", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject report = store.find("reports", "checkId", req.require("checkId"));
				if (report == null || !"已完成".equals(str(report, "state"))) {
					throw new ApiError("-3", "没有此报告或报告未出");
				}
				return new Raw(reportPage(report).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
			}
		});

		// ---------- 候诊查询 ----------
		server.route("/api/DXWaiting/QueryWaitQueueInfo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject card = ownCard(store, req);
				JsonArray answer = new JsonArray();
				for (JsonObject entry : waitingEntries(store, str(card, "number"), "clinic")) {
					JsonObject queue = store.find("queues", "id", str(entry, "queueId"));
					JsonObject row = new JsonObject();
					row.addProperty("clinicRoomName", str(queue, "location"));
					row.addProperty("deptName", str(queue, "name"));
					row.addProperty("docName", str(queue, "docName"));
					row.addProperty("patientName", str(entry, "patientName"));
					row.addProperty("patientNumber", str(entry, "number"));
					row.addProperty("seeDateTime", millis(str(entry, "queueTime")));
					row.addProperty("visitTime", str(entry, "visitTime"));
					row.addProperty("sequenceNumber", str(queue, "current"));
					row.addProperty("queueNum", String.valueOf(ahead(store, queue, entry)));
					answer.add(row);
				}
				return answer;
			}
		});
		server.route("/api/PacsLisReport/QueryCheckQueueList", checkQueues(store, "check"));
		server.route("/api/PacsLisReport/QueryUISQueueList", checkQueues(store, "hall"));

		// ---------- 预约检查 ----------
		server.route("/api/Booking/QueryReqByPatientId", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Set<String> numbers = cardNumbersOfPatient(store, req.require("patientId"));
				JsonArray datas = new JsonArray();
				for (JsonObject request : store.table("examRequests")) {
					if (numbers.contains(str(request, "cardNo")) && !request.has("slotId")) {
						datas.add(examRequest(store, request, false));
					}
				}
				return listAnswer(datas);
			}
		});
		server.route("/api/Booking/QueryAppointmentReqInspectionRecord", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Set<String> numbers = cardNumbersOfPatient(store, req.require("patientId"));
				JsonArray datas = new JsonArray();
				for (JsonObject request : store.table("examRequests")) {
					if (numbers.contains(str(request, "cardNo")) && request.has("slotId")) {
						datas.add(examRequest(store, request, true));
					}
				}
				// SbInfoListActivity reads the patient's machine appointments (CloudClinicApi) under "data"
				Raw answer = listAnswer(datas);
				((JsonObject) answer.body).add("data", CloudClinicApi.machineAppointList(store, req.param("patientId")));
				return answer;
			}
		});
		server.route("/api/Booking/QueryAppointResource", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				cardNumbersOfPatient(store, req.require("patientId"));
				JsonArray answer = new JsonArray();
				long now = System.currentTimeMillis();
				for (JsonObject slot : sorted(store.where("examSlots", "execDeptCode", req.require("execDeptCode")),
						"start", false)) {
					int surplus = slot.get("capacity").getAsInt() - slot.get("booked").getAsInt();
					if (surplus > 0 && millis(str(slot, "start")) > now) {
						answer.add(slotAnswer(slot, surplus));
					}
				}
				return answer;
			}
		});
		server.route("/api/Booking/AppointReq", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				Set<String> numbers = cardNumbersOfPatient(store, req.require("patientId"));
				JsonObject slot = store.find("examSlots", "id", req.require("resourceId"));
				if (slot == null || millis(str(slot, "start")) <= System.currentTimeMillis()) {
					throw new ApiError("-3", "没有此预约时段");
				}
				List<JsonObject> requests = new ArrayList<JsonObject>();
				for (String idReq : req.require("idReqs").split(",")) {
					JsonObject request = store.find("examRequests", "idReq", idReq.trim());
					if (request == null || !numbers.contains(str(request, "cardNo"))) {
						throw new ApiError("-3", "没有此检查申请单: " + idReq);
					}
					if (request.has("slotId")) {
						throw new ApiError("-6", "申请单已预约: " + idReq);
					}
					if (!str(request, "execDeptCode").equals(str(slot, "execDeptCode"))) {
						throw new ApiError("-7", "申请单与预约时段的检查科室不符: " + idReq);
					}
					if ("0".equals(str(request, "appointChangedSurplusNum"))) {
						throw new ApiError("-8", "申请单已不可预约: " + idReq);
					}
					requests.add(request);
				}
				int surplus = slot.get("capacity").getAsInt() - slot.get("booked").getAsInt();
				if (requests.size() > surplus) {
					throw new ApiError("-9", "该时段剩余号源不足，请选择其他时段");
				}
				slot.addProperty("booked", slot.get("booked").getAsInt() + requests.size());
				JsonArray answer = new JsonArray();
				for (JsonObject request : requests) {
					request.addProperty("slotId", str(slot, "id"));
					answer.add(printForm(slot));
				}
				return answer;
			}
		});

		// ---------- 手术进度 ----------
		server.route("/api/Surgery/QuerySurgeryProgress", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject card = ownCard(store, req);
				JsonArray answer = new JsonArray();
				for (JsonObject step : sorted(store.where("surgeryProgress", "cardNo", str(card, "number")),
						"stateTime", true)) {
					JsonObject row = new JsonObject();
					row.addProperty("surgeryName", str(step, "surgeryName"));
					row.addProperty("roomName", str(step, "roomName"));
					row.addProperty("stateName", str(step, "stateName"));
					row.addProperty("stateTime", millis(str(step, "stateTime")));
					row.addProperty("note", str(step, "note"));
					answer.add(row);
				}
				return answer;
			}
		});
	}

	/**
	 * The queue list of the waiting screen for the examination ("check") or the service hall
	 * ("hall") queues, as WaitingInfoDtoCheck reads it.
	 */
	private static HospitalServer.Api checkQueues(final Store store, final String kind) {
		return new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				checkSign(store, req);
				JsonObject card = ownCard(store, req);
				JsonArray answer = new JsonArray();
				for (JsonObject entry : waitingEntries(store, str(card, "number"), kind)) {
					JsonObject queue = store.find("queues", "id", str(entry, "queueId"));
					int ahead = ahead(store, queue, entry);
					JsonObject row = new JsonObject();
					row.addProperty("currentPosition", str(queue, "current"));
					row.addProperty("location", str(queue, "location"));
					row.addProperty("message", ahead == 0 ? "请到" + str(queue, "location") + "就诊" : "请耐心等候");
					row.addProperty("patientId", str(card, "number"));
					row.addProperty("patientName", str(entry, "patientName"));
					row.addProperty("position", str(entry, "number"));
					row.addProperty("queueName", str(queue, "name"));
					row.addProperty("queueStatus", ahead == 0 ? "1" : "0");
					row.addProperty("queueTime", String.valueOf(millis(str(entry, "queueTime"))));
					row.addProperty("reservationTime", str(entry, "visitTime"));
					row.addProperty("status", ahead == 0 ? "叫号中" : "候诊中");
					row.addProperty("queueNum", String.valueOf(ahead));
					answer.add(row);
				}
				return answer;
			}
		};
	}

	// ---------- 诊疗卡和患者 ----------

	/** The card of the call's "cardId", which must belong to the logged-in user. */
	static JsonObject ownCard(Store store, Request req) throws ApiError {
		String userId = store.requireUser(req);
		String cardId = req.param("cardId");
		if (cardId == null || cardId.trim().isEmpty() || "null".equals(cardId)) {
			throw new ApiError("-2", "请选择就诊人的诊疗卡");
		}
		JsonObject card = store.find("cards", "id", cardId);
		if (card == null) {
			throw new ApiError("-3", "没有此诊疗卡");
		}
		if (!userId.equals(str(card, "userId"))) {
			throw new ApiError("-4", "此诊疗卡不属于当前用户");
		}
		return card;
	}

	/** The numbers of the user's cards. */
	static Set<String> cardNumbersOf(Store store, String userId) {
		Set<String> numbers = new LinkedHashSet<String>();
		for (JsonObject card : store.where("cards", "userId", userId)) {
			numbers.add(str(card, "number"));
		}
		return numbers;
	}

	/**
	 * The numbers of the cards of a patient index (FamilyMemberDto.hospitalIndex: the hospital's
	 * patient id, cards.patientId); an unknown index is refused.
	 */
	static Set<String> cardNumbersOfPatient(Store store, String patientId) throws ApiError {
		Set<String> numbers = new LinkedHashSet<String>();
		for (JsonObject card : store.where("cards", "patientId", patientId)) {
			numbers.add(str(card, "number"));
		}
		if (numbers.isEmpty()) {
			throw new ApiError("-3", "没有此患者");
		}
		return numbers;
	}

	/** A bill of the call's "billRid" on one of the logged-in user's cards. */
	static JsonObject ownBill(Store store, Request req) throws ApiError {
		Set<String> numbers = cardNumbersOf(store, store.requireUser(req));
		JsonObject bill = store.find("examBills", "id", req.require("billRid"));
		if (bill == null || !numbers.contains(str(bill, "cardNo"))) {
			throw new ApiError("-3", "没有此账单");
		}
		return bill;
	}

	/** The request signature of the waiting screen: MD5 of a known app code and the timestamp. */
	static void checkSign(Store store, Request req) throws ApiError {
		String timestamp = req.require("timestamp");
		String sig = req.require("sig");
		for (JsonObject app : store.table("appCodes")) {
			if (md5(str(app, "appCode") + timestamp).equalsIgnoreCase(sig)) {
				return;
			}
		}
		throw new ApiError("-5", "签名错误");
	}

	// ---------- 候诊队列 ----------

	/** The card's entries of today in the queues of one kind, not yet passed, by queue time. */
	static List<JsonObject> waitingEntries(Store store, String cardNo, String kind) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		long today = startOfDay(0);
		for (JsonObject entry : sorted(store.where("queueEntries", "cardNo", cardNo), "queueTime", false)) {
			JsonObject queue = store.find("queues", "id", str(entry, "queueId"));
			long time = millis(str(entry, "queueTime"));
			if (queue != null && kind.equals(str(queue, "kind")) && time >= today && time < startOfDay(1)
					&& number(entry) >= number(queue, "current")) {
				found.add(entry);
			}
		}
		return found;
	}

	/** How many of the queue's entries come before this one: from the number being called on. */
	static int ahead(Store store, JsonObject queue, JsonObject entry) {
		int current = number(queue, "current");
		int mine = number(entry);
		int count = 0;
		for (JsonObject other : store.where("queueEntries", "queueId", str(queue, "id"))) {
			int n = number(other);
			if (n >= current && n < mine) {
				count++;
			}
		}
		return count;
	}

	private static int number(JsonObject entry) {
		return number(entry, "number");
	}

	private static int number(JsonObject row, String key) {
		try {
			return Integer.parseInt(str(row, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------- 预约检查 ----------

	/** The slots of the templates, on the days after the day the server starts. */
	static void makeExamSlots(Store store) {
		if (!store.table("examSlots").isEmpty()) {
			return;
		}
		for (JsonObject template : store.table("examSlotTemplates")) {
			for (JsonElement day : template.getAsJsonArray("days")) {
				for (JsonElement time : template.getAsJsonArray("times")) {
					String[] span = time.getAsString().split("-");
					String date = format("yyyy-MM-dd", startOfDay(day.getAsInt()));
					JsonObject slot = new JsonObject();
					slot.addProperty("execDeptCode", str(template, "execDeptCode"));
					slot.addProperty("counter", str(template, "counter"));
					slot.addProperty("start", date + " " + span[0]);
					slot.addProperty("end", date + " " + span[1]);
					slot.addProperty("capacity", template.get("capacity").getAsInt());
					slot.addProperty("booked", 0);
					store.insert("examSlots", slot);
				}
			}
		}
	}

	/** A request as WyyVO/YyyVO read it; a booked one carries its print form. */
	static JsonObject examRequest(Store store, JsonObject request, boolean withPrintForm) {
		JsonObject group = new JsonObject();
		group.addProperty("execDeptCode", str(request, "execDeptCode"));
		group.addProperty("address", str(request, "address"));
		JsonArray groups = new JsonArray();
		groups.add(group);

		JsonObject req = new JsonObject();
		req.addProperty("moOrder", str(request, "moOrder"));
		req.addProperty("reqDocName", str(request, "reqDocName"));
		req.addProperty("reqDeptName", str(request, "reqDeptName"));
		req.addProperty("reqDatetime", format("yyyy-MM-dd HH:mm", millis(str(request, "reqDatetime"))));
		req.addProperty("execDeptCode", str(request, "execDeptCode"));
		req.addProperty("clinicCardNo", str(request, "cardNo"));
		req.addProperty("appointChangedSurplusNum", str(request, "appointChangedSurplusNum"));

		JsonArray items = new JsonArray();
		for (JsonElement element : request.getAsJsonArray("items")) {
			JsonObject item = element.getAsJsonObject();
			JsonObject row = new JsonObject();
			row.addProperty("idReq", str(request, "idReq"));
			row.addProperty("obsItemName", str(item, "obsItemName"));
			row.addProperty("payState", str(item, "payState"));
			row.addProperty("price", text(money(item, "price")));
			items.add(row);
		}

		JsonObject vo = new JsonObject();
		vo.add("appResourceGroupDtoList", groups);
		vo.add("appOutpatientObsReqDto", req);
		vo.add("appObsReqItemDtoList", items);
		if (withPrintForm) {
			vo.add("appResultAppAppointedPrintFormDto", printForm(store.find("examSlots", "id",
					str(request, "slotId"))));
		}
		return vo;
	}

	/** 预约凭条: the day, the start and end (beginning with the day) and the counter. */
	static JsonObject printForm(JsonObject slot) {
		JsonObject form = new JsonObject();
		form.addProperty("appointDate", str(slot, "start").substring(0, 10));
		form.addProperty("startTime", str(slot, "start"));
		form.addProperty("endTime", str(slot, "end"));
		form.addProperty("counter", str(slot, "counter"));
		return form;
	}

	static JsonObject slotAnswer(JsonObject slot, int surplus) {
		JsonObject row = printForm(slot);
		row.addProperty("id", str(slot, "id"));
		row.addProperty("execDeptCode", str(slot, "execDeptCode"));
		row.addProperty("surplus", surplus);
		return row;
	}

	/** The answer of the booking lists: {msgCode, msg, datas}, without the envelope's data. */
	static Raw listAnswer(JsonArray datas) {
		JsonObject answer = new JsonObject();
		answer.addProperty("msgCode", "0");
		answer.addProperty("msg", "成功");
		answer.add("datas", datas);
		return new Raw(answer);
	}

	// ---------- 报告单 ----------

	/** The report as a page: lab items as a table, imaging findings and conclusion as text. */
	static String reportPage(JsonObject report) {
		StringBuilder html = new StringBuilder();
		html.append("<html><head><meta charset=\"utf-8\"><title>").append(esc(str(report, "name")))
				.append("</title></head><body>");
		html.append("<h3>").append(esc(str(report, "name"))).append("</h3>");
		html.append("<p>姓名：").append(esc(str(report, "patientName"))).append("　科室：")
				.append(esc(str(report, "deptName"))).append("</p>");
		html.append("<p>检查时间：").append(format("yyyy-MM-dd HH:mm", millis(str(report, "checkDate"))))
				.append("　报告医生：").append(esc(str(report, "doctorName"))).append("</p>");
		if (report.has("items")) {
			html.append("<table border=\"1\" cellspacing=\"0\"><tr><th>项目</th><th>结果</th><th>单位</th><th>参考范围</th></tr>");
			for (JsonElement element : report.getAsJsonArray("items")) {
				JsonObject item = element.getAsJsonObject();
				html.append("<tr><td>").append(esc(str(item, "name"))).append("</td><td>")
						.append(esc(str(item, "value") + " " + str(item, "flag"))).append("</td><td>")
						.append(esc(str(item, "unit"))).append("</td><td>").append(esc(str(item, "range")))
						.append("</td></tr>");
			}
			html.append("</table>");
		}
		if (report.has("findings")) {
			html.append("<h4>检查所见</h4><p>").append(esc(str(report, "findings"))).append("</p>");
		}
		if (report.has("conclusion")) {
			html.append("<h4>诊断意见</h4><p>").append(esc(str(report, "conclusion"))).append("</p>");
		}
		html.append("</body></html>");
		return html.toString();
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---------- 金额、时间 ----------

	static String str(JsonObject row, String key) {
		return row == null || !row.has(key) || row.get(key).isJsonNull() ? "" : row.get(key).getAsString();
	}

	static BigDecimal money(JsonObject row, String key) {
		String value = str(row, key);
		return value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
	}

	/** Yuan with two decimals, e.g. "12.50". */
	static String text(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** unitPrice x count of a fee item. */
	static BigDecimal itemCost(JsonObject item) {
		return money(item, "unitPrice").multiply(money(item, "count"));
	}

	static BigDecimal billItemCost(JsonObject item) {
		return money(item, "itemPrice").multiply(money(item, "itemTotal"));
	}

	static BigDecimal billTotal(Store store, JsonObject bill) {
		BigDecimal total = BigDecimal.ZERO;
		for (JsonObject item : store.where("examBillItems", "billRid", str(bill, "id"))) {
			total = total.add(billItemCost(item));
		}
		return total;
	}

	/** Midnight of today plus days, in this machine's time zone. */
	static long startOfDay(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTimeInMillis();
	}

	/**
	 * Epoch millis of a seed time: "" is 0; "today[+-n] [HH:mm]" counts from today; otherwise
	 * "yyyy-MM-dd HH:mm" or "yyyy-MM-dd".
	 */
	static long millis(String time) {
		if (time == null || time.trim().isEmpty()) {
			return 0;
		}
		String[] parts = time.trim().split(" +");
		long day;
		if (parts[0].startsWith("today")) {
			String offset = parts[0].substring(5);
			day = startOfDay(offset.isEmpty() ? 0 : Integer.parseInt(offset.replace("+", "")));
		} else {
			day = parse("yyyy-MM-dd", parts[0]);
		}
		if (parts.length > 1) {
			String[] hm = parts[1].split(":");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(day);
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
			calendar.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
			day = calendar.getTimeInMillis();
		}
		return day;
	}

	/** The day "yyyy-MM-dd" of a date text the app shows: "yyyy/MM/dd[ HH:mm]" or "yyyy-MM-dd[ ...]". */
	static String dayOf(String text) throws ApiError {
		String day = text.trim().split(" +")[0].replace('/', '-');
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setLenient(false);
			return format.format(format.parse(day));
		} catch (ParseException e) {
			throw new ApiError("-2", "日期格式不对: " + text);
		}
	}

	private static long parse(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern).parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("seed time " + text, e);
		}
	}

	static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(millis);
	}

	/** Rows ordered by a seed time field, newest first when descending. */
	static List<JsonObject> sorted(List<JsonObject> rows, final String timeKey, boolean descending) {
		List<JsonObject> copy = new ArrayList<JsonObject>(rows);
		Comparator<JsonObject> order = Comparator.comparingLong((JsonObject row) -> millis(str(row, timeKey)));
		copy.sort(descending ? order.reversed() : order);
		return copy;
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
