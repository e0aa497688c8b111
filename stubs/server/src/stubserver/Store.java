package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Part of the stand-in for the hospital's servers (HospitalServer).
 * The server replacement's state: tables of JSON objects, seeded from the data files of one folder
 * (the system property "hospital.seed", default stubs/server/seed; each file an object of named
 * tables, which the files may share), and the login sessions. The server's threads and the tests
 * share it: its methods hold the store's lock, which the server holds through each call.
 */
public class Store {
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private long sequence = 1000;

	static Store load() throws IOException {
		Store store = new Store();
		File[] files = new File(System.getProperty("hospital.seed", "stubs/server/seed")).listFiles();
		Arrays.sort(files);
		for (File file : files) {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			for (Entry<String, JsonElement> table : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
				for (JsonElement row : table.getValue().getAsJsonArray()) {
					store.table(table.getKey()).add(row.getAsJsonObject());
				}
			}
		}
		return store;
	}

	/** The rows of a table; an unknown table is created empty. */
	public synchronized List<JsonObject> table(String name) {
		List<JsonObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The rows whose field equals the value. */
	public synchronized List<JsonObject> where(String table, String field, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject row : table(table)) {
			if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	/** The first row whose field equals the value, or null. */
	public synchronized JsonObject find(String table, String field, String value) {
		List<JsonObject> found = where(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds a row, giving it a new "id" when it has none, and returns it. */
	public synchronized JsonObject insert(String table, JsonObject row) {
		if (!row.has("id")) {
			row.addProperty("id", nextId());
		}
		table(table).add(row);
		return row;
	}

	public synchronized String nextId() {
		return String.valueOf(++sequence);
	}

	/** Starts a session for the user and returns its token. */
	public synchronized String login(String userId) {
		String token = "T" + nextId() + Long.toHexString(System.nanoTime());
		sessions.put(token, userId);
		return token;
	}

	/** The user of a token, or null. */
	public synchronized String userOf(String token) {
		return token == null ? null : sessions.get(token);
	}

	/** The user of the call's "token", or the refusal that asks to log in. */
	public String requireUser(HospitalServer.Request req) throws HospitalServer.ApiError {
		String userId = userOf(req.param("token"));
		if (userId == null) {
			throw new HospitalServer.ApiError("-100", "请先登录");
		}
		return userId;
	}

	public synchronized void logout(String token) {
		sessions.remove(token);
	}

	/** A copy of rows, as an array for an answer. */
	public static JsonArray array(List<JsonObject> rows) {
		JsonArray array = new JsonArray();
		for (JsonObject row : rows) {
			array.add(row.deepCopy());
		}
		return array;
	}
}
