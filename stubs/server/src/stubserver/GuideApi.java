package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.HospitalServer.ApiError;
import stubserver.HospitalServer.Request;

/**
 * Part of the stand-in for the hospital's servers (HospitalServer).
 * The hospital guide, the experts, the messages and the help of the app:
 * - AreaShow: the places around a hospital (table areaInfos, kinds in constants with conType
 *   "AreaInfo"), what each offers (areaThings) and the hospital's map of buildings and floors
 *   (mapRooms), each list of a hospital and searchable by name; DaoZen: the guide steps of a visit;
 * - HospitalManager, DeptIntroduce, DoctorIntroduce: departments and doctors of the booking
 *   module's tables depts / doctors, with the introductions of deptIntros / doctorIntros (rows
 *   keyed by deptId / doctorId; a field of the booking row is used when there is none), and the
 *   help topics (helpTopics, a tree by parentId);
 * - DoctorCollection: the experts a user follows (favoriteDoctors: userId, doctorId, hospitalId,
 *   deptId, createTime), shared by the older collection calls and the newer favourite calls;
 * - IMessage: the messages (messages: a row with a userId is for that user, one without is for
 *   every user; category 1 official, 2 medical, 3 academic) and who has read which
 *   (messageReads: messageId, userId). Other modules may insert messages for a user.
 */
class GuideApi {
	private static final String[] AREA_KEYS = { "areaName", "imgUrl", "grade", "phone", "address",
			"distance", "predistance", "introduce" };
	private static final String[] THING_KEYS = { "areaInfoId", "itemName", "imgUrl", "introduce",
			"introduce2", "price", "grade" };
	private static final String[] MESSAGE_KEYS = { "name", "content", "title", "from", "type",
			"typeName", "sender", "receiver", "patientIndex", "regNo" };

	static void register(final HospitalServer server) {
		final Store store = server.store;
		registerAreas(server, store);
		registerGuide(server, store);
		registerDepartments(server, store);
		registerCollections(server, store);
		registerMessages(server, store);
	}

	// ---------------------------------------------------------------- 周边介绍、医院地图

