/*
 * A small working stand-in for the coach web API, in memory, for tests and local runs: not the
 * real server. It is written from what the app's client (com.lanberix.coach.api.JSONParser and
 * API) sends and reads, and serves the calls under <hostUrl()>v1/ on 127.0.0.1.
 */
package coachserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CoachServer {

	public static class User {
		public final String email;
		public String token;
		public String fullName, avatar, fbId;
		public final Map<Integer, Exercise> exercises = Collections.synchronizedMap(new TreeMap<>());

		User(String email) { this.email = email; }
	}

	public static class Exercise {
		public final int id;
		public int level;
		public boolean active;
		public final List<Entry> workflow = Collections.synchronizedList(new ArrayList<>());

		Exercise(int id) { this.id = id; }
	}

	public static class Entry {
		public final int amount;
		public final long date;
		public final int actionId;
		public final int hp;

		Entry(int amount, long date, int actionId, int hp) {
			this.amount = amount; this.date = date; this.actionId = actionId; this.hp = hp;
		}
	}

	private static final String BASE = "/api/v1/";
	private static final Pattern EXERCISE_ID = Pattern.compile("exercise/(-?\\d+)");
	private static final Pattern EXERCISES_SINCE = Pattern.compile("exercises(?:/(-?\\d+))?");

	private final HttpServer http;
	private final ExecutorService executor;
	private final Map<String, User> users = new HashMap<>();        // by email
	private final Map<String, User> tokens = new HashMap<>();       // user token -> user
	private final Map<String, String> devices = new HashMap<>();    // device id -> device token

	private CoachServer(HttpServer http, ExecutorService executor) {
		this.http = http;
		this.executor = executor;
	}

	/** Starts on 127.0.0.1; port 0 takes any free port. */
	public static CoachServer start(int port) {
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ExecutorService executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "coach-server");
			t.setDaemon(true);
			return t;
		});
		CoachServer server = new CoachServer(http, executor);
		http.createContext("/", server::handle);
		http.setExecutor(executor);
		http.start();
		return server;
	}

	public int port() { return http.getAddress().getPort(); }

	public String hostUrl() { return "http://127.0.0.1:" + port() + "/api/"; }

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	// ---- state, for tests to check what the app sent ----

	public synchronized User user(String email) { return users.get(email); }

	public synchronized Set<String> deviceIds() { return new LinkedHashSet<>(devices.keySet()); }

	/** Makes the user's current tokens unknown, so the next call with them gets 401. */
	public synchronized void expireTokens(String email) {
		User u = users.get(email);
		if (u == null) return;
		tokens.values().removeIf(owner -> owner == u);
		u.token = null;
	}

	// ---- the calls ----

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			reply = route(ex);
		} catch (JSONException | IllegalArgumentException e) {
			reply = new Reply(400, json("error", "bad request"));
		} catch (RuntimeException e) {
			reply = new Reply(500, json("error", String.valueOf(e)));
		}
		byte[] body = reply.body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(reply.status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private Reply route(HttpExchange ex) throws IOException, JSONException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		if (!path.startsWith(BASE)) return notFound();
		String call = path.substring(BASE.length());
		if (call.endsWith("/")) call = call.substring(0, call.length() - 1);

		if (call.equals("register") && method.equals("POST")) return register(readObject(ex));
		if (call.equals("device") && method.equals("POST")) return device(readObject(ex));
		if (call.equals("auth") && method.equals("POST")) return auth(readObject(ex));

		Matcher exerciseId = EXERCISE_ID.matcher(call);
		Matcher since = EXERCISES_SINCE.matcher(call);
		String resource;
		if (call.equals("user") || call.equals("exercise")) resource = call;
		else if (exerciseId.matches()) resource = "exercise/{id}";
		else if (since.matches()) resource = "exercises";
		else return notFound();

		User u = userByToken(ex.getRequestHeaders().getFirst("X-User-Token"));
		if (u == null) return new Reply(401, json("error", "unauthorized"));

		switch (method + " " + resource) {
			case "GET user":
				return getUser(u);
			case "PUT user":
				return putUser(u, readObject(ex));
			case "POST exercise":
			case "POST exercises":
				return postExercises(u, readData(ex));
			case "DELETE exercise/{id}":
				deleteExercise(u, Integer.parseInt(exerciseId.group(1)));
				return new Reply(200, json());
			case "GET exercises":
				return getExercises(u, since.group(1) == null ? 0 : Long.parseLong(since.group(1)));
			default:
				return notFound();
		}
	}

	private synchronized Reply register(JSONObject data) {
		String email = data.optString("email", "");
		if (email.isEmpty()) return new Reply(400, json("error", "email missing"));
		User u = users.get(email);
		int status = 409;
		if (u == null) {
			u = new User(email);
			users.put(email, u);
			status = 200;
		}
		if (u.token == null) u.token = newToken(u);
		return new Reply(status, json("data", json("token", u.token)));
	}

	private synchronized Reply device(JSONObject data) {
		String deviceId = data.optString("deviceId", "");
		if (deviceId.isEmpty()) return new Reply(400, json("error", "deviceId missing"));
		String token = devices.get(deviceId);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			devices.put(deviceId, token);
		}
		return new Reply(200, json("data", json("token", token)));
	}

	private synchronized Reply auth(JSONObject data) {
		User u = users.get(data.optString("email", ""));
		if (u == null) return new Reply(404, json("data", json()));
		tokens.values().removeIf(owner -> owner == u);
		u.token = newToken(u);
		return new Reply(200, json("data", json("token", u.token)));
	}

	private synchronized Reply getUser(User u) {
		return new Reply(200, json("data", userJson(u)));
	}

	private synchronized Reply putUser(User u, JSONObject data) {
		if (data.has("fullName")) u.fullName = data.optString("fullName");
		if (data.has("avatar")) u.avatar = data.optString("avatar");
		if (data.has("fbId")) u.fbId = data.optString("fbId");
		return new Reply(200, json("data", userJson(u)));
	}

	/** The body is one exercise object (POST exercise) or an array of them (POST exercises). */
	private synchronized Reply postExercises(User u, Object data) throws JSONException {
		JSONArray items = data instanceof JSONArray ? (JSONArray) data : new JSONArray().put(data);
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			// The client leaves out fields equal to 0, so absent means 0.
			Exercise e = u.exercises.computeIfAbsent(item.optInt("exerciseId", 0), Exercise::new);
			e.level = item.optInt("level", 0);
			e.active = true;
			e.workflow.add(new Entry(item.optInt("amount", 0), item.optLong("date", 0),
					item.optInt("actionId", 0), item.optInt("hp", 0)));
		}
		return new Reply(200, json("time", now()));
	}

	private synchronized void deleteExercise(User u, int id) {
		Exercise e = u.exercises.get(id);
		if (e != null) e.active = false;
	}

	private synchronized Reply getExercises(User u, long since) {
		JSONArray list = new JSONArray();
		for (Exercise e : u.exercises.values()) {
			JSONArray workflow = new JSONArray();
			for (Entry w : e.workflow) {
				if (w.date > since) {
					workflow.put(json("amount", w.amount, "date", w.date, "actionId", w.actionId));
				}
			}
			if (since != 0 && workflow.length() == 0) continue;
			list.put(json("exercise_id", e.id, "level", e.level, "isActive", e.active,
					"workflow", workflow));
		}
		return new Reply(200, json("time", now(), "data", list));
	}

	// ---- helpers ----

	private synchronized User userByToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	private String newToken(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		return token;
	}

	/** The keys API.getUser reads. */
	private static JSONObject userJson(User u) {
		return json("code", 200, "email", u.email, "avatar", orEmpty(u.avatar),
				"fullName", orEmpty(u.fullName), "lat", 0, "lng", 0, "country", "", "city", "");
	}

	/** A JSON object of the given keys and values, in that order. */
	private static JSONObject json(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				o.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) { // only for NaN or infinite numbers, which are never put
			throw new IllegalStateException(e);
		}
		return o;
	}

	private static Reply notFound() { return new Reply(404, json("error", "not found")); }

	private static String orEmpty(String s) { return s == null ? "" : s; }

	private static long now() { return System.currentTimeMillis() / 1000; }

	/**
	 * The "data" field of the request, parsed as JSON (an object or an array). Multipart bodies
	 * carry it as the part named "data"; form bodies as the url-encoded field data=.
	 */
	private static Object readData(HttpExchange ex) throws IOException, JSONException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String text;
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			text = multipartField(body, type, "data");
		} else {
			text = null;
			for (String field : new String(body, StandardCharsets.UTF_8).split("&")) {
				if (field.startsWith("data=")) {
					text = URLDecoder.decode(field.substring("data=".length()), "UTF-8");
				}
			}
			if (text == null) throw new IllegalArgumentException("no data field");
		}
		Object value = new JSONTokener(text).nextValue();
		if (!(value instanceof JSONObject || value instanceof JSONArray)) {
			throw new IllegalArgumentException("data is not a JSON object or array");
		}
		return value;
	}

	private static JSONObject readObject(HttpExchange ex) throws IOException, JSONException {
		Object data = readData(ex);
		if (!(data instanceof JSONObject)) throw new IllegalArgumentException("data is not an object");
		return (JSONObject) data;
	}

	/** The body of the multipart part with the given name, read as UTF-8. */
	private static String multipartField(byte[] body, String contentType, String name) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (!m.find()) throw new IllegalArgumentException("no boundary");
		Pattern named = Pattern.compile(
				"(?i)content-disposition:.*\\bname=\"?" + Pattern.quote(name) + "\"?(;|\\s|$)");
		// ISO-8859-1 maps bytes to chars one to one, so the text can be cut and turned back.
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + m.group(1)))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) continue;
			if (!named.matcher(part.substring(0, split)).find()) continue;
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			return new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		}
		throw new IllegalArgumentException("no part named " + name);
	}

	private record Reply(int status, JSONObject body) {}
}
