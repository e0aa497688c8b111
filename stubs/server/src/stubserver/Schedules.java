package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.HospitalServer.ApiError;

/**
 * Part of the stand-in for the hospital's servers (HospitalServer).
 * The booking module's schedules and slots: from the seed's "scheduleTemplates" (dept, doctor or ""
 * for the department's general clinic, ISO weekdays, noon code, start, end, interval in minutes,
 * places per slot, channel "booking" or "qsk" for the same-day 全时空 channel) it makes, for today
 * and the following days, the "schedules" (one doctor or clinic on one day and noon) and their
 * "regPoints" (the slots: startTime, endTime, total, taken). A slot is offered while it has a free
 * place and has not ended; the same-day channel only offers today's. Registrations (table
 * "registrations") take a place of their slot and give it back when cancelled or withdrawn; unpaid
 * ones lapse after 30 minutes. Times are epoch millis of this machine's time zone.
 */
class Schedules {
	/** How many days, today included, schedules are made for. */
	static final int DAYS = 7;
	/** How long an unpaid registration keeps its place. */
	static final long PAY_LIMIT = 30 * 60 * 1000L;

	static final ZoneId ZONE = ZoneId.systemDefault();
	static final DateTimeFormatter DAY_KEY = DateTimeFormatter.BASIC_ISO_DATE;
	static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
	static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter YMD_HM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	// registration states (payStatus): 0 unpaid booking / call not yet received, 1 received
	// same-day call not yet paid, 2 paid, 3 cancelled, 4 withdrawn (refunded)
	static final String UNPAID = "0";
	static final String RECEIVED = "1";
	static final String PAID = "2";
	static final String CANCELLED = "3";
	static final String WITHDRAWN = "4";

	/** Makes the missing days' schedules and lets unpaid registrations past their time lapse. */
	static void ensure(Store store) {
		LocalDate today = LocalDate.now(ZONE);
		for (int d = 0; d < DAYS; d++) {
			LocalDate day = today.plusDays(d);
			String key = day.format(DAY_KEY);
			if (store.find("scheduleDays", "id", key) != null) {
				continue;
			}
			for (JsonObject template : store.table("scheduleTemplates")) {
				if (runsOn(template, day)) {
					makeSchedule(store, template, day);
				}
			}
			JsonObject made = new JsonObject();
			made.addProperty("id", key);
			store.insert("scheduleDays", made);
		}
		long now = System.currentTimeMillis();
		for (JsonObject reg : store.table("registrations")) {
			String state = str(reg, "state");
			if ((UNPAID.equals(state) && !str(reg, "regPointId").isEmpty() || RECEIVED.equals(state))
					&& num(reg, "takeTime") + PAY_LIMIT < now) {
				release(store, reg, CANCELLED);
				reg.addProperty("cancelReason", "超时未支付");
			}
		}
	}

	private static boolean runsOn(JsonObject template, LocalDate day) {
		for (JsonElement weekday : template.getAsJsonArray("weekdays")) {
			if (weekday.getAsInt() == day.getDayOfWeek().getValue()) {
				return true;
			}
		}
		return false;
	}

	private static void makeSchedule(Store store, JsonObject template, LocalDate day) {
		String key = day.format(DAY_KEY);
		JsonObject schedule = new JsonObject();
		String scheduleId = "S" + str(template, "id") + "-" + key;
		schedule.addProperty("id", scheduleId);
		schedule.addProperty("templateId", str(template, "id"));
		schedule.addProperty("deptId", str(template, "deptId"));
		schedule.addProperty("doctorId", str(template, "doctorId"));
		schedule.addProperty("regLevelCode", str(template, "regLevelCode"));
		schedule.addProperty("noonCode", str(template, "noonCode"));
		schedule.addProperty("channel", str(template, "channel"));
		schedule.addProperty("clinickRoom", str(template, "clinickRoom"));
		schedule.addProperty("location", str(template, "location"));
		schedule.addProperty("online", !template.has("online") || template.get("online").getAsBoolean());
		schedule.addProperty("date", millis(day.atStartOfDay()));
		schedule.addProperty("seq", 0);
		store.insert("schedules", schedule);
		LocalTime start = LocalTime.parse(str(template, "start"));
		LocalTime end = LocalTime.parse(str(template, "end"));
		int interval = template.get("interval").getAsInt();
		int n = 0;
		LocalTime t = start;
		while (t.isBefore(end)) {
			LocalTime next = t.plusMinutes(interval);
			// the last slot ends at the template's end (also when the next would pass midnight)
			boolean last = !next.isAfter(t) || !next.isBefore(end);
			LocalTime to = last ? end : next;
			JsonObject point = new JsonObject();
			point.addProperty("id", "P" + str(template, "id") + "-" + key + "-" + (++n));
			point.addProperty("scheduleId", scheduleId);
			point.addProperty("deptId", str(template, "deptId"));
			point.addProperty("doctorId", str(template, "doctorId"));
			point.addProperty("channel", str(template, "channel"));
			point.addProperty("noonCode", str(template, "noonCode"));
			point.addProperty("date", millis(day.atStartOfDay()));
			point.addProperty("startTime", millis(day.atTime(t)));
			point.addProperty("endTime", millis(day.atTime(to)));
			point.addProperty("interval", interval);
			point.addProperty("total", template.get("perPoint").getAsInt());
			point.addProperty("taken", 0);
			store.insert("regPoints", point);
			if (last) {
				schedule.addProperty("endTime", millis(day.atTime(to)));
				break;
			}
			t = next;
		}
	}

	// ---------- slots ----------

	static int free(JsonObject point) {
		return Math.max(0, point.get("total").getAsInt() - point.get("taken").getAsInt());
	}