	private static void registerAreas(HospitalServer server, final Store store) {
		server.route("/api/AreaShow/getAllAreaInfos", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				return areaList(areasOf(store, req.param("hospitalId")));
			}
		});
		server.route("/api/AreaShow/getAreaInfosByType", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String conCode = req.require("conCode");
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject area : areasOf(store, req.param("hospitalId"))) {
					if (conCode.equals(str(area, "conCode"))) {
						found.add(area);
					}
				}
				return areaList(found);
			}
		});
		server.route("/api/AreaShow/getAreaInfosSearch", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String keyword = req.param("keyword");
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject area : areasOf(store, req.param("hospitalId"))) {
					if (contains(str(area, "areaName"), keyword)) {
						found.add(area);
					}
				}
				return areaList(found);
			}
		});
		server.route("/api/AreaShow/getAllThingsInfo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String areaInfoId = req.require("areaInfoId");
				if (store.find("areaInfos", "id", areaInfoId) == null) {
					throw new ApiError("-1", "没有此场所");
				}
				JsonArray things = new JsonArray();
				for (JsonObject thing : store.where("areaThings", "areaInfoId", areaInfoId)) {
					things.add(copy(thing, "Id", THING_KEYS));
				}
				return things;
			}
		});
		// 医院地图: the rooms of the hospital's buildings and floors, those whose name holds the
		// keyword when one is given.
		server.route("/api/AreaShow/GetHospitalMap", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String hospitalId = req.require("hospitalId");
				String keyword = req.param("keyword");
				JsonArray rooms = new JsonArray();
				for (JsonObject room : store.where("mapRooms", "hospitalId", hospitalId)) {
					if (contains(str(room, "name"), keyword)) {
						JsonObject answer = new JsonObject();
						answer.addProperty("Id", str(room, "id"));
						answer.addProperty("Name", str(room, "name"));
						answer.addProperty("Position", str(room, "building") + " " + str(room, "floor")
								+ " " + str(room, "position"));
						answer.addProperty("ShapeId", str(room, "shapeId"));
						rooms.add(answer);
					}
				}
				return rooms;
			}
		});
	}

	/**
	 * 导诊: the steps of a visit (guideSteps: patientSerialNo, sort, name, memo, done, shapeId of
	 * mapRooms), those of a row with a userId only for that user.
	 */
	private static void registerGuide(HospitalServer server, final Store store) {
		server.route("/api/DaoZen/GetGuidePatientItems", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject step : store.where("guideSteps", "patientSerialNo", req.require("patientSerialNo"))) {
					if (visible(step, userId)) {
						rows.add(step);
					}
				}
				rows.sort(Comparator.comparingInt(row -> row.get("sort").getAsInt()));
				JsonArray steps = new JsonArray();
				for (JsonObject step : rows) {
					JsonObject answer = new JsonObject();
					answer.addProperty("Id", str(step, "id"));
					answer.addProperty("Name", str(step, "name"));
					answer.addProperty("memo", str(step, "memo"));
					answer.addProperty("done", "true".equals(str(step, "done")));
					answer.addProperty("ShapeId", str(step, "shapeId"));
					steps.add(answer);
				}
				return steps;
			}
		});
	}

	/** The places around a hospital; without a hospital id, those of every hospital. */
	private static List<JsonObject> areasOf(Store store, String hospitalId) {
		if (hospitalId == null || hospitalId.isEmpty()) {
			return store.table("areaInfos");
		}
		return store.where("areaInfos", "hospitalId", hospitalId);
	}

	private static JsonArray areaList(List<JsonObject> areas) {
		JsonArray answer = new JsonArray();
		for (JsonObject area : areas) {
			answer.add(copy(area, "Id", AREA_KEYS));
		}
		return answer;
	}

	// ---------------------------------------------------------------- 科室、医生、帮助

	private static void registerDepartments(HospitalServer server, final Store store) {
		server.route("/api/HospitalManager/GetDepartments", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String parentCode = req.param("parentCode");
				JsonArray depts = new JsonArray();
				for (JsonObject dept : store.table("depts")) {
					String parentId = str(dept, "parentId");
					boolean top = parentId.isEmpty() || "0".equals(parentId);
					if (parentCode == null || parentCode.isEmpty() ? top : parentCode.equals(parentId)) {
						depts.add(deptInfo(store, dept));
					}
				}
				return depts;
			}
		});
		server.route("/api/HospitalManager/GetDoctorBySearchKey", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String searchKey = req.param("searchKey");
				JsonArray doctors = new JsonArray();
				for (JsonObject doctor : store.table("doctors")) {
					if (contains(str(doctor, "name"), searchKey)) {
						doctors.add(viewDoctor(store, doctor));
					}
				}
				return doctors;
			}
		});
		server.route("/api/HospitalManager/GetHelp", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				return helpTopics(store, "");
			}
		});
		server.route("/api/DeptIntroduce/getDeptInfo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject dept = store.find("depts", "id", req.require("deptId"));
				if (dept == null) {
					throw new ApiError("-1", "没有此科室");
				}
				return deptInfo(store, dept);
			}
		});
		server.route("/api/DoctorIntroduce/getDoctorInfo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject doctor = requireDoctor(store, req.require("doctorId"));
				JsonObject answer = new JsonObject();
				answer.addProperty("introduce", doctorText(store, doctor, "introduce"));
				return answer;
			}
		});
	}

	/** DeptInfoIntroduceDto: Id, Name, introduce. */
	private static JsonObject deptInfo(Store store, JsonObject dept) {
		JsonObject answer = new JsonObject();
		answer.addProperty("Id", str(dept, "id"));
		answer.addProperty("Name", str(dept, "name"));
		JsonObject intro = store.find("deptIntros", "deptId", str(dept, "id"));
		answer.addProperty("introduce", intro != null ? str(intro, "introduce") : str(dept, "introduction"));
		return answer;
	}

	/** ViewDoctorInfoDto: the doctor with the texts of the doctor's introduction. */
	private static JsonObject viewDoctor(Store store, JsonObject doctor) {
		JsonObject answer = new JsonObject();
		answer.addProperty("Id", str(doctor, "id"));
		answer.addProperty("DoctorName", str(doctor, "name"));
		answer.addProperty("DepartmentId", str(doctor, "deptId"));
		answer.addProperty("DepartmentName", deptName(store, doctor));
		JsonObject hospital = hospital(store);
		answer.addProperty("HospitalId", str(hospital, "HisHospitalId"));
		answer.addProperty("neusoftHospitalCode", str(hospital, "id"));
		answer.addProperty("levlName", level(doctor));
		answer.addProperty("sex", doctorText(store, doctor, "sex"));
		answer.addProperty("introduce", doctorText(store, doctor, "introduce"));
		answer.addProperty("introduceExpert", doctorText(store, doctor, "specialty"));
		answer.addProperty("introduceOutPatientInfo", outPatientInfo(store, doctor));
		return answer;
	}

	/** The help topics under a parent ("" for the top), each with its subList. */
	private static JsonArray helpTopics(Store store, String parentId) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : store.table("helpTopics")) {
			if (parentId.equals(str(row, "parentId"))) {
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparingInt(row -> row.has("sort") ? row.get("sort").getAsInt() : 0));
		JsonArray topics = new JsonArray();
		for (JsonObject row : rows) {
			JsonObject topic = new JsonObject();
			topic.addProperty("title", str(row, "title"));
			topic.addProperty("url", str(row, "url"));
			topic.addProperty("imageUrl", str(row, "imageUrl"));
			topic.add("subList", helpTopics(store, str(row, "id")));
			topics.add(topic);
		}
		return topics;
	}

	// ---------------------------------------------------------------- 专家收藏（关注）

	private static void registerCollections(HospitalServer server, final Store store) {
		server.route("/api/DoctorCollection/getAllDoctorCollectionInfo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				return collections(store, store.requireUser(req));
			}
		});
		server.route("/api/DoctorCollection/GetFavoritesExpertId", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				return collections(store, store.requireUser(req));
			}
		});
		server.route("/api/DoctorCollection/getDoctorCollectionInfo", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				JsonObject favorite = favoriteOf(store, store.requireUser(req), req.require("doctorId"));
				return favorite == null ? null : collection(favorite);
			}
		});
		server.route("/api/DoctorCollection/setDoctorCollection", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				JsonObject doctor = requireDoctor(store, req.require("doctorId"));
				if (favoriteOf(store, userId, str(doctor, "id")) != null) {
					return 0;
				}
				follow(store, userId, doctor, req.param("hospitalId"));
				return 1;
			}
		});
		server.route("/api/DoctorCollection/deleteDoctorCollection", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				return unfollow(store, store.requireUser(req), req.require("doctorId"));
			}
		});
		server.route("/api/DoctorCollection/addFavoriteDoctor", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				JsonObject doctor = requireDoctor(store, req.require("doctorId"));
				if (favoriteOf(store, userId, str(doctor, "id")) != null) {
					throw new ApiError("-3", "已经关注了" + str(doctor, "name") + "医生");
				}
				return str(follow(store, userId, doctor, null), "id");
			}
		});
		server.route("/api/DoctorCollection/removeFavoriteExpert", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				String doctorId = req.require("doctorId");
				if (unfollow(store, userId, doctorId) == 0) {
					throw new ApiError("-4", "没有关注此医生");
				}
				return doctorId;
			}
		});
		server.route("/api/DoctorCollection/queryFavoriteDoctorList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				JsonArray doctors = new JsonArray();
				for (JsonObject favorite : store.where("favoriteDoctors", "userId", userId)) {
					JsonObject doctor = store.find("doctors", "id", str(favorite, "doctorId"));
					if (doctor != null) {
						doctors.add(docDto(store, doctor));
					}
				}
				return doctors;
			}
		});
		server.route("/api/DoctorCollection/searchExpertList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.userOf(req.param("token"));
				String docName = req.param("docName");
				JsonArray doctors = new JsonArray();
				for (JsonObject doctor : store.table("doctors")) {
					if (isExpert(doctor) && contains(str(doctor, "name"), docName)) {
						doctors.add(favoriteDoc(store, doctor, userId));
					}
				}
				return doctors;
			}
		});
		server.route("/api/DoctorCollection/queryDeptExpertList", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.userOf(req.param("token"));
				JsonArray doctors = new JsonArray();
				for (JsonObject doctor : store.where("doctors", "deptId", req.require("deptId"))) {
					if (isExpert(doctor)) {
						doctors.add(favoriteDoc(store, doctor, userId));
					}
				}
				return doctors;
			}
		});
		server.route("/api/DoctorCollection/getExpertIntroduce", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.userOf(req.param("token"));
				JsonObject doctor = requireDoctor(store, req.require("doctorId"));
				JsonObject answer = docDto(store, doctor);
				answer.remove("specialty");
				String profile = doctorText(store, doctor, "profile");
				answer.addProperty("profile", profile.isEmpty() ? doctorText(store, doctor, "introduce") : profile);
				answer.addProperty("favoriteFlag", flag(userId != null
						&& favoriteOf(store, userId, str(doctor, "id")) != null));
				answer.addProperty("isConsulted", flag("1".equals(str(doctor, "is4Online"))));
				JsonObject booking = booking(store, doctor);
				answer.addProperty("isRegistered", flag(booking != null && !"0".equals(str(booking,
						"regRemainder"))));
				return answer;
			}
		});
	}

	private static JsonArray collections(Store store, String userId) {
		JsonArray answer = new JsonArray();
		for (JsonObject favorite : store.where("favoriteDoctors", "userId", userId)) {
			answer.add(collection(favorite));
		}
		return answer;
	}

	/** DoctorCollectionDto: DoctorId, HospitalId. */
	private static JsonObject collection(JsonObject favorite) {
		JsonObject answer = new JsonObject();
		answer.addProperty("DoctorId", str(favorite, "doctorId"));
		answer.addProperty("HospitalId", str(favorite, "hospitalId"));
		return answer;
	}

	private static JsonObject favoriteOf(Store store, String userId, String doctorId) {
		for (JsonObject favorite : store.where("favoriteDoctors", "userId", userId)) {
			if (doctorId.equals(str(favorite, "doctorId"))) {
				return favorite;
			}
		}
		return null;
	}

	private static JsonObject follow(Store store, String userId, JsonObject doctor, String hospitalId) {
		JsonObject favorite = new JsonObject();
		favorite.addProperty("userId", userId);
		favorite.addProperty("doctorId", str(doctor, "id"));
		favorite.addProperty("hospitalId", hospitalId == null || hospitalId.isEmpty()
				? str(hospital(store), "HisHospitalId") : hospitalId);
		favorite.addProperty("deptId", str(doctor, "deptId"));
		favorite.addProperty("createTime", System.currentTimeMillis());
		return store.insert("favoriteDoctors", favorite);
	}

	/** Removes the user's following of the doctor and tells how many rows went (0 or 1). */
	private static int unfollow(Store store, String userId, String doctorId) {
		JsonObject favorite = favoriteOf(store, userId, doctorId);
		if (favorite == null) {
			return 0;
		}
		store.table("favoriteDoctors").remove(favorite);
		return 1;
	}

	/** DocDto: id, name, deptId, deptName, imageUrl, regLevel, specialty. */
	private static JsonObject docDto(Store store, JsonObject doctor) {
		JsonObject answer = new JsonObject();
		answer.addProperty("id", str(doctor, "id"));
		answer.addProperty("name", str(doctor, "name"));
		answer.addProperty("deptId", str(doctor, "deptId"));
		answer.addProperty("deptName", deptName(store, doctor));
		answer.addProperty("imageUrl", doctorText(store, doctor, "imageUrl"));
		answer.addProperty("regLevel", level(doctor));
		answer.addProperty("specialty", doctorText(store, doctor, "specialty"));
		return answer;
	}

	/** FavoriteDocDto: DocDto's keys but deptId, and collectedFlag for the user (if any). */
	private static JsonObject favoriteDoc(Store store, JsonObject doctor, String userId) {
		JsonObject answer = docDto(store, doctor);
		answer.remove("deptId");
		answer.addProperty("collectedFlag", flag(userId != null
				&& favoriteOf(store, userId, str(doctor, "id")) != null));
		return answer;
	}

	private static JsonObject requireDoctor(Store store, String doctorId) throws ApiError {
		JsonObject doctor = store.find("doctors", "id", doctorId);
		if (doctor == null) {
			throw new ApiError("-1", "没有此医生");
		}
		return doctor;
	}

	/** A text of the doctor's introduction row (doctorIntros), else of the doctor's own row. */
	private static String doctorText(Store store, JsonObject doctor, String key) {
		JsonObject intro = store.find("doctorIntros", "doctorId", str(doctor, "id"));
		if (intro != null && intro.has(key)) {
			return str(intro, key);
		}
		return str(doctor, key);
	}

	private static String deptName(Store store, JsonObject doctor) {
		String name = str(doctor, "deptName");
		if (name.isEmpty()) {
			JsonObject dept = store.find("depts", "id", str(doctor, "deptId"));
			name = dept == null ? "" : str(dept, "name");
		}
		return name;
	}

	/** An expert (专家): a doctor the booking module marks "expert". */
	private static boolean isExpert(JsonObject doctor) {
		JsonElement expert = doctor.get("expert");
		return expert != null && !expert.isJsonNull() && expert.getAsBoolean();
	}

	/** 出诊信息: the introduction row's text, else the booking module's days with slots. */
	private static String outPatientInfo(Store store, JsonObject doctor) {
		String info = doctorText(store, doctor, "outPatientInfo");
		JsonObject booking = booking(store, doctor);
		return info.isEmpty() && booking != null ? str(booking, "scheduleHint") : info;
	}

	/**
	 * The booking module's DocDto of the doctor (scheduleHint, regRemainder), or null for a doctor
	 * outside its departments (the cloud clinic's).
	 */
	private static JsonObject booking(Store store, JsonObject doctor) {
		if (store.find("depts", "id", str(doctor, "deptId")) == null) {
			return null;
		}
		return RegisterApi.docDto(store, doctor);
	}

	/** The hospital (the booking module's first row of hospitals), or an empty row. */
	private static JsonObject hospital(Store store) {
		List<JsonObject> hospitals = store.table("hospitals");
		return hospitals.isEmpty() ? new JsonObject() : hospitals.get(0);
	}

	/** The doctor's title: rankName (主任医师 ...), else regLevel. */
	private static String level(JsonObject doctor) {
		String rank = str(doctor, "rankName");
		return rank.isEmpty() ? str(doctor, "regLevel") : rank;
	}

	// ---------------------------------------------------------------- 消息

	private static void registerMessages(HospitalServer server, final Store store) {
		// The user's messages, newest first; type 1..3 gives one category, 0 or none all of them.
		server.route("/api/IMessage/QueryMessage", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				String type = req.param("type");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject message : store.table("messages")) {
					if (visible(message, userId) && (type == null || type.isEmpty() || "0".equals(type)
							|| type.equals(str(message, "category")))) {
						rows.add(message);
					}
				}
				rows.sort(Comparator.comparingLong((JsonObject row) -> time(row)).reversed());
				JsonArray answer = new JsonArray();
				for (JsonObject message : rows) {
					// NotifyResponse reads every key but id, so each one is sent, "" when empty.
					JsonObject item = new JsonObject();
					item.addProperty("id", str(message, "id"));
					for (String key : MESSAGE_KEYS) {
						item.addProperty(key, str(message, key));
					}
					item.addProperty("sendDateTime", time(message));
					item.addProperty("readFlag", flag(readBy(store, message, userId)));
					answer.add(item);
				}
				return answer;
			}
		});
		// Marks a message read for the user; tells how many of the user's messages are unread.
		server.route("/api/IMessage/ReadMessage", new HospitalServer.Api() {
			@Override
			public Object call(Request req) throws ApiError {
				String userId = store.requireUser(req);
				JsonObject message = store.find("messages", "id", req.require("id"));
				if (message == null || !visible(message, userId)) {
					throw new ApiError("-1", "没有此消息");
				}
				if (!readBy(store, message, userId)) {
					JsonObject read = new JsonObject();
					read.addProperty("messageId", str(message, "id"));
					read.addProperty("userId", userId);
					read.addProperty("readTime", System.currentTimeMillis());
					store.insert("messageReads", read);
				}
				int unread = 0;
				for (JsonObject other : store.table("messages")) {
					if (visible(other, userId) && !readBy(store, other, userId)) {
						unread++;
					}
				}
				return unread;
			}
		});
	}

	private static boolean visible(JsonObject message, String userId) {
		String owner = str(message, "userId");
		return owner.isEmpty() || owner.equals(userId);
	}

	private static boolean readBy(Store store, JsonObject message, String userId) {
		for (JsonObject read : store.where("messageReads", "messageId", str(message, "id"))) {
			if (userId.equals(str(read, "userId"))) {
				return true;
			}
		}
		return false;
	}

	private static long time(JsonObject message) {
		JsonElement time = message.get("sendDateTime");
		return time == null || time.isJsonNull() ? 0 : time.getAsLong();
	}

	// ---------------------------------------------------------------- helpers

	/** A field as text; a missing or null field is "". */
	static String str(JsonObject row, String key) {
		JsonElement value = row.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	/** Whether the text holds the keyword, ignoring case; a blank keyword matches everything. */
	private static boolean contains(String text, String keyword) {
		return keyword == null || keyword.trim().isEmpty()
				|| text.toLowerCase().contains(keyword.trim().toLowerCase());
	}

	private static String flag(boolean on) {
		return on ? "1" : "0";
	}

	/** The row's id under idKey and the given fields that the row has. */
	private static JsonObject copy(JsonObject row, String idKey, String[] keys) {
		JsonObject answer = new JsonObject();
		answer.addProperty(idKey, str(row, "id"));
		for (String key : keys) {
			if (row.has(key) && !row.get(key).isJsonNull()) {
				answer.add(key, row.get(key).deepCopy());
			}
		}
		return answer;
	}
}
