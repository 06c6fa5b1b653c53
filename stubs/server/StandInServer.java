/*
 * Stand-in for the app's backend server, which can't be had here. It answers the requests the
 * app makes (Handler1.ashx, OnlineCheckHandler.ashx, Register.ashx, the media and image files,
 * and the push server) from catalogue.txt beside this file. Only the JDK is used.
 *
 * Run alone:   java stubs/server/StandInServer.java [port]     (port 9005 by default)
 * In-process:  StandInServer s = StandInServer.start(port); ... s.stop();
 *   start(0) picks a free port; port() and baseUrl() tell which.
 *   If the port is already held by another copy of this server (e.g. one started from another
 *   class loader), start does not throw: it returns a handle to that copy (isHandle() is true,
 *   its stop() leaves that copy running). Any other holder of the port makes start throw
 *   UncheckedIOException, as does a missing catalogue. start(p) again in the same class loader
 *   returns the server already running there.
 *
 * Request log: StandInServer.requests() returns a snapshot (List<String>) of every request
 * received, in order, each as the raw path plus "?" and the raw query when there is one, e.g.
 * "/Handler1.ashx?mobile=&category=1". For a POST with a form body (the push server) the body
 * stands in for the query: "/push_server?c=rs&ai=dev1&sid=5&dt=ad". clearRequests() empties it.
 * When start() returned a handle, both go to the running copy over HTTP (GET /__requests, which
 * answers the log one entry a line, and GET /__requests?clear), so any class loader sees one log.
 *
 * The server's folder is the system property "server.dir" (default "stubs/server", relative to
 * the working directory); files are served from its media/ and images/ folders.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
	private static final String MARK_HEADER = "X-Stand-In-Server";
	private static final String REFUSAL = "Subscription is not available here.";
	private static final List<String> LOG = new CopyOnWriteArrayList<>();
	private static StandInServer current;

	private HttpServer http;                // null for a handle to a copy running elsewhere
	private ExecutorService pool;
	private int port;
	private final Path dir;
	// catalogue records: each a String[] of the fields after the record kind
	private final List<String[]> categories = new ArrayList<>(), albums = new ArrayList<>(),
			songs = new ArrayList<>(), banners = new ArrayList<>();
	// push stand-in: device id -> client key, device id -> station ids in the order added
	private final Map<String, String> deviceKeys = new HashMap<>();
	private final Map<String, LinkedHashSet<String>> stations = new HashMap<>();

	private StandInServer(int port, Path dir) {
		this.port = port;  // for a server bound to port 0, set again once bound
		this.dir = dir;
	}

	public static void main(String[] args) {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 9005);
		System.out.println((s.isHandle() ? "Already running at " : "Stand-in server at ") + s.baseUrl());
	}

	public static synchronized StandInServer start(int port) {
		if (current != null && current.http != null && (port == 0 || port == current.port)) return current;
		Path dir = Paths.get(System.getProperty("server.dir", "stubs/server"));
		try {
			StandInServer s = new StandInServer(port, dir);
			s.loadCatalogue();  // before binding, so a bad catalogue leaves the port free
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			s.port = http.getAddress().getPort();
			s.pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in-server");
				t.setDaemon(true);
				return t;
			});
			http.createContext("/", s::handle);
			http.setExecutor(s.pool);
			http.start();
			s.http = http;
			return current = s;
		} catch (BindException e) {
			if (!isStandIn(port)) throw new UncheckedIOException("port " + port + " is taken", e);
			return current = new StandInServer(port, dir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
		}
		synchronized (StandInServer.class) {
			if (current == this) current = null;
		}
	}

	public int port() { return port; }

	public String baseUrl() { return "http://127.0.0.1:" + port; }

	/** True when this object only points at a copy of the server started elsewhere. */
	public boolean isHandle() { return http == null; }

	public static List<String> requests() {
		StandInServer s = handleInUse();
		if (s == null) return new ArrayList<>(LOG);
		String body = fetch(s.port, "/__requests");
		return body == null || body.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(body.split("\n")));
	}

	public static void clearRequests() {
		StandInServer s = handleInUse();
		if (s == null) LOG.clear();
		else fetch(s.port, "/__requests?clear");
	}

	private static synchronized StandInServer handleInUse() {
		return current != null && current.http == null ? current : null;
	}

	private static boolean isStandIn(int port) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/__requests?ping").openConnection();
			c.setConnectTimeout(2000);
			c.setReadTimeout(2000);
			boolean ours = c.getResponseCode() == 200 && c.getHeaderField(MARK_HEADER) != null;
			c.disconnect();
			return ours;
		} catch (IOException e) {
			return false;
		}
	}

	private static String fetch(int port, String path) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void loadCatalogue() throws IOException {
		Path file = dir.resolve("catalogue.txt");
		if (!Files.isRegularFile(file))
			throw new IOException("no catalogue at " + file.toAbsolutePath() + " (set -Dserver.dir)");
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
			String[] rest = Arrays.copyOfRange(f, 1, f.length);
			switch (f[0]) {
				case "category": categories.add(rest); break;  // id title subtitle icon
				case "album": albums.add(rest); break;          // id category title icon preview
				case "song": songs.add(rest); break;            // id album title media size duration
				case "banner": banners.add(rest); break;        // n path link
				default: throw new IOException("unknown record in catalogue: " + line);
			}
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				if (!body.isEmpty()) query = query == null ? body : query + "&" + body;
			}
			if (path.equals("/__requests")) {
				if ("clear".equals(query)) LOG.clear();
				ex.getResponseHeaders().set(MARK_HEADER, "1");
				send(ex, 200, "text/plain; charset=utf-8", String.join("\n", LOG));
				return;
			}
			LOG.add(query == null ? path : path + "?" + query);
			Map<String, String> q = parseQuery(query);
			String lower = path.toLowerCase(Locale.ROOT);
			if (lower.equals("/handler1.ashx")) {
				String xml = catalogueAnswer(q);
				if (xml == null) send(ex, 404, "text/plain; charset=utf-8", "no such song");
				else send(ex, 200, "text/xml; charset=utf-8", xml);
			} else if (lower.equals("/onlinecheckhandler.ashx") || lower.equals("/register.ashx")) {
				// The refusal is active -1, the value the app reads as refused or lapsed. mobile and
				// operatormessage come first: Common.setBalance keeps its "active" counter after
				// <active>, so text following it would be parsed as the status.
				send(ex, 200, "text/xml; charset=utf-8", "<userdetail>" + el("mobile", q.getOrDefault("mobile", ""))
						+ el("operatormessage", REFUSAL) + el("balance", "0") + el("active", "-1") + "</userdetail>");
			} else if (path.equals("/push_server")) {
				push(ex, q);
			} else if (path.startsWith("/media/") || path.startsWith("/images/")) {
				sendFile(ex, path);
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found");
			}
		} finally {
			ex.close();
		}
	}

	/** The Handler1.ashx answers; null when the song asked for with file= is unknown. */
	private String catalogueAnswer(Map<String, String> q) {
		StringBuilder sb = new StringBuilder();
		if (q.containsKey("file")) {
			String[] s = find(songs, q.get("file"));
			if (s == null) return null;
			String[] a = find(albums, s[1]);
			String[] c = a == null ? null : find(categories, a[1]);
			// Unlike the lists, the details are escaped: the clients' detail parsers (setSongdetails
			// and its twins) do not turn & into &amp; first, so a raw & would stop them.
			return "<userdetail>" + el("title", esc(s[2])) + el("album", esc(a == null ? "" : a[2]))
					+ el("category", esc(c == null ? "" : c[1])) + el("filesize", s[4]) + el("duration", s[5]) + "</userdetail>";
		}
		String root;
		if (q.containsKey("category")) {
			root = "subcategories";
			for (String[] a : albums) {
				if (!a[1].equals(q.get("category"))) continue;
				List<String> titles = new ArrayList<>();
				for (String[] s : songs) if (s[1].equals(a[0])) titles.add(s[2]);
				sb.append("<subcategory>").append(el("id", a[0])).append(el("title", a[2])).append(el("icon", a[3]))
						.append(el("previewicon", a[4])).append(el("allsongs", String.join(", ", titles))).append("</subcategory>");
			}
		} else if (q.containsKey("subcategory")) {
			root = "files";
			for (String[] s : songs)
				if (s[1].equals(q.get("subcategory")))
					sb.append("<file>").append(el("id", s[0])).append(el("title", s[2])).append(el("url", s[3])).append("</file>");
		} else if (q.containsKey("title")) {
			root = "songs";
			String t = q.get("title").toLowerCase(Locale.ROOT);
			for (String[] s : songs) {
				if (!s[2].toLowerCase(Locale.ROOT).contains(t)) continue;
				String[] a = find(albums, s[1]);
				sb.append("<song>").append(el("id", s[0])).append(el("title", s[2])).append(el("icon", a == null ? "" : a[3]))
						.append(el("fileURL", s[3])).append(el("album", a == null ? "" : a[2])).append("</song>");
			}
		} else {
			root = "categories";
			for (String[] c : categories)
				sb.append("<category>").append(el("id", c[0])).append(el("title", c[1])).append(el("subtitle", c[2]))
						.append(el("icon", c[3])).append("</category>");
		}
		for (String[] b : banners) sb.append(el("bannerpath" + b[0], b[1]));
		for (String[] b : banners) sb.append(el("bannerurl" + b[0], b[2]));
		return "<" + root + ">" + sb + "</" + root + ">";
	}

	private void push(HttpExchange ex, Map<String, String> q) throws IOException {
		String c = q.getOrDefault("c", ""), device = q.getOrDefault("ai", ""), sid = q.get("sid");
		List<String> ids;
		synchronized (stations) {
			LinkedHashSet<String> set = stations.computeIfAbsent(device, k -> new LinkedHashSet<>());
			switch (c) {
				case "sdi":
					deviceKeys.put(device, q.getOrDefault("ck", ""));
					send(ex, 200, "text/plain; charset=utf-8", "OK");
					return;
				case "rs": if (sid != null) set.add(sid); break;
				case "us": if (sid != null) set.remove(sid); break;
				case "grs": break;
				default:
					send(ex, 400, "text/plain; charset=utf-8", "unknown command");
					return;
			}
			ids = new ArrayList<>(set);
		}
		StringBuilder json = new StringBuilder("[");
		for (String id : ids) {
			if (json.length() > 1) json.append(',');
			json.append('"').append(id.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		send(ex, 200, "application/json; charset=utf-8", json.append(']').toString());
	}

	private void sendFile(HttpExchange ex, String path) throws IOException {
		String name = path.substring(path.indexOf('/', 1) + 1);
		Path file = dir.resolve(path.substring(1, path.indexOf('/', 1))).resolve(name);
		if (!name.matches("[A-Za-z0-9._-]+") || name.startsWith(".") || !Files.isRegularFile(file)) {
			send(ex, 404, "text/plain; charset=utf-8", "not found");
			return;
		}
		byte[] data = Files.readAllBytes(file);
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
		send(ex, 200, type, data);
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		send(ex, status, null, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		if (type != null) ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(status, -1);
			return;
		}
		// a length of 0 would mean "chunked" to HttpServer; -1 means no body
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> q = new HashMap<>();
		if (query == null) return q;
		for (String part : query.split("&")) {
			if (part.isEmpty()) continue;
			int eq = part.indexOf('=');
			String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
			try {
				q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				q.putIfAbsent(k, v);  // a malformed % escape: keep the raw text
			}
		}
		return q;
	}

	private static String[] find(List<String[]> records, String id) {
		for (String[] r : records) if (r[0].equals(id)) return r;
		return null;
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** An element with its text written raw (no &amp;): the list parsers escape & themselves. */
	private static String el(String name, String text) {
		return "<" + name + ">" + text + "</" + name + ">";
	}
}
