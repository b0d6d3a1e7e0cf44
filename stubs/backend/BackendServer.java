// Stand-in for the app's backend: a small HTTP server on 127.0.0.1:8765 that keeps all of its state
// (users, votes, messages, moments, settings, payments, reports, uploaded images) in memory.
// This file is the HTTP side: routing, form and multipart parsing, images and static pages.
// Store.java holds the state and the work behind each endpoint.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

	public static final int PORT = 8765;

	/** Every request's work runs under this lock; the app sends requests in parallel. */
	static final Object LOCK = new Object();

	static final Map<String, byte[]> ADS = new LinkedHashMap<String, byte[]>();

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static HttpServer server;
	private static Store store = new Store();

	static {
		for (String name : new String[] { "ad1.png", "ad2.png" }) {
			try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
				ADS.put(name, in == null ? null : in.readAllBytes());
			} catch (IOException e) {
				ADS.put(name, null);
			}
		}
	}

	private BackendServer() {
	}

	/** Binds 127.0.0.1:8765 the first time it is called; later calls do nothing. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
			s.createContext("/", BackendServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend-worker");
				t.setDaemon(true);
				return t;
			}));
			// The server's dispatcher thread takes its daemon flag from the thread that starts it.
			Thread starter = new Thread(s::start, "backend-start");
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
		} catch (IOException e) {
			throw new IllegalStateException("backend cannot listen on port " + PORT, e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
	}

	/** Stops listening, as when the server cannot be reached; the data stays, and start() binds again. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Forgets every user, vote, message, moment, setting, payment, report and uploaded image. */
	public static void reset() {
		synchronized (LOCK) {
			store = new Store();
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Backend listening on http://127.0.0.1:" + PORT + "/");
		Thread.currentThread().join();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/api/")) {
				api(ex, path.substring(5));
			} else if (path.startsWith("/images/")) {
				image(ex, path.substring(8));
			} else if (path.equals("/privacy")) {
				page(ex, "Privacy Policy", "Fumble keeps your profile, pictures and messages only to show them to "
						+ "the people you match with. We do not sell your data.");
			} else if (path.equals("/terms")) {
				page(ex, "Terms and Conditions", "Be respectful, use your own pictures and be at least 18 years "
						+ "old to use Fumble.");
			} else if (path.equals("/app")) {
				page(ex, "Fumble", "Meet people near you. Get Fumble for Android.");
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			json(ex, 500, Store.failure("Server error: " + e));
		} finally {
			ex.close();
		}
	}

	private static void api(HttpExchange ex, String name) throws IOException {
		if (!Store.ENDPOINTS.contains(name)) {
			json(ex, 404, Store.failure("Unknown endpoint " + name));
			return;
		}
		if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
			json(ex, 405, Store.failure("Use POST"));
			return;
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, String> params = new HashMap<String, String>();
		Map<String, Store.Upload> files = new HashMap<String, Store.Upload>();
		form(ex.getRequestURI().getRawQuery(), params);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = type == null ? null : headerAttr(type, "boundary");
		if (type != null && type.toLowerCase().startsWith("multipart/") && boundary != null) {
			multipart(body, boundary, params, files);
		} else {
			form(new String(body, StandardCharsets.UTF_8), params);
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		Object answer;
		synchronized (LOCK) {
			answer = store.call(name, params, files, host == null ? "localhost:" + PORT : host);
		}
		json(ex, 200, answer);
	}

	private static void image(HttpExchange ex, String rest) throws IOException {
		int slash = rest.indexOf('/');
		byte[] bytes = null;
		if (slash > 0 && ("GET".equalsIgnoreCase(ex.getRequestMethod()) || "HEAD".equalsIgnoreCase(ex.getRequestMethod()))) {
			String kind = rest.substring(0, slash);
			String name = rest.substring(slash + 1);
			synchronized (LOCK) {
				if (kind.equals("ad")) {
					bytes = ADS.get(name);
				} else {
					bytes = store.image(kind, name);
				}
			}
		}
		if (bytes == null) {
			send(ex, 404, "text/plain; charset=utf-8", "No such image".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String lower = rest.toLowerCase();
		String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif"
				: lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
		send(ex, 200, type, bytes);
	}

	private static void page(HttpExchange ex, String title, String text) throws IOException {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + text + "</p></body></html>";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** Non-ASCII characters go out as \\u escapes, so the answer reads the same in any charset. */
	private static void json(HttpExchange ex, int status, Object answer) throws IOException {
		StringBuilder b = new StringBuilder();
		for (char c : GSON.toJson(answer).toCharArray()) {
			if (c < 0x80) {
				b.append(c);
			} else {
				b.append(String.format("\\u%04x", (int) c));
			}
		}
		send(ex, status, "application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : bytes.length);
		if (!head) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
	}

	private static void form(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				params.put(key, value);
			}
		}
	}

	/** Splits a multipart/form-data body at the boundary: text parts into params, file parts into files. */
	static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, Store.Upload> files) {
		byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, first, 0);
		if (pos < 0) {
			return;
		}
		pos += first.length;
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			int headStart = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
			int end = indexOf(body, headEnd, pos);
			if (headStart < 0 || end < 0) {
				return;
			}
			String head = end > headStart ? new String(body, headStart + 2, end - headStart - 2, StandardCharsets.UTF_8) : "";
			int start = end + 4;
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				return;
			}
			byte[] content = Arrays.copyOfRange(body, start, next);
			String name = headerAttr(head, "name");
			String filename = headerAttr(head, "filename");
			if (name != null) {
				if (filename != null) {
					files.put(name, new Store.Upload(filename, content));
				} else {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next + delimiter.length;
		}
	}

	private static String headerAttr(String header, String key) {
		Matcher m = Pattern.compile("(?i)(?<![\\w-])" + key + "=(?:\"([^\"]*)\"|([^;\\s]*))").matcher(header);
		if (!m.find()) {
			return null;
		}
		return m.group(1) != null ? m.group(1) : m.group(2);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
