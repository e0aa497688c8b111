package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import stubserver.HospitalServer.ApiError;
import stubserver.HospitalServer.Request;

/**
 * Part of the stand-in for the hospital's servers (HospitalServer).
 * Family members and their cards. A user's members are rows of familyMembers; the hospital's
 * patient records are rows of patients (id = the patient's hospital index, name, idCardNo,
 * genderType, birthDate yyyyMMdd, phone, address, caseId, inpatientNo); their cards are rows of
 * cards (number, patientId, systemType "1" visit card / "2" social security card, isVirtualCard
 * "1" for a card issued online, password, balance, lastRegDate yyyy-MM-dd, and the binding: memberId,
 * userId, createTime, defaultUsed, bindingType). A member is matched to a card by name and ID
 * number; a card is bound to one member at a time. Recharge orders go to rechargeOrders.
 * Endpoints: the family and card actions of /api/AppUser, the quick add of /api/DXUser, the visit
 * card of /api/Visit, the inpatient number of /api/VisitInpatient, recharge of /api/HospitalCard,
 * the list of the medical record numbers of /api/User.
 */
class FamilyApi {
	private static final Pattern ID_18 = Pattern.compile("^\\d{17}[\\dX]$");
	private static final Pattern ID_15 = Pattern.compile("^\\d{15}$");
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK_CODES = "10X98765432";
	/** Keys of FamilyMemberDto that a member answer always carries, as texts. */
	private static final String[] MEMBER_TEXTS = { "id", "name", "imageId", "relationshipId",
			"relationshipName", "idCardType", "idCardTypeText", "idCardNo", "genderType", "address", "cardNo",
			"cardNoId", "caseId", "hospitalIndex", "tel", "phoneNo" };
	/** The member fields that adding or changing a member takes from the app. */
	private static final String[] MEMBER_INPUT = { "name", "imageId", "relationshipId", "relationshipName",
			"idCardType", "idCardTypeText", "idCardNo", "genderType", "address", "cardNo", "tel", "phoneNo" };
	private static final BigDecimal RECHARGE_MAX = new BigDecimal("5000");

	private final Store store;

	FamilyApi(Store store) {
		this.store = store;
	}

