// Stands in for the app's bus server (203.0.113.10/bus) and business server (203.0.113.1/.10:8080), reached only as an HTTP proxy on 127.0.0.1; never forwards.
package com.dratetec.stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Sends every request through one handler, which reads the query and form parameters and then,
 * under a lock, passes image paths to png, port-80 /bus/ paths to BusServer and port-8080 client
 * .json paths to BusinessServer. The handler turns a byte array answer into PNG, a String into
 * HTML and any other answer into JSON. An unknown host gives 502, a path with no answer gives 404
 * and an exception gives 500. now() reads a clock that setClock or the stubs.clock property can
 * fix, so code expiry and weather can be tested at a chosen time. log writes to the file only
 * after start has set its path, and before that it only prints.
 */
public class ReplacementServer implements HttpHandler {
	static final String CLIENT = "/project/interfaces/Interface4Client/";
	static final TimeZone ZONE = TimeZone.getTimeZone(BusData.get().root.optString("timezone", "Asia/Shanghai"));
	private static volatile Long clock = parseClock(System.getProperty("stubs.clock"));
	private static HttpServer server;
	private static String logPath;

	private final BusServer bus = new BusServer();
	private final BusinessServer business = new BusinessServer();

	public static void main(String[] args) throws Exception {
		int port = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubs.port", "8899")));
		log("listening on 127.0.0.1:" + port + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port
				+ "); log with SMS codes: stdout and " + logPath);
	}

	public static synchronized int start(int port) throws Exception {
		if (server == null) {
			logPath = System.getProperty("stubs.log", System.getProperty("java.io.tmpdir") + "/replacement-server.log");
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", new ReplacementServer());
			server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "replacement-server");
					t.setDaemon(true);
					return t;
				}
			}));
			server.start();
		}
		return server.getAddress().getPort();
	}

	/** Fixes the server's clock at the given time (ms), or lets it run with the system clock when null. */
	public static void setClock(Long millis) {
		clock = millis;
	}

	static long now() {
		Long c = clock;
		return c != null ? c : System.currentTimeMillis();
	}

	static Long parseClock(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			return Long.valueOf(text);
		} catch (NumberFormatException e) {
			SimpleDateFormat f = new SimpleDateFormat(text.length() > 16 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd'T'HH:mm");
			f.setTimeZone(ZONE);
			try {
				return f.parse(text).getTime();
			} catch (Exception e2) {
				throw new IllegalArgumentException("clock: " + text);
			}
		}
	}

	static String format(String pattern, long millis) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(ZONE);
		return f.format(new Date(millis));
	}

	static synchronized void log(String line) {
		String text = format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + " [server] " + line;
		System.out.println(text);
		try {
			OutputStream out = new FileOutputStream(logPath, true);
			out.write((text + "\n").getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
		}
	}

	static JSONObject extra() {
		return BusinessServer.DATA;
	}

	public void handle(HttpExchange ex) {
		int code = 404;
		String type = "text/plain; charset=UTF-8";
		byte[] body;
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			String path = uri.getPath() == null ? "" : uri.getPath();
			Map<String, String> p = new HashMap<String, String>();
			parseForm(uri.getRawQuery(), p);
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				raw.write(buf, 0, n);
			}
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if (ctype == null || ctype.contains("x-www-form-urlencoded")) {
				parseForm(new String(raw.toByteArray(), "UTF-8"), p);
			}
			int port = uri.getPort() == -1 ? 80 : uri.getPort();
			Object answer = null;
			synchronized (this) {
				if (!"203.0.113.10".equals(host) && !"203.0.113.1".equals(host)) {
					code = 502;
				} else if (path.matches("(/[A-Za-z]+)?/img/[A-Za-z0-9_]+\\.png")) {
					answer = png(path);
				} else if (port == 80 && path.startsWith("/bus/")) {
					answer = bus.answer(ex.getRequestMethod(), path, p);
				} else if (port == 8080 && path.matches("/(cdwBusinessServer|businessServer|appBusinessServer)" + CLIENT + "[A-Za-z0-9]+\\.json")) {
					answer = business.answer(path.substring(path.lastIndexOf('/') + 1), p);
				}
			}
			if (answer instanceof byte[]) {
				code = 200;
				type = "image/png";
				body = (byte[]) answer;
			} else if (answer instanceof String) {
				code = 200;
				type = "text/html; charset=UTF-8";
				body = ((String) answer).getBytes("UTF-8");
			} else if (answer != null) {
				code = 200;
				type = "application/json; charset=UTF-8";
				body = answer.toString().getBytes("UTF-8");
			} else {
				body = (code == 502 ? "not served here, and never forwarded: " : "no such request: ").concat(uri.toString()).getBytes("UTF-8");
			}
			log(ex.getRequestMethod() + " " + uri + (p.isEmpty() ? "" : " " + p) + " -> " + code
					+ (type.startsWith("application/json") ? " " + new String(body, "UTF-8") : ""));
		} catch (Exception e) {
			code = 500;
			body = String.valueOf(e).getBytes();
			log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> 500 " + e);
		}
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			log("reply failed: " + e);
		}
	}

	private static void parseForm(String text, Map<String, String> into) throws Exception {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.length() > 0) {
				into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** A small picture for the image URLs the data names, coloured by its name. */
	private static byte[] png(String path) throws Exception {
		String hash = BusData.md5(path.substring(path.lastIndexOf('/') + 1));
		BufferedImage img = new BufferedImage(160, 80, BufferedImage.TYPE_INT_RGB);
		Color c = new Color(Integer.parseInt(hash.substring(0, 6), 16));
		for (int y = 0; y < 80; y++) {
			for (int x = 0; x < 160; x++) {
				img.setRGB(x, y, (x / 20 + y / 20) % 2 == 0 ? c.getRGB() : c.brighter().getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
