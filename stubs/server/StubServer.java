// Stub server: a small stand-in for the app's server (/ajax/DealRequest.do) and for
// Sina Weibo's statuses/update.json, used by the tests and by the README's start.
// The SMS gateway is replaced by printing the codes on stdout ("SMS <phone> <code>").
// Run from the repository root: java stubs/server/StubServer.java <port> [dataFile]
// (dataFile defaults to stubs/server/data.txt). Prints "READY <port>" once listening.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

	static final String EMPTY = "<contents>empty</contents>";
	static final List<String[]> columns = new ArrayList<>();
	static final List<String[]> programs = new ArrayList<>();
	static final List<String[]> announcements = new ArrayList<>();

	// In-memory state; every access goes through a synchronized method.
	static final Map<String, String[]> customers = new HashMap<>(); // username -> {id, phone, email, password, name}
	static final Map<String, String> lastCode = new HashMap<>(); // phone -> last SMS code sent
	static final Map<String, Integer> findCount = new HashMap<>(); // phone -> findPassword requests
	static final List<String> weibos = new ArrayList<>();
	static int nextCustomerId = 1001;
	static final SecureRandom random = new SecureRandom();

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: java stubs/server/StubServer.java <port> [dataFile]");
			System.exit(2);
		}
		int port = Integer.parseInt(args[0]);
		loadData(Path.of(args.length > 1 ? args[1] : "stubs/server/data.txt"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ajax/DealRequest.do", StubServer::dealRequest);
		server.createContext("/2/statuses/update.json", StubServer::weiboUpdate);
		server.start();
		System.out.println("READY " + port);
		System.out.flush();
	}

	static void loadData(Path file) throws IOException {
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\t", 5);
			if (f[0].equals("column") && f.length >= 4) columns.add(f);
			else if (f[0].equals("program") && f.length >= 4) programs.add(f);
			else if (f[0].equals("announcement") && f.length >= 5) announcements.add(f);
			else System.err.println("skipping data line: " + line);
		}
	}

	// ---- /ajax/DealRequest.do ----

	static void dealRequest(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			String cls = p.getOrDefault("cls", ""), method = p.getOrDefault("method", "");
			if (cls.equals("Announcement") && method.equals("detail")) {
				announcementDetail(ex, p.get("announcementID"));
				return;
			}
			send(ex, 200, "text/xml; charset=UTF-8", handle(cls, method, p));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", "error");
		}
	}

	static synchronized String handle(String cls, String method, Map<String, String> p) {
		String user = p.getOrDefault("username", "");
		switch (cls + "." + method) {
			case "Column.list": {
				List<Map<String, String>> items = new ArrayList<>();
				for (String[] c : columns) items.add(item("columnID", c[1], "columnName", c[2], "imgURL", c[3]));
				return xml("100", items);
			}
			case "Program.list": {
				List<Map<String, String>> items = new ArrayList<>();
				for (String[] r : programs)
					if (r[2].equals(p.get("columnID"))) items.add(item("programId", r[1], "programName", r[3]));
				return xml("100", items);
			}
			case "Announcement.list": {
				List<Map<String, String>> items = new ArrayList<>();
				for (String[] a : announcements) items.add(item("announcementID", a[1], "title", a[2], "beginTime", a[3]));
				return xml("100", items);
			}
			case "Customer.resendSms":
				sendSms(user);
				return xml("100", null);
			case "Customer.checkSms":
				return xml(codeMatches(user, p.get("smsCode")) ? "100" : "300", null);
			case "Customer.completeRegister": {
				if (customers.containsKey(user)) return xml("220", null);
				String id = String.valueOf(nextCustomerId++);
				String name = p.getOrDefault("customerName", "");
				customers.put(user, new String[] { id, user, "", p.getOrDefault("password", ""), name });
				print("CUSTOMER", id, user, name);
				return xml("100", List.of(item("customerID", id)));
			}
			case "Customer.getPhoneAndEmail": {
				for (String[] c : customers.values())
					if (c[0].equals(p.get("customerID"))) return xml("100", List.of(item("phone", c[1], "email", c[2])));
				return xml("300", null);
			}
			case "Customer_findPassword.register": {
				if (!customers.containsKey(user)) return xml("300", null);
				int n = findCount.merge(user, 1, Integer::sum);
				if (n >= 4) return xml("200", null);
				sendSms(user);
				return xml("100", null);
			}
			case "Customer_findPassword.resetPassword": {
				String[] c = customers.get(user);
				if (c == null || !codeMatches(user, p.get("smsCode"))) return xml("300", null);
				c[3] = p.getOrDefault("password", "");
				print("PASSWORD", user);
				return xml("100", null);
			}
			case "CustomerShare.add":
				print("SHARE", p.get("platform"), p.get("id"), p.get("type"), p.get("customerID"), p.get("content"));
				return xml("100", null);
		}
		// These two are dispatched on cls alone; the app may send any method with them.
		if (cls.equals("Customer_register")) {
			if (customers.containsKey(user)) return xml("220", null);
			sendSms(user);
			return xml("100", null);
		}
		if (cls.equals("Feedback_add")) {
			if (p.getOrDefault("content", "").isEmpty()) return xml("300", null);
			print("FEEDBACK", p.get("type"), p.get("phone"), p.get("email"), p.get("content"));
			return xml("100", null);
		}
		return xml("400", null);
	}

	static void sendSms(String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		lastCode.put(phone, code);
		print("SMS", phone, code);
	}

	static boolean codeMatches(String phone, String smsCode) {
		String code = lastCode.get(phone);
		return code != null && code.equals(smsCode);
	}

	static synchronized void announcementDetail(HttpExchange ex, String id) throws IOException {
		for (String[] a : announcements) {
			if (!a[1].equals(id)) continue;
			String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(a[2]) + "</title></head>"
					+ "<body><h1>" + esc(a[2]) + "</h1><p>" + esc(a[3]) + "</p><p>" + esc(a[4]) + "</p></body></html>";
			send(ex, 200, "text/html; charset=UTF-8", html);
			return;
		}
		send(ex, 404, "text/plain; charset=UTF-8", "no such announcement");
	}

	// ---- /2/statuses/update.json ----

	static void weiboUpdate(HttpExchange ex) throws IOException {
		// Nothing here checks for an access token, and any status is stored and echoed back with
		// an id counted from 1. Sina Weibo's statuses/update.json instead requires an authorized
		// OAuth 2 token.
		Map<String, String> p = new HashMap<>();
		parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		String status = p.getOrDefault("status", "");
		int id;
		synchronized (StubServer.class) {
			weibos.add(status);
			id = weibos.size();
			print("WEIBO", status);
		}
		send(ex, 200, "application/json; charset=UTF-8", "{\"id\":" + id + ",\"text\":\"" + json(status) + "\"}");
	}

	// ---- helpers ----

	static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static Map<String, String> item(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	static String xml(String code, List<Map<String, String>> items) {
		StringBuilder sb = new StringBuilder("<response><header><code>").append(code).append("</code></header>");
		if (items == null || items.isEmpty()) return sb.append(EMPTY).append("</response>").toString();
		sb.append("<contents>");
		for (Map<String, String> m : items) {
			sb.append("<content>");
			for (Map.Entry<String, String> e : m.entrySet())
				sb.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append('>');
			sb.append("</content>");
		}
		return sb.append("</contents></response>").toString();
	}

	static String esc(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	static String json(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c == '\n') sb.append("\\n");
			else if (c == '\r') sb.append("\\r");
			else if (c == '\t') sb.append("\\t");
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.toString();
	}

	// Prints one event line; null becomes "" and line breaks become spaces.
	static void print(String tag, String... values) {
		StringBuilder sb = new StringBuilder(tag);
		for (String v : values) sb.append(' ').append(v == null ? "" : v.replaceAll("[\r\n]+", " "));
		System.out.println(sb);
		System.out.flush();
	}

	static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
