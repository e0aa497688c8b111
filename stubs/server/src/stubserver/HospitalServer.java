package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the hospital's servers, for runs and tests on this machine: one HTTP server on the
 * ports the app names (9001 cloud clinic posts, 9002 the hospital API under /api, 9007 the token
 * service, 9009 the version gateway), with its state in memory, seeded from stubs/server/seed/*.json.
 * Each answer is the envelope {"msgCode": "0", "msg": ..., "data": ...}; an ApiError answers its
 * own code and message. Run it with `java stubserver.HospitalServer [host]`; tests call start().
 */
public class HospitalServer {
	public static final int[] PORTS = { 9001, 9002, 9007, 9009 };
	private static HospitalServer running;

	public final Store store;
	private final Map<String, Api> routes = new HashMap<String, Api>();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	/** One endpoint: it returns the envelope's data, or a Raw answer, or throws an ApiError. */
	public interface Api {
		Object call(Request req) throws ApiError;
	}

	/** An answer sent as it is, without the envelope: JSON, or bytes of the given content type. */
	public static class Raw {
		final Object body;
		final String type;

		public Raw(Object body) {
			this(body, "application/octet-stream");
		}

		public Raw(byte[] body, String type) {
			this((Object) body, type);
		}

		private Raw(Object body, String type) {
			this.body = body;
			this.type = type;
		}
	}

	/** A refusal: the envelope carries this code and message. */
	public static class ApiError extends Exception {
		private static final long serialVersionUID = 1L;
		final String code;

		public ApiError(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	HospitalServer(Store store) {
		this.store = store;
		Modules.registerAll(this);
	}

	/** Starts the server once per JVM on the given host and returns it. */
	public static synchronized HospitalServer start(String host) throws IOException {
		if (running == null) {
			HospitalServer server = new HospitalServer(Store.load());
			for (int port : PORTS) {
				HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
				http.createContext("/", server.new Dispatcher());
				http.setExecutor(Executors.newCachedThreadPool());
				http.start();
				server.servers.add(http);
			}
			running = server;
		}
		return running;
	}

	public static void main(String[] args) throws IOException {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		start(host);
		System.out.println("hospital server replacement on " + host + " ports 9001 9002 9007 9009");
	}

	/** Registers an endpoint under its path, e.g. "/api/Register/QueryRegList". */
	public void route(String path, Api api) {
		routes.put(path.toLowerCase(), api);
	}

	private class Dispatcher implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String answer;
			try {
				Request req = new Request(exchange);
				Api api = routes.get(exchange.getRequestURI().getPath().toLowerCase());
				if (api == null) {
					answer = envelope("-404", "没有此服务: " + exchange.getRequestURI().getPath(), "");
				} else {
					Object data;
					synchronized (store) {
						data = api.call(req);
					}
					if (data instanceof Raw && ((Raw) data).body instanceof byte[]) {
						sendBytes(exchange, (byte[]) ((Raw) data).body, ((Raw) data).type);
						return;
					}
					answer = data instanceof Raw ? GSON.toJson(((Raw) data).body)
							: envelope("0", "成功", data);
				}
			} catch (ApiError e) {
				answer = envelope(e.code, e.getMessage(), "");
			} catch (RuntimeException e) {
				e.printStackTrace();
				answer = envelope("-1", "服务器错误: " + e, "");
			}
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}

	/** A file answer (Raw of a byte[]): the bytes as they are. */
	private static void sendBytes(HttpExchange exchange, byte[] bytes, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static String envelope(String code, String msg, Object data) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("msgCode", code);
		map.put("msg", msg);
		map.put("data", data == null ? "" : data);
		return GSON.toJson(map);
	}

	/** A call: its query and form parameters and, for a JSON post, its body. */
	public static class Request {
		private final Map<String, String> params = new HashMap<String, String>();
		private JsonElement body;
		private byte[] raw;
		private String contentType;
		private String host;

		Request(HttpExchange exchange) throws IOException {
			host = exchange.getRequestHeaders().getFirst("Host");
			parse(exchange.getRequestURI().getRawQuery());
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0;) {
				buffer.write(chunk, 0, n);
			}
			raw = buffer.toByteArray();
			String text = new String(raw, StandardCharsets.UTF_8).trim();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			contentType = type;
			if (type != null && type.startsWith("multipart/")) {
				// 文件上传：各部分由端点自己从 raw() 读出
			} else if (text.startsWith("{") || text.startsWith("[")) {
				body = JsonParser.parseString(text);
			} else if (type == null || type.contains("form")) {
				parse(text);
			}
		}

		private void parse(String query) throws IOException {
			if (query == null || query.isEmpty()) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				params.put(key, value);
			}
		}

		/** A parameter, or null when it was not sent. */
		public String param(String name) {
			return params.get(name);
		}

		/** A parameter that must be sent and not be empty. */
		public String require(String name) throws ApiError {
			String value = params.get(name);
			if (value == null || value.trim().isEmpty()) {
				throw new ApiError("-2", "缺少参数: " + name);
			}
			return value;
		}

		/** The body as it was sent (e.g. a multipart upload). */
		public byte[] raw() {
			return raw;
		}

		/** The Content-Type header, or null. */
		public String contentType() {
			return contentType;
		}

		/** The Host header ("host:port") the call was sent to, or null. */
		public String host() {
			return host;
		}

		/** The JSON body of a post, or an empty object. */
		public JsonObject body() {
			return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
		}
	}
}