	/** Whether the slot can still be taken: a free place, not ended, same-day slots only today. */
	static boolean offered(JsonObject point) {
		if (free(point) == 0 || num(point, "endTime") <= System.currentTimeMillis()) {
			return false;
		}
		return !"qsk".equals(str(point, "channel")) || num(point, "date") == today();
	}

	/** The offered slots of a schedule, earliest first. */
	static List<JsonObject> offeredPoints(Store store, JsonObject schedule) {
		List<JsonObject> points = new ArrayList<JsonObject>();
		for (JsonObject point : store.where("regPoints", "scheduleId", str(schedule, "id"))) {
			if (offered(point)) {
				points.add(point);
			}
		}
		points.sort(Comparator.comparingLong(p -> num(p, "startTime")));
		return points;
	}

	/** The free places of a schedule's slots that are still offered. */
	static int remainder(Store store, JsonObject schedule) {
		int sum = 0;
		for (JsonObject point : offeredPoints(store, schedule)) {
			sum += free(point);
		}
		return sum;
	}

	/**
	 * The schedules of a channel that can be shown: not yet over, of the coming days (same-day:
	 * today), by date and noon.
	 */
	static List<JsonObject> schedules(Store store, String channel, String deptId, String doctorId) {
		long today = today();
		long now = System.currentTimeMillis();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject schedule : store.table("schedules")) {
			long date = num(schedule, "date");
			if (!channel.equals(str(schedule, "channel")) || date < today || num(schedule, "endTime") <= now
					|| "qsk".equals(channel) && date != today
					|| deptId != null && !deptId.equals(str(schedule, "deptId"))
					|| doctorId != null && !doctorId.equals(str(schedule, "doctorId"))) {
				continue;
			}
			found.add(schedule);
		}
		found.sort(Comparator.comparingLong((JsonObject s) -> num(s, "date")).thenComparing(s -> str(s, "noonCode")));
		return found;
	}

	/** Takes a place of the slot for a registration: refuses a slot that is full or over. */
	static void take(Store store, JsonObject point, JsonObject reg) throws ApiError {
		if (num(point, "endTime") <= System.currentTimeMillis()) {
			throw new ApiError("-1", "该时段已过，请选择其他时段的号");
		}
		if (free(point) == 0) {
			throw new ApiError("14003", "该时段已约满，请选择其他时段的号");
		}
		point.addProperty("taken", point.get("taken").getAsInt() + 1);
		JsonObject schedule = store.find("schedules", "id", str(point, "scheduleId"));
		int seq = schedule.get("seq").getAsInt() + 1;
		schedule.addProperty("seq", seq);
		reg.addProperty("regPointId", str(point, "id"));
		reg.addProperty("scheduleId", str(schedule, "id"));
		reg.addProperty("seeNo", String.valueOf(seq));
		reg.addProperty("seeDate", num(point, "date"));
		reg.addProperty("startTime", num(point, "startTime"));
		reg.addProperty("endTime", num(point, "endTime"));
		reg.addProperty("noonCode", str(point, "noonCode"));
		reg.addProperty("clinickRoom", str(schedule, "clinickRoom"));
		reg.addProperty("location", str(schedule, "location"));
		reg.addProperty("takeTime", System.currentTimeMillis());
	}

	/**
	 * Ends a registration in the given state and gives its place back to its slot (table
	 * "pointTable", default regPoints); a freed same-day place goes to the next waiting call.
	 */
	static void release(Store store, JsonObject reg, String state) {
		reg.addProperty("state", state);
		reg.addProperty("endStateTime", System.currentTimeMillis());
		String pointId = str(reg, "regPointId");
		if (pointId.isEmpty()) {
			return;
		}
		String table = reg.has("pointTable") ? str(reg, "pointTable") : "regPoints";
		JsonObject point = store.find(table, "id", pointId);
		if (point != null && point.get("taken").getAsInt() > 0) {
			point.addProperty("taken", point.get("taken").getAsInt() - 1);
			if ("qsk".equals(str(point, "channel"))) {
				QskCalls.serveQueue(store, str(point, "deptId"));
			}
		}
	}

	// ---------- fees ----------

	/** The fees of a register level: regFee, diagnoseFee, childFee and totalFee (regFee + diagnoseFee). */
	static JsonObject level(Store store, String code) {
		JsonObject level = store.find("regLevels", "code", code);
		return level == null ? new JsonObject() : level;
	}

	static BigDecimal total(JsonObject level) {
		return money(level, "regFee").add(money(level, "diagnoseFee"));
	}

	// ---------- rows ----------

	static String str(JsonObject row, String key) {
		return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
	}

	static long num(JsonObject row, String key) {
		if (!row.has(key) || row.get(key).isJsonNull()) {
			return 0;
		}
		try {
			return row.get(key).getAsLong();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static BigDecimal money(JsonObject row, String key) {
		return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsBigDecimal() : BigDecimal.ZERO;
	}

	static String text(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static JsonArray array(List<JsonObject> rows) {
		JsonArray array = new JsonArray();
		for (JsonObject row : rows) {
			array.add(row);
		}
		return array;
	}

	// ---------- time ----------

	static long millis(LocalDateTime time) {
		return time.atZone(ZONE).toInstant().toEpochMilli();
	}

	static LocalDateTime time(long millis) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZONE);
	}

	static long today() {
		return millis(LocalDate.now(ZONE).atStartOfDay());
	}

	static String format(DateTimeFormatter format, long millis) {
		return time(millis).format(format);
	}

	/** "08:00-08:30" of a registration or slot. */
	static String span(JsonObject row) {
		return num(row, "startTime") == 0 ? ""
				: format(HM, num(row, "startTime")) + "-" + format(HM, num(row, "endTime"));
	}
}
