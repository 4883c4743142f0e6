/*
 * Replacement of the app's HTTP backend, written for this app (not a copy of any published server):
 * a JDK com.sun.net.httpserver server with Jackson, data in memory (Store), seeded from seed.json.
 * This file: start/stop, routing, request parameters, sessions by cookie, the JSON envelope.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackendServer {

	public static final String BASE = "/badminton/";
	static final ObjectMapper MAPPER = new ObjectMapper();

	/** One API endpoint: gets the request, answers an envelope built with the helpers below. */
	interface Api {
		ObjectNode handle(Req req) throws Exception;
	}

	/** Thrown by a check inside a handler: the request is answered with this envelope. */
	static class Refusal extends Exception {
		final ObjectNode answer;

		Refusal(ObjectNode answer) {
			this.answer = answer;
		}
	}

	private final HttpServer http;
	private final ExecutorService executor;
	private final Store store;
	private final File imgDir;
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final WebPages pages;
	/** JSESSIONID -> user id */
	private final Map<String, Long> sessions = new HashMap<String, Long>();
	private final SecureRandom random = new SecureRandom();

	private BackendServer(int port, Store store, File imgDir) throws IOException {
		this.store = store;
		this.imgDir = imgDir;
		new AccountApi(store).register(apis);
		new CompetitionApi(store).register(apis);
		new ScoringApi(store).register(apis);
		new MiniApi(store).register(apis);
		new CircleApi(store).register(apis);
		new OtherApi(store).register(apis);
		pages = new WebPages(store);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend-http");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(executor);
		http.createContext(BASE, this::serve);
		http.start();
	}

	/** Starts on 127.0.0.1:port (0 = any free port), seeded from -Dbackend.seed or stubs/server/seed.json. */
	public static BackendServer start(int port) {
		return start(port, new File(System.getProperty("backend.seed", "stubs/server/seed.json")));
	}

	public static BackendServer start(int port, File seed) {
		try {
			Store store = Store.load(seed);
			File dir = seed.getAbsoluteFile().getParentFile();
			return new BackendServer(port, store, new File(dir, "img"));
		} catch (IOException e) {
			throw new IllegalStateException("后台启动失败: " + e.getMessage(), e);
		}
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public Store getStore() {
		return store;
	}

	/** The last SMS code issued for this phone (also printed on the console), or null. */
	public String getSmsCode(String telephone) {
		return store.smsCode(telephone);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		BackendServer server = start(port);
		System.out.println("后台已启动: http://127.0.0.1:" + server.getPort() + BASE);
	}

	// ------------------------------------------------------------------ serving

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(BASE.length());
			if (path.startsWith("api/")) {
				serveApi(ex, path.substring(4));
			} else if (path.startsWith("web/")) {
				Req req = new Req(this, ex);
				String html;
				synchronized (store) {
					html = pages.page(path.substring(4), req);
				}
				if (html == null) {
					sendNotFound(ex);
				} else {
					send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8), null);
				}
			} else if (path.startsWith("img/") && path.indexOf("..") < 0) {
				File f = new File(imgDir, path.substring(4));
				if (f.isFile()) {
					send(ex, 200, "image/png", Files.readAllBytes(f.toPath()), null);
				} else {
					sendNotFound(ex);
				}
			} else {
				sendNotFound(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
		} finally {
			ex.close();
		}
	}

	private void serveApi(HttpExchange ex, String name) throws IOException {
		Api api = apis.get(name);
		if (api == null) {
			sendNotFound(ex);
			return;
		}
		Req req = new Req(this, ex);
		ObjectNode answer;
		synchronized (store) {
			try {
				answer = api.handle(req);
			} catch (Refusal r) {
				answer = r.answer;
			} catch (NumberFormatException e) {
				answer = fail("参数错误");
			} catch (Exception e) {
				e.printStackTrace();
				answer = fail("服务器错误");
			}
		}
		byte[] body = MAPPER.writeValueAsBytes(answer);
		send(ex, 200, "application/json;charset=UTF-8", body, req.setCookie);
	}

	private static void sendNotFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8), null);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body, String cookie) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (cookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", cookie);
		}
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// ------------------------------------------------------------------ sessions

	String openSession(long userId) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xff));
		}
		String sid = sb.toString();
		sessions.put(sid, userId);
		return sid;
	}

	// ------------------------------------------------------------------ envelope

	static ObjectNode envelope(int code, String message) {
		ObjectNode n = MAPPER.createObjectNode();
		n.put("code", code);
		n.put("message", message);
		return n;
	}

	/** code 1 with an object (or number) in data; a null data is left out. */
	static ObjectNode ok(JsonNode data) {
		ObjectNode n = envelope(1, "成功");
		if (data != null) {
			n.set("data", data);
		}
		return n;
	}

	static ObjectNode ok() {
		return ok(null);
	}

	/** code 1 with a list in aaData. */
	static ObjectNode list(ArrayNode rows) {
		ObjectNode n = envelope(1, "成功");
		n.set("aaData", rows);
		return n;
	}

	static ObjectNode fail(String message) {
		return envelope(2, message);
	}

	static ObjectNode noSession() {
		return envelope(3, "session超时，请重新登陆");
	}

	static ObjectNode notFound(String message) {
		return envelope(4, message);
	}

	// ------------------------------------------------------------------ request

	/** One request: its parameters (query and form body), session user and host. */
	static class Req {
		private final BackendServer server;
		final Map<String, String> params = new HashMap<String, String>();
		final String host;
		String sessionId;
		Long userId;
		String setCookie;

		Req(BackendServer server, HttpExchange ex) throws IOException {
			this.server = server;
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h != null ? h : "127.0.0.1:" + server.getPort();
			parse(ex.getRequestURI().getRawQuery());
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
			String cookies = ex.getRequestHeaders().getFirst("Cookie");
			if (cookies != null) {
				for (String c : cookies.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
						synchronized (server.store) {
							Long uid = server.sessions.get(kv[1]);
							if (uid != null) {
								sessionId = kv[1];
								userId = uid;
							}
						}
					}
				}
			}
		}

		private void parse(String raw) throws IOException {
			if (raw == null || raw.isEmpty()) {
				return;
			}
			for (String pair : raw.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				String[] kv = pair.split("=", 2);
				String k = URLDecoder.decode(kv[0], "UTF-8");
				String v = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
				params.put(k, v);
			}
		}

		/** The parameter trimmed, or "" when absent. */
		String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v.trim();
		}

		boolean has(String key) {
			return !p(key).isEmpty();
		}

		long num(String key, long def) {
			String v = p(key);
			return v.isEmpty() ? def : Long.parseLong(v);
		}

		double dbl(String key) {
			String v = p(key);
			return v.isEmpty() ? 0 : Double.parseDouble(v);
		}

		/** The logged-in user's id; without a session the request is refused with code 3. */
		long sessionUserId() throws Refusal {
			if (userId == null) {
				throw new Refusal(noSession());
			}
			return userId;
		}

		/** The logged-in user; without a session the request is refused with code 3. */
		Store.User user() throws Refusal {
			return server.store.users.get(sessionUserId());
		}

		/** Opens a new session for the user and sends its cookie. */
		void login(long uid) {
			logout();
			sessionId = server.openSession(uid);
			userId = uid;
			setCookie = "JSESSIONID=" + sessionId + "; Path=/";
		}

		void logout() {
			if (sessionId != null) {
				server.sessions.remove(sessionId);
			}
			sessionId = null;
			userId = null;
		}

		/** Absolute URL of a stored picture: "img/x.png" is served here, keys and URLs pass as they are. */
		String img(String stored) {
			if (stored == null || stored.isEmpty()) {
				return "";
			}
			if (stored.startsWith("img/")) {
				return "http://" + host + BASE + stored;
			}
			return stored;
		}
	}
}