	static void register(final HospitalServer server) {
		final Store store = server.store;
		final FamilyApi family = new FamilyApi(store);
		family.prepare();
		server.route("/api/AppUser/GetFamilyMemberList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				return family.memberList(store.requireUser(req));
			}
		});
		server.route("/api/AppUser/AddFamilyMember", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				return family.addMember(store.requireUser(req), req.body(), false);
			}
		});
		server.route("/api/AppUser/ModifyFamilyMember", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				return family.modifyMember(store.requireUser(req), req.body());
			}
		});
		server.route("/api/AppUser/DeleteFamilyMember", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				return family.deleteMember(store.requireUser(req), req.param("memberId"), req.param("cardNo"));
			}
		});
		server.route("/api/AppUser/GetTemporaryCardNo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				store.requireUser(req);
				return family.temporaryCardNo(req.body());
			}
		});
		server.route("/api/AppUser/QueryEllipsisHospitalCard", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				store.requireUser(req);
				return family.ellipsisCards(req.body());
			}
		});
		server.route("/api/AppUser/GetCardNoList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				return family.cardList(family.member(userId, req.param("userId"), req.param("token")));
			}
		});
		server.route("/api/AppUser/DeleteCardNo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				return family.deleteCard(userId, req.param("memberId"), req.require("cardNoId"));
			}
		});
		server.route("/api/AppUser/SetDefaultCardNo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				return family.setDefaultCard(userId, req.param("memberId"), req.require("cardNoId"));
			}
		});
		server.route("/api/AppUser/GetHospitalCard", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				return family.cardInfo(store.requireUser(req), req.require("cardNoId"));
			}
		});
		server.route("/api/AppUser/AddCardNo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				JsonObject member = family.member(userId, req.param("userId"), req.param("token"));
				JsonObject body = req.body();
				return family.addCard(member, str(body, "cardNo"), str(body, "systemType"));
			}
		});
		server.route("/api/DXUser/GetHospitalCardQuick", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				store.requireUser(req);
				family.checkSign(req);
				return family.quickCard(req.require("cardNo"), req.require("password"));
			}
		});
		server.route("/api/DXUser/AddFamilyMember", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				family.checkSign(req);
				return family.addMember(userId, req.body(), true);
			}
		});
		server.route("/api/Visit/getVisitbyUserRid", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				return family.visitCard(family.member(userId, req.param("userId"), req.param("token")));
			}
		});
		server.route("/api/Visit/AddVisitId", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				JsonObject member = family.member(userId, req.param("userId"), req.param("token"));
				return family.addVisit(member, req.require("hospitalCard"));
			}
		});
		server.route("/api/Visit/ApplyOutpatientVisitId", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				return family.applyVisit(family.member(userId, req.param("userId"), req.param("token")));
			}
		});
		server.route("/api/Visit/DeleteVisit", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				return family.deleteCard(store.requireUser(req), null, req.require("visitRid"));
			}
		});
		server.route("/api/VisitInpatient/GetVisitByUserRid", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				return family.inpatientVisit(family.member(userId, req.param("userId"), req.param("token")));
			}
		});
		server.route("/api/User/GetUserIndexList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				// the user's medical record numbers (AccountApi's userIndexes) for that userId
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject index : store.where("userIndexes", "ownerId", store.requireUser(req))) {
					if (str(index, "userId").equals(req.param("userId") == null ? "" : req.param("userId"))) {
						rows.add(index);
					}
				}
				return Store.array(rows);
			}
		});
		server.route("/api/HospitalCard/GetRechargePayParams", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				return family.rechargeParams(store.requireUser(req), req.require("cardNoId"), req.param("amount"),
						req.param("payWay"));
			}
		});
	}

	/**
	 * Makes the seeded members agree with the seeded cards: cardNo and cardNoId of the default card,
	 * caseId and hospitalIndex of its patient.
	 */
	private void prepare() {
		for (JsonObject member : store.table("familyMembers")) {
			syncMember(member);
			JsonObject card = store.find("cards", "id", str(member, "cardNoId"));
			if (card != null && str(member, "hospitalIndex").isEmpty()) {
				member.addProperty("caseId", str(patientOf(card), "caseId"));
				member.addProperty("hospitalIndex", str(patientOf(card), "id"));
			}
		}
	}

	// ---------------------------------------------------------------- members

	/** The user's members, the user's own member ("本人") first. */
	JsonArray memberList(String userId) {
		List<JsonObject> own = new ArrayList<JsonObject>();
		List<JsonObject> others = new ArrayList<JsonObject>();
		for (JsonObject member : store.where("familyMembers", "userId", userId)) {
			("1".equals(str(member, "relationshipId")) ? own : others).add(member);
		}
		own.addAll(others);
		JsonArray answer = new JsonArray();
		for (JsonObject member : own) {
			answer.add(memberAnswer(member));
		}
		return answer;
	}

	private JsonObject memberAnswer(JsonObject member) {
		syncMember(member);
		JsonObject answer = member.deepCopy();
		for (String key : MEMBER_TEXTS) {
			answer.addProperty(key, str(member, key));
		}
		answer.addProperty("dateOfBirth", num(member, "dateOfBirth"));
		return answer;
	}

	/**
	 * Adds a member with the card it names. The quick add (a card found by number and password)
	 * checks the card's password and takes phone and address from the hospital's record; the form
	 * must supply a phone (36) or an address (37) that the hospital's record lacks.
	 */
	String addMember(String userId, JsonObject body, boolean quick) throws ApiError {
		JsonObject member = memberInput(body);
		if (quick) {
			// 快速添加时手机号带 "_T" 后缀，是医院档案中的电话
			String tel = str(member, "tel");
			if (tel.endsWith("_T")) {
				tel = tel.substring(0, tel.length() - 2);
				member.addProperty("tel", tel);
			}
			if (str(member, "phoneNo").isEmpty()) {
				member.addProperty("phoneNo", tel);
			}
		}
		checkMember(member, userId, null);
		JsonObject card = card(str(member, "cardNo"));
		checkCardOwner(card, member, null, userId);
		JsonObject patient = patientOf(card);
		if (quick) {
			if (str(card, "password").isEmpty() || !str(card, "password").equals(str(body, "cardNoPwd"))) {
				throw new ApiError("-1", "诊疗卡密码错误");
			}
		} else {
			requireArchive(member, patient);
		}
		member.addProperty("userId", userId);
		store.insert("familyMembers", member);
		bindCard(card, member);
		fillArchive(member, patient);
		return str(member, "id");
	}

	/** Changes a member of the user; a card number other than the default binds that card too. */
	String modifyMember(String userId, JsonObject body) throws ApiError {
		String id = str(body, "id");
		JsonObject member = store.find("familyMembers", "id", id);
		if (id.isEmpty() || member == null || !userId.equals(str(member, "userId"))) {
			throw new ApiError("-1", "就诊人不存在");
		}
		JsonObject changed = memberInput(body);
		checkMember(changed, userId, id);
		JsonObject card = null;
		JsonObject patient = null;
		if (!str(changed, "cardNo").isEmpty()) {
			card = card(str(changed, "cardNo"));
			checkCardOwner(card, changed, id, userId);
			patient = patientOf(card);
			requireArchive(changed, patient);
		}
		for (String key : MEMBER_INPUT) {
			member.add(key, changed.get(key));
		}
		member.add("dateOfBirth", changed.get("dateOfBirth"));
		if (card != null) {
			if (!id.equals(str(card, "memberId"))) {
				bindCard(card, member);
			}
			makeDefault(member, card);
			fillArchive(member, patient);
		}
		syncMember(member);
		return id;
	}

	/**
	 * Deletes a member of the user, named by its id or else by its card number (the list sends the
	 * card number); its cards are free to be bound again.
	 */
	String deleteMember(String userId, String memberId, String cardNo) throws ApiError {
		List<JsonObject> mine = store.where("familyMembers", "userId", userId);
		JsonObject target = null;
		List<JsonObject> byCard = new ArrayList<JsonObject>();
		for (JsonObject member : mine) {
			syncMember(member);
			if (str(member, "id").equals(memberId)) {
				target = member;
			}
			if (cardNo != null && str(member, "cardNo").equals(cardNo.trim())) {
				byCard.add(member);
			}
		}
		if (target == null) {
			if (byCard.isEmpty()) {
				throw new ApiError("-1", "就诊人不存在");
			}
			if (byCard.size() > 1) {
				throw new ApiError("-1", "无法确定要删除的就诊人");
			}
			target = byCard.get(0);
		}
		for (JsonObject card : store.where("cards", "memberId", str(target, "id"))) {
			release(card);
		}
		store.table("familyMembers").remove(target);
		return "";
	}

	/** The member fields the app sent, trimmed; the ID number in upper case. */
	private JsonObject memberInput(JsonObject body) {
		JsonObject member = new JsonObject();
		for (String key : MEMBER_INPUT) {
			member.addProperty(key, str(body, key).trim());
		}
		member.addProperty("idCardNo", str(member, "idCardNo").toUpperCase());
		if (str(member, "relationshipId").isEmpty()) {
			member.addProperty("relationshipId", "80");
		}
		member.addProperty("dateOfBirth", num(body, "dateOfBirth"));
		return member;
	}

	/**
	 * Name and ID number given; a resident ID number valid and agreeing with the date of birth and
	 * gender; no second member with the same ID number and no second "本人".
	 */
	private void checkMember(JsonObject member, String userId, String selfId) throws ApiError {
		String name = str(member, "name");
		if (name.isEmpty()) {
			throw new ApiError("-1", "请输入就诊人姓名");
		}
		if (name.length() > 30) {
			throw new ApiError("-1", "姓名不能超过30个字");
		}
		String idNo = str(member, "idCardNo");
		if (idNo.isEmpty()) {
			throw new ApiError("-1", "请输入证件号码");
		}
		if (isResident(member)) {
			long birth = num(member, "dateOfBirth");
			checkResidentId(idNo, birth == 0 ? null : toDate(birth), str(member, "genderType"));
		} else if (idNo.length() > 30) {
			throw new ApiError("-1", "证件号码不能超过30位");
		}
		for (JsonObject other : store.where("familyMembers", "userId", userId)) {
			if (str(other, "id").equals(selfId)) {
				continue;
			}
			if (str(other, "idCardNo").equalsIgnoreCase(idNo)) {
				throw new ApiError("-1", "该就诊人已添加，请勿重复添加");
			}
			if ("1".equals(str(member, "relationshipId")) && "1".equals(str(other, "relationshipId"))) {
				throw new ApiError("-1", "已添加【本人】，无法再添加");
			}
		}
	}

	/** 身份证: the type text says so, or no type was chosen (the forms' default). */
	private static boolean isResident(JsonObject member) {
		String text = str(member, "idCardTypeText");
		String type = str(member, "idCardType");
		return text.contains("身份证")
				|| (text.isEmpty() && !"2".equals(type) && !"3".equals(type) && !"4".equals(type));
	}

	/**
	 * A resident ID number: 18 characters with the right check digit or the old 15 digits, a real
	 * date of birth in it, which must be the given one, and the gender digit (odd for men, "1"; even
	 * for women, "0") that must agree with the given gender.
	 */
	static LocalDate checkResidentId(String idNo, LocalDate birth, String gender) throws ApiError {
		String birthText;
		char genderDigit;
		if (ID_18.matcher(idNo).matches()) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (idNo.charAt(i) - '0') * ID_WEIGHTS[i];
			}
			if (idNo.charAt(17) != ID_CHECK_CODES.charAt(sum % 11)) {
				throw new ApiError("-1", "身份证号码不正确");
			}
			birthText = idNo.substring(6, 14);
			genderDigit = idNo.charAt(16);
		} else if (ID_15.matcher(idNo).matches()) {
			birthText = "19" + idNo.substring(6, 12);
			genderDigit = idNo.charAt(14);
		} else {
			throw new ApiError("-1", "身份证号码不正确");
		}
		LocalDate idBirth;
		try {
			idBirth = LocalDate.parse(birthText, DateTimeFormatter.BASIC_ISO_DATE);
		} catch (DateTimeParseException e) {
			throw new ApiError("-1", "身份证号码不正确");
		}
		if (idBirth.isAfter(LocalDate.now()) || idBirth.getYear() < 1900) {
			throw new ApiError("-1", "身份证号码不正确");
		}
		if (birth != null && !birth.equals(idBirth)) {
			throw new ApiError("-1", "出生日期与身份证号码不符");
		}
		String expected = (genderDigit - '0') % 2 == 1 ? "1" : "0";
		if (gender != null && !gender.isEmpty() && !gender.equals(expected)) {
			throw new ApiError("-1", "性别与身份证号码不符");
		}
		return idBirth;
	}

	/** The hospital's record must have a phone and an address; the form may supply them. */
	private static void requireArchive(JsonObject member, JsonObject patient) throws ApiError {
		if (str(patient, "phone").isEmpty() && str(member, "phoneNo").isEmpty()) {
			throw new ApiError("36", "医院档案中没有就诊人的联系电话，请填写电话");
		}
		if (str(patient, "address").isEmpty() && str(member, "address").isEmpty()) {
			throw new ApiError("37", "医院档案中没有就诊人的地址，请填写地址");
		}
	}

	/** Completes the hospital's record with the phone and address the form gave. */
	private static void fillArchive(JsonObject member, JsonObject patient) {
		if (str(patient, "phone").isEmpty()) {
			patient.addProperty("phone", str(member, "phoneNo"));
		}
		if (str(patient, "address").isEmpty()) {
			patient.addProperty("address", str(member, "address"));
		}
	}

	/**
	 * The member the call names: by its id among the user's members, or the user's own member when
	 * the call names none (or names the login token, as the visit card screens do).
	 */
	JsonObject member(String userId, String memberId, String token) throws ApiError {
		List<JsonObject> mine = store.where("familyMembers", "userId", userId);
		if (memberId == null || memberId.trim().isEmpty() || memberId.equals(token)) {
			for (JsonObject member : mine) {
				if ("1".equals(str(member, "relationshipId"))) {
					return member;
				}
			}
			throw new ApiError("-1", "请先添加本人为就诊人");
		}
		for (JsonObject member : mine) {
			if (str(member, "id").equals(memberId.trim())) {
				return member;
			}
		}
		throw new ApiError("-1", "就诊人不存在");
	}

	// ---------------------------------------------------------------- cards

	private JsonObject card(String cardNo) throws ApiError {
		if (cardNo == null || cardNo.trim().isEmpty()) {
			throw new ApiError("-1", "请输入诊疗卡号");
		}
		JsonObject card = store.find("cards", "number", cardNo.trim());
		if (card == null) {
			throw new ApiError("-1", "诊疗卡号不存在，请核对或在线申请建卡");
		}
		return card;
	}

	private JsonObject patientOf(JsonObject card) {
		JsonObject patient = store.find("patients", "id", str(card, "patientId"));
		return patient != null ? patient : new JsonObject();
	}

	/**
	 * The card must be the member's own (the hospital's record has the member's name and ID number;
	 * a member without an ID number takes the record's) and free or already the member's.
	 */
	private void checkCardOwner(JsonObject card, JsonObject member, String selfId, String userId) throws ApiError {
		JsonObject patient = patientOf(card);
		if (!str(member, "idCardNo").isEmpty() && (!str(patient, "name").equals(str(member, "name"))
				|| !str(patient, "idCardNo").equalsIgnoreCase(str(member, "idCardNo")))) {
			throw new ApiError("-1", "诊疗卡与就诊人的姓名或证件号码不符");
		}
		String boundTo = str(card, "memberId");
		if (!boundTo.isEmpty() && !boundTo.equals(selfId)) {
			JsonObject owner = store.find("familyMembers", "id", boundTo);
			if (owner != null && userId.equals(str(owner, "userId"))) {
				throw new ApiError("-1", "该诊疗卡已绑定在其他就诊人名下");
			}
			throw new ApiError("-1", "该诊疗卡已被其他账号绑定");
		}
	}

	/**
	 * Binds the card to the member: the first card becomes the default, a member without an ID
	 * number takes the name, ID number, gender and birth date of the hospital's record.
	 */
	private void bindCard(JsonObject card, JsonObject member) throws ApiError {
		JsonObject patient = patientOf(card);
		if (str(member, "idCardNo").isEmpty()) {
			String idNo = str(patient, "idCardNo");
			for (JsonObject other : store.where("familyMembers", "userId", str(member, "userId"))) {
				if (other != member && str(other, "idCardNo").equalsIgnoreCase(idNo)) {
					throw new ApiError("-1", "该就诊人已添加，请勿重复添加");
				}
			}
			member.addProperty("name", str(patient, "name"));
			member.addProperty("idCardNo", idNo);
			member.addProperty("idCardType", "1");
			member.addProperty("idCardTypeText", "身份证号");
			member.addProperty("genderType", str(patient, "genderType"));
			member.addProperty("dateOfBirth", birthMillis(patient));
		}
		boolean hasDefault = false;
		for (JsonObject other : store.where("cards", "memberId", str(member, "id"))) {
			hasDefault |= bool(other, "defaultUsed");
		}
		card.addProperty("memberId", str(member, "id"));
		card.addProperty("userId", str(member, "userId"));
		card.addProperty("createTime", System.currentTimeMillis());
		card.addProperty("defaultUsed", !hasDefault);
		card.addProperty("bindingType", "1".equals(str(card, "isVirtualCard")) ? "申请" : "绑定");
		member.addProperty("caseId", str(patient, "caseId"));
		member.addProperty("hospitalIndex", str(patient, "id"));
		syncMember(member);
	}

	/** Unbinds the card; the member's next card becomes its default. */
	private void release(JsonObject card) {
		JsonObject member = store.find("familyMembers", "id", str(card, "memberId"));
		card.addProperty("memberId", "");
		card.addProperty("userId", "");
		card.addProperty("createTime", 0);
		card.addProperty("defaultUsed", false);
		card.addProperty("bindingType", "");
		if (member != null) {
			syncMember(member);
		}
	}

	private void makeDefault(JsonObject member, JsonObject card) {
		for (JsonObject other : store.where("cards", "memberId", str(member, "id"))) {
			other.addProperty("defaultUsed", other == card);
		}
		syncMember(member);
	}

	/** The member's cardNo and cardNoId are those of its default card (one card is always it). */
	private void syncMember(JsonObject member) {
		List<JsonObject> cards = store.where("cards", "memberId", str(member, "id"));
		JsonObject chosen = null;
		for (JsonObject card : cards) {
			if (chosen == null && bool(card, "defaultUsed")) {
				chosen = card;
			} else {
				card.addProperty("defaultUsed", false);
			}
		}
		if (chosen == null && !cards.isEmpty()) {
			chosen = cards.get(0);
			chosen.addProperty("defaultUsed", true);
		}
		member.addProperty("cardNo", chosen == null ? "" : str(chosen, "number"));
		member.addProperty("cardNoId", chosen == null ? "" : str(chosen, "id"));
	}

	/** A card of the user, by id (and of the member when the call names one). */
	private JsonObject userCard(String userId, String memberId, String cardId) throws ApiError {
		JsonObject card = store.find("cards", "id", cardId.trim());
		if (card == null || !userId.equals(str(card, "userId"))
				|| (memberId != null && !memberId.isEmpty() && !memberId.equals(str(card, "memberId")))) {
			throw new ApiError("-1", "诊疗卡不存在");
		}
		return card;
	}

	/** The member's cards: id, number, balance, createTime (bound at), defaultUsed, lastUsedHint. */
	JsonArray cardList(JsonObject member) {
		syncMember(member);
		JsonArray answer = new JsonArray();
		for (JsonObject card : store.where("cards", "memberId", str(member, "id"))) {
			JsonObject row = new JsonObject();
			row.addProperty("id", str(card, "id"));
			row.addProperty("number", str(card, "number"));
			row.addProperty("balance", money(card));
			row.addProperty("createTime", num(card, "createTime"));
			row.addProperty("defaultUsed", bool(card, "defaultUsed"));
			String kind = "2".equals(str(card, "systemType")) ? "社保卡" : "诊疗卡";
			String last = str(card, "lastRegDate");
			row.addProperty("lastUsedHint", kind + (last.isEmpty() ? "，尚未使用" : "，最近一次使用 " + last));
			answer.add(row);
		}
		return answer;
	}

	String deleteCard(String userId, String memberId, String cardId) throws ApiError {
		release(userCard(userId, memberId, cardId));
		return "";
	}

	String setDefaultCard(String userId, String memberId, String cardId) throws ApiError {
		JsonObject card = userCard(userId, memberId, cardId);
		makeDefault(store.find("familyMembers", "id", str(card, "memberId")), card);
		return "";
	}

	/** The balance of a card of the user. */
	JsonObject cardInfo(String userId, String cardId) throws ApiError {
		JsonObject answer = new JsonObject();
		answer.addProperty("balance", money(userCard(userId, null, cardId)));
		return answer;
	}

	/** Binds a card, by its number, to the member; systemType, when sent, must be the card's. */
	String addCard(JsonObject member, String cardNo, String systemType) throws ApiError {
		JsonObject card = card(cardNo);
		if (!systemType.isEmpty() && !systemType.equals(str(card, "systemType"))) {
			throw new ApiError("-1", "卡的类别不符");
		}
		checkCardOwner(card, member, str(member, "id"), str(member, "userId"));
		if (!str(member, "id").equals(str(card, "memberId"))) {
			bindCard(card, member);
		}
		return str(card, "id");
	}

	/**
	 * The card for a person who applies online (AddFamilyMemberActivity's 在线申请建卡): the visit
	 * card the hospital already has for that name and ID number (isExsit "1", with the last visit in
	 * epoch millis, "0" for none), or else a new patient record with a new temporary card (isExsit
	 * "0"). Phone and address are required for the record.
	 */
	JsonObject temporaryCardNo(JsonObject body) throws ApiError {
		String name = str(body, "Name").trim();
		String idNo = str(body, "IdCardNo").trim().toUpperCase();
		String gender = str(body, "Gender").trim();
		String phone = str(body, "PhoneNo").trim();
		String address = str(body, "Address").trim();
		if (name.isEmpty()) {
			throw new ApiError("-1", "请输入姓名");
		}
		if (idNo.isEmpty()) {
			throw new ApiError("-1", "请输入证件号码");
		}
		if (address.isEmpty() || phone.isEmpty()) {
			throw new ApiError("-1", "请输入地址和电话");
		}
		LocalDate birth = null;
		try {
			birth = LocalDate.parse(str(body, "DateOfBirth").trim(), DateTimeFormatter.BASIC_ISO_DATE);
		} catch (DateTimeParseException e) {
			birth = null;
		}
		if (ID_18.matcher(idNo).matches() || ID_15.matcher(idNo).matches()) {
			birth = checkResidentId(idNo, birth, gender);
		}
		JsonObject answer = new JsonObject();
		JsonObject patient = patientById(idNo);
		if (patient != null) {
			if (!str(patient, "name").equals(name)) {
				throw new ApiError("-1", "该证件号码已在医院登记为其他姓名");
			}
			JsonObject card = visitCardOf(patient);
			if (card != null) {
				answer.addProperty("isExsit", "1");
				answer.addProperty("cardNo", str(card, "number"));
				answer.addProperty("lastRegDate", String.valueOf(lastRegMillis(card)));
				return answer;
			}
		} else {
			patient = newPatient(name, idNo, gender, birth, phone, address);
		}
		JsonObject card = newCard(patient);
		answer.addProperty("isExsit", "0");
		answer.addProperty("cardNo", str(card, "number"));
		answer.addProperty("lastRegDate", "");
		return answer;
	}

	/** The visit cards of the person with that name and ID number, their numbers shortened. */
	JsonArray ellipsisCards(JsonObject body) {
		JsonArray answer = new JsonArray();
		JsonObject patient = patientById(str(body, "idCardNo").trim().toUpperCase());
		if (patient == null || !str(patient, "name").equals(str(body, "name").trim())) {
			return answer;
		}
		for (JsonObject card : store.where("cards", "patientId", str(patient, "id"))) {
			if (!"1".equals(str(card, "systemType"))) {
				continue;
			}
			String number = str(card, "number");
			JsonObject row = new JsonObject();
			row.addProperty("cardNo", number.length() <= 6 ? number
					: number.substring(0, 4) + "****" + number.substring(number.length() - 2));
			row.addProperty("lastRegDate", String.valueOf(lastRegMillis(card)));
			row.addProperty("isVirtualCard", str(card, "isVirtualCard"));
			answer.add(row);
		}
		return answer;
	}

	/**
	 * The quick add's lookup (FamilyMemberFastAddActivity): a visit card by number and password,
	 * as the keys of FamilyMemberFastVO: cardNo is the inpatient number, dateOfBirth epoch millis.
	 */
	JsonObject quickCard(String cardNo, String password) throws ApiError {
		JsonObject card = store.find("cards", "number", cardNo.trim());
		if (card == null || !"1".equals(str(card, "systemType")) || str(card, "password").isEmpty()
				|| !str(card, "password").equals(password)) {
			throw new ApiError("-1", "诊疗卡号或密码错误");
		}
		JsonObject patient = patientOf(card);
		JsonObject answer = new JsonObject();
		answer.addProperty("cardNo", str(patient, "inpatientNo"));
		answer.addProperty("name", str(patient, "name"));
		answer.addProperty("idCardNo", str(patient, "idCardNo"));
		answer.addProperty("phone", str(patient, "phone"));
		answer.addProperty("gender", str(patient, "genderType"));
		answer.addProperty("dateOfBirth", String.valueOf(birthMillis(patient)));
		answer.addProperty("address", str(patient, "address"));
		answer.addProperty("hospitalCardNo", str(card, "number"));
		answer.addProperty("medicalRecordNo", str(patient, "caseId"));
		answer.addProperty("hospitalIndexNo", str(patient, "id"));
		return answer;
	}

	/** The requests of the quick add screens carry sig = MD5(app code + timestamp). */
	void checkSign(Request req) throws ApiError {
		String sig = req.require("sig");
		String timestamp = req.require("timestamp");
		for (JsonObject app : store.table("appCodes")) {
			if (md5(str(app, "appCode") + timestamp).equalsIgnoreCase(sig)) {
				return;
			}
		}
		throw new ApiError("-1", "签名错误");
	}

	// ---------------------------------------------------------------- visit cards

	private static JsonObject visitAnswer(JsonObject card, JsonObject member) {
		JsonObject answer = new JsonObject();
		answer.addProperty("rid", str(card, "id"));
		answer.addProperty("PatientName", str(member, "name"));
		answer.addProperty("VisitId", str(card, "number"));
		answer.addProperty("bindingType", str(card, "bindingType"));
		return answer;
	}

	/** The member's outpatient visit card (its default visit card), or "" when it has none. */
	Object visitCard(JsonObject member) {
		JsonObject card = memberVisitCard(member);
		return card == null ? "" : visitAnswer(card, member);
	}

	private JsonObject memberVisitCard(JsonObject member) {
		syncMember(member);
		JsonObject first = null;
		for (JsonObject card : store.where("cards", "memberId", str(member, "id"))) {
			if ("1".equals(str(card, "systemType"))) {
				if (bool(card, "defaultUsed")) {
					return card;
				}
				if (first == null) {
					first = card;
				}
			}
		}
		return first;
	}

	/** Binds the hospital's visit card with that number to the member. */
	String addVisit(JsonObject member, String hospitalCard) throws ApiError {
		JsonObject card = store.find("cards", "number", hospitalCard.trim());
		if (card == null || !"1".equals(str(card, "systemType"))) {
			throw new ApiError("-1", "就诊卡号不存在");
		}
		checkCardOwner(card, member, str(member, "id"), str(member, "userId"));
		if (!str(member, "id").equals(str(card, "memberId"))) {
			bindCard(card, member);
		}
		return "";
	}

	/** Issues a new visit card to a member that has none and binds it; answers its number. */
	String applyVisit(JsonObject member) throws ApiError {
		if (memberVisitCard(member) != null) {
			throw new ApiError("-1", "已绑定就诊卡，无需申请");
		}
		String name = str(member, "name");
		String idNo = str(member, "idCardNo");
		if (name.isEmpty() || idNo.isEmpty()) {
			throw new ApiError("-1", "请先完善就诊人的姓名和证件号码");
		}
		JsonObject patient = patientById(idNo);
		if (patient == null) {
			long birth = num(member, "dateOfBirth");
			String phone = str(member, "phoneNo").isEmpty() ? str(member, "tel") : str(member, "phoneNo");
			patient = newPatient(name, idNo, str(member, "genderType"), birth == 0 ? null : toDate(birth), phone,
					str(member, "address"));
		} else if (!str(patient, "name").equals(name)) {
			throw new ApiError("-1", "该证件号码已在医院登记为其他姓名");
		}
		JsonObject card = newCard(patient);
		bindCard(card, member);
		return str(card, "number");
	}

	/** The member's inpatient number from the hospital's record, or "" when there is none. */
	Object inpatientVisit(JsonObject member) {
		JsonObject patient = store.find("patients", "id", str(member, "hospitalIndex"));
		if (patient == null && !str(member, "idCardNo").isEmpty()) {
			patient = patientById(str(member, "idCardNo"));
		}
		if (patient == null || str(patient, "inpatientNo").isEmpty()) {
			return "";
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("rid", str(patient, "id"));
		answer.addProperty("PatientName", str(patient, "name"));
		answer.addProperty("VisitId", str(patient, "inpatientNo"));
		answer.addProperty("bindingType", "住院");
		return answer;
	}

	// ---------------------------------------------------------------- recharge

	/**
	 * A recharge order for a card of the user; answers the payment parameters: the Alipay order
	 * text (payWay "1") or WeChat's prepayId, nonceStr and timeStamp (payWay "2").
	 */
	Object rechargeParams(String userId, String cardId, String amount, String payWay) throws ApiError {
		JsonObject card = userCard(userId, null, cardId);
		BigDecimal value;
		try {
			value = new BigDecimal(amount == null ? "" : amount.trim());
		} catch (NumberFormatException e) {
			value = null;
		}
		if (value == null || value.signum() <= 0 || value.compareTo(RECHARGE_MAX) > 0 || value.scale() > 2) {
			throw new ApiError("-1", "请输入正确的充值金额（0.01-5000元）");
		}
		if (!"1".equals(payWay) && !"2".equals(payWay)) {
			throw new ApiError("-1", "不支持的支付方式");
		}
		String total = value.setScale(2).toPlainString();
		JsonObject order = new JsonObject();
		order.addProperty("cardId", str(card, "id"));
		order.addProperty("cardNo", str(card, "number"));
		order.addProperty("userId", userId);
		order.addProperty("amount", value.setScale(2));
		order.addProperty("payWay", payWay);
		order.addProperty("state", "0");
		order.addProperty("createTime", System.currentTimeMillis());
		store.insert("rechargeOrders", order);
		String orderId = "R" + str(order, "id");
		order.addProperty("orderId", orderId);
		if ("1".equals(payWay)) {
			return "out_trade_no=" + orderId + "&subject=诊疗卡充值&body=" + str(card, "number")
					+ "&total_amount=" + total;
		}
		JsonObject wx = new JsonObject();
		wx.addProperty("prepayId", "wx" + orderId);
		wx.addProperty("nonceStr", md5(orderId + System.nanoTime()));
		wx.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
		order.addProperty("prepayId", str(wx, "prepayId"));
		return wx;
	}

	// ---------------------------------------------------------------- the hospital's records

	private JsonObject patientById(String idNo) {
		for (JsonObject patient : store.table("patients")) {
			if (str(patient, "idCardNo").equalsIgnoreCase(idNo)) {
				return patient;
			}
		}
		return null;
	}

	/** The patient's visit card, a real card before a temporary one. */
	private JsonObject visitCardOf(JsonObject patient) {
		JsonObject found = null;
		for (JsonObject card : store.where("cards", "patientId", str(patient, "id"))) {
			if ("1".equals(str(card, "systemType"))
					&& (found == null || "1".equals(str(found, "isVirtualCard")))) {
				found = card;
			}
		}
		return found;
	}

	private JsonObject newPatient(String name, String idNo, String gender, LocalDate birth, String phone,
			String address) {
		JsonObject patient = new JsonObject();
		String seq = store.nextId();
		patient.addProperty("id", "P" + seq);
		patient.addProperty("name", name);
		patient.addProperty("idCardNo", idNo);
		patient.addProperty("genderType", gender);
		patient.addProperty("birthDate", birth == null ? "" : birth.format(DateTimeFormatter.BASIC_ISO_DATE));
		patient.addProperty("phone", phone);
		patient.addProperty("address", address);
		patient.addProperty("caseId", "BL" + String.format("%08d", Long.parseLong(seq)));
		patient.addProperty("inpatientNo", "");
		return store.insert("patients", patient);
	}

	/** A temporary (virtual) visit card with a new 10-digit number, not yet bound. */
	private JsonObject newCard(JsonObject patient) {
		String number;
		do {
			number = "88" + String.format("%08d", Long.parseLong(store.nextId()));
		} while (store.find("cards", "number", number) != null);
		JsonObject card = new JsonObject();
		card.addProperty("id", "C" + store.nextId());
		card.addProperty("number", number);
		card.addProperty("patientId", str(patient, "id"));
		card.addProperty("systemType", "1");
		card.addProperty("isVirtualCard", "1");
		card.addProperty("password", "");
		card.addProperty("balance", 0.0);
		card.addProperty("lastRegDate", "");
		card.addProperty("memberId", "");
		card.addProperty("userId", "");
		card.addProperty("createTime", 0);
		card.addProperty("defaultUsed", false);
		card.addProperty("bindingType", "");
		return store.insert("cards", card);
	}

	private static long birthMillis(JsonObject patient) {
		try {
			return LocalDate.parse(str(patient, "birthDate"), DateTimeFormatter.BASIC_ISO_DATE)
					.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		} catch (DateTimeParseException e) {
			return 0;
		}
	}

	private static long lastRegMillis(JsonObject card) {
		try {
			return LocalDate.parse(str(card, "lastRegDate")).atStartOfDay(ZoneId.systemDefault()).toInstant()
					.toEpochMilli();
		} catch (DateTimeParseException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- helpers

	private static LocalDate toDate(long millis) {
		return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static String money(JsonObject card) {
		JsonElement balance = card.get("balance");
		BigDecimal value = balance == null || balance.isJsonNull() ? BigDecimal.ZERO : balance.getAsBigDecimal();
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String str(JsonObject row, String key) {
		JsonElement value = row.get(key);
		return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? "" : value.getAsString();
	}

	private static long num(JsonObject row, String key) {
		try {
			return Long.parseLong(str(row, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean bool(JsonObject row, String key) {
		return "true".equalsIgnoreCase(str(row, key));
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
