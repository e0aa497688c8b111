package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import stubserver.HospitalServer.ApiError;
import stubserver.HospitalServer.Raw;
import stubserver.HospitalServer.Request;

/**
 * Part of the stand-in for the hospital's servers (HospitalServer).
 * Accounts and the app-wide data: sign-up with a mobile verification code (AppUser/SignIn, and the
 * older User/GetMobileRegVerifyNumber + User/RegSaveUserInfo), login (AppUser/Login, User/Login),
 * logout, password change and recovery, phone change, personal information, medical record
 * numbers (userIndexes), and the Common controller (constants, configs, the app's parameters,
 * advice).
 * Tables: users (id, phone, password = the MD5 the app sends, name, idCardNo, email, address,
 * loginId, avatarId, ...), familyMembers (the user's own member "本人", which the app adds),
 * verifyCodes (id, phone, code, purpose, used, time), smsMessages and emails (what the server
 * "sends": a new password), userIndexes, advices, configs (configType, configKey, configValue;
 * the relationships are configType "relationship"), constants (conType, conCode, conName),
 * appVersions.
 */
class AccountApi {
	/** How long a verification code stays valid. */
	static final long CODE_VALID_MILLIS = 10 * 60 * 1000L;
	/** The older sign-up flow refuses a new code for the same phone within this time (10002). */
	static final long REG_CODE_INTERVAL_MILLIS = 60 * 1000L;
	/** The older sign-up flow gives at most this many codes to one screen (10003). */
	static final int REG_CODE_MAX_COUNT = 5;
	static final String PHONE_PATTERN = "^1\\d{10}$";

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(final HospitalServer server) {
		final Store store = server.store;

		// ---------- AppUser: the appuser screens ----------

		server.route("/api/AppUser/GetVerifyNumber", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String phone = requirePhone(req, "phone");
				return issueCode(store, phone, "verify").get("id").getAsString();
			}
		});
		server.route("/api/AppUser/SignIn", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String phone = requirePhone(req, "phone");
				String password = req.require("password");
				if (store.find("users", "phone", phone) != null) {
					throw new ApiError("-3", "该手机号已注册");
				}
				useCode(store, store.find("verifyCodes", "id", req.require("verifyCodeId")), phone, "verify",
						req.require("verifyCode"));
				JsonObject user = newUser(phone, password);
				store.insert("users", user);
				return user.get("id").getAsString();
			}
		});
		server.route("/api/AppUser/Login", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject user = store.find("users", "phone", req.require("phone"));
				if (user == null) {
					throw new ApiError("-4", "该手机号尚未注册");
				}
				if (!user.get("password").getAsString().equals(req.require("password"))) {
					throw new ApiError("-5", "手机号或密码不正确");
				}
				user.addProperty("pushId", req.param("cid"));
				user.addProperty("loginKey", Long.toHexString(RANDOM.nextLong()));
				JsonObject login = new JsonObject();
				login.addProperty("token", store.login(user.get("id").getAsString()));
				login.addProperty("key", user.get("loginKey").getAsString());
				return login;
			}
		});
		server.route("/api/AppUser/Logout", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				store.requireUser(req);
				store.logout(req.param("token"));
				return "";
			}
		});
		server.route("/api/AppUser/ModifyPassword", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject user = requireUserRow(store, req);
				if (!user.get("password").getAsString().equals(req.require("oldPassword"))) {
					throw new ApiError("-1", "原密码不正确");
				}
				user.addProperty("password", req.require("newPassword"));
				return "";
			}
		});
		server.route("/api/AppUser/ModifyMobileNumber", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject user = requireUserRow(store, req);
				String oldPhone = req.require("oldPhone");
				String newPhone = requirePhone(req, "newPhone");
				if (!user.get("phone").getAsString().equals(oldPhone)) {
					throw new ApiError("-1", "原手机号码不正确");
				}
				JsonObject other = store.find("users", "phone", newPhone);
				if (other != null && other != user) {
					throw new ApiError("-3", "该手机号已注册");
				}
				// the code was sent to the new phone
				useCode(store, latestCode(store, newPhone, "verify"), newPhone, "verify", req.require("verifyCode"));
				user.addProperty("phone", newPhone);
				for (JsonObject member : ownMembers(store, user)) {
					member.addProperty("tel", newPhone);
				}
				return "";
			}
		});
		server.route("/api/AppUser/GetFindPwdVerify", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String phone = requirePhone(req, "phone");
				if (store.find("users", "phone", phone) == null) {
					throw new ApiError("-4", "该手机号尚未注册");
				}
				return issueCode(store, phone, "findpwd").get("id").getAsString();
			}
		});
		server.route("/api/AppUser/FindPassword", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String phone = requirePhone(req, "phone");
				JsonObject user = store.find("users", "phone", phone);
				if (user == null) {
					throw new ApiError("-4", "该手机号尚未注册");
				}
				useCode(store, store.find("verifyCodes", "id", req.require("verifyCodeId")), phone, "findpwd",
						req.require("verifyCode"));
				user.addProperty("password", req.require("password"));
				return "";
			}
		});
		server.route("/api/AppUser/GetUserAccount", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject user = requireUserRow(store, req);
				JsonObject account = new JsonObject();
				account.addProperty("id", user.get("id").getAsString());
				account.addProperty("name", text(user, "name"));
				return account;
			}
		});
		server.route("/api/AppUser/GetWeakPasswordList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject weak = store.find("configs", "configKey", "WeakPassword");
				return weak == null ? "" : weak.get("configValue").getAsString();
			}
		});

		// ---------- User: the older account screens of the root package ----------

		server.route("/api/User/Login", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String loginName = req.require("loginName");
				JsonObject user;
				if (loginName.matches(PHONE_PATTERN)) {
					user = store.find("users", "phone", loginName);
					if (user == null) {
						throw new ApiError("-4", "该手机号尚未注册");
					}
				} else {
					user = store.find("users", "loginId", loginName);
					if (user == null) {
						throw new ApiError("-5", "用户名不存在");
					}
				}
				if (!user.get("password").getAsString().equals(req.require("pwd"))) {
					throw new ApiError("10006", "登录名或密码不正确");
				}
				JsonObject login = new JsonObject();
				login.addProperty("accessToken", store.login(user.get("id").getAsString()));
				return login;
			}
		});
		server.route("/api/User/GetUserIDIsExist", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				return store.find("users", "loginId", req.require("loginId")) != null;
			}
		});
		server.route("/api/User/GetMobileRegVerifyNumber", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String phone = requirePhone(req, "mobile");
				if (store.find("users", "phone", phone) != null) {
					throw new ApiError("10001", "该手机号已注册");
				}
				int count = 0;
				try {
					count = Integer.parseInt(req.param("count"));
				} catch (NumberFormatException e) {
					// 未传次数时按第一次
				}
				if (count > REG_CODE_MAX_COUNT) {
					throw new ApiError("10003", "获取验证码次数过多");
				}
				JsonObject last = latestCode(store, phone, "register");
				if (last != null && System.currentTimeMillis() - last.get("time").getAsLong() < REG_CODE_INTERVAL_MILLIS) {
					throw new ApiError("10002", "获取验证码过于频繁，请稍后再试");
				}
				JsonObject code = issueCode(store, phone, "register");
				JsonObject data = new JsonObject();
				data.addProperty("periodOfValidity", String.valueOf(CODE_VALID_MILLIS / 1000));
				data.addProperty("sig", code.get("id").getAsString());
				return ok("验证码已发送到您的手机", data);
			}
		});
		server.route("/api/User/RegSaveUserInfo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject info = req.body();
				String phone = text(info, "relaPhone");
				String pwd = text(info, "pwd");
				if (!phone.matches(PHONE_PATTERN) || pwd.isEmpty()) {
					throw new ApiError("-2", "缺少手机号码或密码");
				}
				if (store.find("users", "phone", phone) != null) {
					throw new ApiError("10001", "该手机号已注册");
				}
				String loginId = text(info, "loginId");
				if (!loginId.isEmpty() && store.find("users", "loginId", loginId) != null) {
					throw new ApiError("-3", "登录名已存在");
				}
				try {
					useCode(store, store.find("verifyCodes", "id", text(info, "Id")), phone, "register",
							text(info, "memo"));
				} catch (ApiError e) {
					throw new ApiError("10009", e.getMessage());
				}
				JsonObject user = newUser(phone, pwd);
				user.addProperty("name", text(info, "realName"));
				user.addProperty("idCardNo", text(info, "idenno").toUpperCase());
				user.addProperty("email", text(info, "email"));
				user.addProperty("loginId", loginId);
				user.addProperty("country", text(info, "countryId"));
				if (!text(info, "avatarId").isEmpty()) {
					user.addProperty("avatarId", text(info, "avatarId"));
				}
				store.insert("users", user);
				return ok("注册成功", user.get("id").getAsString());
			}
		});
		server.route("/api/User/FindPasswordByUserIdCart", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject user = store.find("users", "loginId", req.require("loginId"));
				String idCard = req.param("idCard") == null ? "" : req.param("idCard").trim();
				if (user == null || text(user, "idCardNo").isEmpty() || !text(user, "idCardNo").equalsIgnoreCase(idCard)) {
					throw new ApiError("-1", "用户名或身份证号不正确");
				}
				sendNewPassword(store, user, "mobile");
				return ok("新密码已发送到您注册时的手机" + maskPhone(text(user, "phone")), "");
			}
		});
		server.route("/api/User/FindPasswordByMobile", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String mobile = req.param("mobile") == null ? "" : req.param("mobile").trim();
				String realName = req.param("realName") == null ? "" : req.param("realName").trim();
				JsonObject user = mobile.isEmpty() ? null : store.find("users", "phone", mobile);
				if (user == null && !realName.isEmpty()) {
					List<JsonObject> named = store.where("users", "name", realName);
					user = named.size() == 1 ? named.get(0) : null;
				}
				if (user == null || (!realName.isEmpty() && !realName.equals(text(user, "name")))) {
					throw new ApiError("10010", "没有与姓名和手机号相符的用户");
				}
				if ("email".equals(req.param("recieveType"))) {
					if (text(user, "email").isEmpty()) {
						// data "-1": no e-mail was given at sign-up
						JsonObject refused = new JsonObject();
						refused.addProperty("msgCode", "-1");
						refused.addProperty("msg", "注册时未填写电子邮件");
						refused.addProperty("data", "-1");
						return new Raw(refused);
					}
					sendNewPassword(store, user, "email");
					return ok("新密码已发送到您的电子邮件" + text(user, "email"), "");
				}
				sendNewPassword(store, user, "mobile");
				return ok("新密码已发送到您的手机" + maskPhone(text(user, "phone")), "");
			}
		});
		server.route("/api/User/ModifyLoginName", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject user = requireUserRow(store, req);
				String loginName = req.require("loginName");
				if (!text(user, "loginId").isEmpty()) {
					throw new ApiError("-1", "登录名已设置，不能修改");
				}
				if (store.find("users", "loginId", loginName) != null) {
					throw new ApiError("-3", "登录名已存在");
				}
				user.addProperty("loginId", loginName);
				return loginName;
			}
		});
		server.route("/api/User/ModifyEmail", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject user = requireUserRow(store, req);
				String email = req.param("email") == null ? "" : req.param("email").trim();
				if (!email.isEmpty() && !email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) {
					throw new ApiError("-2", "电子邮件格式不正确");
				}
				user.addProperty("email", email);
				return email;
			}
		});
		server.route("/api/User/ModifyAddress", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject user = requireUserRow(store, req);
				String address = req.param("address") == null ? "" : req.param("address").trim();
				user.addProperty("country", text(req, "country"));
				user.addProperty("provinceCode", text(req, "provinceCode"));
				user.addProperty("cityCode", text(req, "cityCode"));
				user.addProperty("districtCode", text(req, "districtCode"));
				user.addProperty("address", address);
				for (JsonObject member : ownMembers(store, user)) {
					member.addProperty("address", address);
				}
				return address;
			}
		});
		server.route("/api/User/ModifyPersonalInfo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				JsonObject user = store.find("users", "id", userId);
				String target = req.require("userId");
				String name = req.require("realName");
				String idCard = req.require("idenno").toUpperCase();
				String avatar = text(req, "avatarId");
				if (target.equals(req.param("token")) || target.equals(userId)) {
					// 本人
					user.addProperty("name", name);
					user.addProperty("idCardNo", idCard);
					if (!avatar.isEmpty()) {
						user.addProperty("avatarId", avatar);
					}
					for (JsonObject member : ownMembers(store, user)) {
						fillMember(member, name, idCard, avatar);
					}
					return "";
				}
				JsonObject member = store.find("familyMembers", "id", target);
				if (member == null || !userId.equals(text(member, "userId"))) {
					throw new ApiError("-1", "没有此就诊人");
				}
				fillMember(member, name, idCard, avatar);
				String code = relationshipId(text(req, "relationshipCode"));
				if (!code.isEmpty()) {
					member.addProperty("relationshipId", code);
					member.addProperty("relationshipName", relationshipName(store, code, text(req, "relationship")));
				}
				return "";
			}
		});
		server.route("/api/User/SaveUserIndex", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String owner = store.requireUser(req);
				String userId = req.require("userId");
				JsonObject index = new JsonObject();
				index.addProperty("ownerId", owner);
				index.addProperty("userId", userId);
				index.addProperty("patientId", req.require("patientId"));
				index.addProperty("hospitalId", text(req, "hospitalId"));
				index.addProperty("patientType", text(req, "patientType").isEmpty() ? "0" : text(req, "patientType"));
				index.addProperty("memo", text(req, "memo"));
				store.insert("userIndexes", index);
				index.addProperty("Id", index.get("id").getAsString());
				index.addProperty("userIndexId", index.get("id").getAsString());
				setIndexDefault(store, index, text(req, "defaultUsedFlag"));
				return index.get("id").getAsString();
			}
		});
		server.route("/api/User/ModifyUserIndex", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject index = ownIndex(store, req);
				index.addProperty("patientId", req.require("patientId"));
				if (req.param("memo") != null) {
					index.addProperty("memo", req.param("memo"));
				}
				setIndexDefault(store, index, text(req, "defaultUsedFlag"));
				return "";
			}
		});
		server.route("/api/User/DelUserIndex", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				store.table("userIndexes").remove(ownIndex(store, req));
				return "";
			}
		});

		// ---------- Common ----------

		server.route("/api/Common/SelectDtoByConType", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonArray list = new JsonArray();
				for (JsonObject row : store.where("constants", "conType", req.require("conType"))) {
					JsonObject constant = new JsonObject();
					constant.addProperty("conCode", text(row, "conCode"));
					constant.addProperty("conName", text(row, "conName"));
					list.add(constant);
				}
				return list;
			}
		});
		server.route("/api/Common/SelectByConfigType", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonArray list = new JsonArray();
				for (JsonObject row : store.where("configs", "configType", req.require("configType"))) {
					list.add(config(row));
				}
				return list;
			}
		});
		server.route("/api/Common/GetAppParam", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonArray list = new JsonArray();
				for (JsonObject row : store.table("configs")) {
					list.add(config(row));
				}
				JsonObject param = new JsonObject();
				param.add("list", list);
				JsonObject version = store.find("appVersions", "deviceType", "android");
				param.addProperty("latestVersion", version == null ? 0 : number(text(version, "lastestVersion")));
				param.addProperty("minVersion", version == null ? 0 : number(text(version, "minVersion")));
				param.addProperty("descript", version == null ? "" : text(version, "updateDetail"));
				param.addProperty("systemTime", System.currentTimeMillis());
				JsonObject notice = store.find("configs", "configKey", "paid_recipe_notice");
				param.addProperty("paid_recipe_notice", notice == null ? "" : text(notice, "configValue"));
				return param;
			}
		});
		server.route("/api/Common/SetAdvice", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String advice = req.require("advice");
				// "type;content": the content must not be empty
				if (advice.substring(advice.indexOf(';') + 1).trim().isEmpty()) {
					throw new ApiError("-2", "请填写您的建议");
				}
				JsonObject row = new JsonObject();
				row.addProperty("telNo", text(req, "telNo"));
				row.addProperty("versionCode", text(req, "versionCode"));
				row.addProperty("advice", advice);
				row.addProperty("userId", store.userOf(req.param("token")));
				row.addProperty("createTime", System.currentTimeMillis());
				store.insert("advices", row);
				return row.get("id").getAsString();
			}
		});
	}

	/** A success envelope with its own message (the screens show it). */
	static Raw ok(String msg, Object data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("msgCode", "0");
		answer.addProperty("msg", msg);
		if (data instanceof JsonElement) {
			answer.add("data", (JsonElement) data);
		} else {
			answer.addProperty("data", String.valueOf(data));
		}
		return new Raw(answer);
	}

	static String requirePhone(Request req, String name) throws ApiError {
		String phone = req.require(name).trim();
		if (!phone.matches(PHONE_PATTERN)) {
			throw new ApiError("-2", "请输入正确的11位手机号码");
		}
		return phone;
	}

	static JsonObject requireUserRow(Store store, Request req) throws ApiError {
		JsonObject user = store.find("users", "id", store.requireUser(req));
		if (user == null) {
			throw new ApiError("-100", "请先登录");
		}
		return user;
	}

	/** A new 6-digit code for the phone; the SMS itself is the row the tests read. */
	static JsonObject issueCode(Store store, String phone, String purpose) {
		JsonObject code = new JsonObject();
		code.addProperty("phone", phone);
		code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
		code.addProperty("purpose", purpose);
		code.addProperty("used", false);
		code.addProperty("time", System.currentTimeMillis());
		return store.insert("verifyCodes", code);
	}

	/** The newest code issued to the phone for the purpose, or null. */
	static JsonObject latestCode(Store store, String phone, String purpose) {
		JsonObject latest = null;
		for (JsonObject code : store.where("verifyCodes", "phone", phone)) {
			if (purpose.equals(text(code, "purpose"))
					&& (latest == null || code.get("time").getAsLong() >= latest.get("time").getAsLong())) {
				latest = code;
			}
		}
		return latest;
	}

	/** Checks a code typed against the issued one and marks it used. */
	static void useCode(Store store, JsonObject issued, String phone, String purpose, String typed) throws ApiError {
		if (issued == null || !phone.equals(text(issued, "phone")) || !purpose.equals(text(issued, "purpose"))) {
			throw new ApiError("-6", "请先获取验证码");
		}
		if (issued.get("used").getAsBoolean()
				|| System.currentTimeMillis() - issued.get("time").getAsLong() > CODE_VALID_MILLIS) {
			throw new ApiError("-7", "验证码已失效，请重新获取");
		}
		if (!text(issued, "code").equals(typed == null ? "" : typed.trim())) {
			throw new ApiError("-8", "验证码不正确");
		}
		issued.addProperty("used", true);
	}

	static JsonObject newUser(String phone, String password) {
		JsonObject user = new JsonObject();
		user.addProperty("phone", phone);
		user.addProperty("password", password);
		user.addProperty("name", "");
		user.addProperty("idCardNo", "");
		user.addProperty("email", "");
		user.addProperty("address", "");
		user.addProperty("loginId", "");
		user.addProperty("avatarId", "header_common");
		user.addProperty("createTime", System.currentTimeMillis());
		return user;
	}

	/** Name, identity number (with the gender and birth date it holds) and picture of a member. */
	static void fillMember(JsonObject member, String name, String idCardNo, String avatar) {
		member.addProperty("name", name);
		member.addProperty("idCardNo", idCardNo);
		member.addProperty("idCardType", "1");
		member.addProperty("idCardTypeText", "身份证号");
		if (!avatar.isEmpty()) {
			member.addProperty("imageId", avatar);
		} else if (!member.has("imageId")) {
			member.addProperty("imageId", "header_common");
		}
		String gender = "2";
		long birth = 0;
		if (idCardNo.matches("^\\d{17}[\\dX]$")) {
			gender = (idCardNo.charAt(16) - '0') % 2 == 1 ? "1" : "0";
			java.util.Calendar c = java.util.Calendar.getInstance();
			c.clear();
			c.set(Integer.parseInt(idCardNo.substring(6, 10)), Integer.parseInt(idCardNo.substring(10, 12)) - 1,
					Integer.parseInt(idCardNo.substring(12, 14)));
			birth = c.getTimeInMillis();
		}
		member.addProperty("genderType", gender);
		member.addProperty("dateOfBirth", birth);
	}

	static List<JsonObject> ownMembers(Store store, JsonObject user) {
		List<JsonObject> own = new ArrayList<JsonObject>();
		for (JsonObject member : store.where("familyMembers", "userId", user.get("id").getAsString())) {
			if ("1".equals(text(member, "relationshipId"))) {
				own.add(member);
			}
		}
		return own;
	}

	/** "01" (UserInfoDto) and "1" (FamilyMemberDto) are the same relationship. */
	static String relationshipId(String code) {
		return code.replaceFirst("^0+(?=.)", "");
	}

	static String relationshipName(Store store, String id, String fallback) {
		for (JsonObject row : store.where("configs", "configType", "relationship")) {
			if (id.equals(text(row, "configKey"))) {
				return text(row, "configValue");
			}
		}
		return fallback;
	}

	/** A new 6-digit password, kept as its MD5 and "sent" to the phone or the e-mail address. */
	static void sendNewPassword(Store store, JsonObject user, String channel) {
		String password = String.format("%06d", RANDOM.nextInt(1000000));
		user.addProperty("password", md5(password));
		JsonObject message = new JsonObject();
		message.addProperty("userId", user.get("id").getAsString());
		message.addProperty("password", password);
		message.addProperty("text", "您的新密码是" + password + "，请登录后及时修改。");
		message.addProperty("time", System.currentTimeMillis());
		if ("email".equals(channel)) {
			message.addProperty("email", text(user, "email"));
			store.insert("emails", message);
		} else {
			message.addProperty("phone", text(user, "phone"));
			store.insert("smsMessages", message);
		}
	}

	static JsonObject ownIndex(Store store, Request req) throws ApiError {
		String owner = store.requireUser(req);
		JsonObject index = store.find("userIndexes", "id", req.require("id"));
		if (index == null || !owner.equals(text(index, "ownerId"))) {
			throw new ApiError("-1", "没有此病历号");
		}
		return index;
	}

	/** "1" makes this record the default one of its user (the others lose the flag). */
	static void setIndexDefault(Store store, JsonObject index, String flag) {
		boolean isDefault = "1".equals(flag);
		if (isDefault) {
			for (JsonObject other : store.where("userIndexes", "userId", text(index, "userId"))) {
				other.addProperty("defaultUsedFlag", "0");
			}
		}
		index.addProperty("defaultUsedFlag", isDefault ? "1" : "0");
		index.addProperty("operDate", System.currentTimeMillis());
	}

	/** A config row as the app reads it; "{host}" in a value becomes the server's host. */
	static JsonObject config(JsonObject row) {
		JsonObject config = new JsonObject();
		config.addProperty("configType", text(row, "configType"));
		config.addProperty("configKey", text(row, "configKey"));
		config.addProperty("configValue",
				text(row, "configValue").replace("{host}", System.getProperty("hospital.host", "127.0.0.1")));
		return config;
	}

	static String maskPhone(String phone) {
		return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
	}

	static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String text(JsonObject row, String key) {
		return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
	}

	static String text(Request req, String name) {
		return req.param(name) == null ? "" : req.param(name).trim();
	}

	static String md5(String text) {
		try {
			byte[] md = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : md) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
