// Stand-in for the VPGame app's backend, which cannot be had: a small HTTP server on the JDK's
// com.sun.net.httpserver. It serves base + "api/<path>" (Store), base + "img/crop/WxH/<path>"
// (a placeholder PNG, or an uploaded avatar), base + "update/interface.aspx?..." and the package
// download base + "update/vpgame.apk". Start: java -cp <classes>:<android-all jar> stubserver.ApiServer [port]
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ApiServer {
	static final Charset UTF8 = Charset.forName("UTF-8"), LATIN1 = Charset.forName("ISO-8859-1");
	private final HttpServer http;
	private final Store store;
	private final byte[] png, apk;

	private ApiServer(int port) throws Exception {
		store = new Store(new String(read(ApiServer.class.getResourceAsStream("/stubserver/data.json")), UTF8));
		png = png(64, 64, 0x9AA5B1);
		apk = new byte[256 * 1024];
		for (int i = 0; i < apk.length; i++) apk[i] = (byte) "VPGAME STAND-IN PACKAGE\n".charAt(i % 24);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the stand-in on the port (0 = a free port). */
	public static ApiServer start(int port) {
		try {
			return new ApiServer(port);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public int port() { return http.getAddress().getPort(); }

	public void stop() { http.stop(0); }

	/** The newest app version the update check offers (data.json "version"); tests set the app's own to say "no newer version". */
	public void setLatestVersion(String v) { synchronized (store) { Store.put(store.cfg, "version", v); } }

	/** For tests: a table of the stand-in's state as JSON, e.g. "tickets". */
	public String rows(String table) { synchronized (store) { return Store.arr(store.t(table)).toString(); } }

	public static void main(String[] args) {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("VPGame stand-in server on http://127.0.0.1:" + s.port() + "/");
	}

	private void handle(HttpExchange x) {
		try {
			String path = fix(x.getRequestURI().getRawPath()).replaceFirst("^/+", "");
			Map<String, String> p = new HashMap<>();
			form(fix(x.getRequestURI().getRawQuery()), p);
			byte[] body = read(x.getRequestBody()), file = null;
			String ct = x.getRequestHeaders().getFirst("Content-Type"), host = x.getRequestHeaders().getFirst("Host");
			if (ct != null && ct.startsWith("multipart/")) file = multipart(body, ct, p);
			else form(new String(body, UTF8), p);
			String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
			p.put("_base", base);
			if (path.startsWith("img/")) {
				byte[] b;
				synchronized (store) { b = store.uploads.get(path.replaceFirst("^img/(crop/[^/]*/)?", "")); }
				send(x, 200, b != null ? "image/jpeg" : "image/png", b != null ? b : png);
			} else if (path.equals("update/interface.aspx")) {
				String v;
				synchronized (store) { v = Store.s(store.cfg, "version"); }
				String st = newer(v, p.containsKey("appversion") ? p.get("appversion") : "") ? "1" : "0";
				json(x, Store.o("status", st, "version", v, "url", base + "update/vpgame.apk").toString());
			} else if (path.startsWith("update/")) {
				send(x, 200, "application/vnd.android.package-archive", apk);
			} else if (path.startsWith("api/")) {
				String[] seg = path.substring(4).split("/", -1);
				for (int i = 2; i + 1 < seg.length; i += 2) p.put(dec(seg[i]), dec(seg[i + 1]));
				Object r;
				synchronized (store) { r = store.call(seg[0] + "/" + (seg.length > 1 ? seg[1] : ""), p, file); }
				if (r instanceof String) send(x, 200, "text/html; charset=utf-8", ((String) r).getBytes(UTF8));
				else if (r != null) json(x, r.toString());
				else send(x, 404, "application/json; charset=utf-8", "{\"status\":\"404\",\"message\":\"无此接口\"}".getBytes(UTF8));
			} else send(x, 404, "text/plain", "not found".getBytes(UTF8));
		} catch (Exception e) {
			e.printStackTrace();
			try { send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF8)); } catch (Exception ignored) { }
		}
	}

	private static void json(HttpExchange x, String s) throws Exception { send(x, 200, "application/json; charset=utf-8", s.getBytes(UTF8)); }

	private static void send(HttpExchange x, int code, String type, byte[] b) throws Exception {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length);
		OutputStream o = x.getResponseBody();
		o.write(b);
		o.close();
	}

	// true when the stand-in's version v is newer than the app's version a (dotted numbers)
	static boolean newer(String v, String a) {
		String[] x = v.trim().split("\\."), y = a.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Store.num(i < x.length ? x[i] : "0") - Store.num(i < y.length ? y[i] : "0");
			if (d != 0) return d > 0;
		}
		return false;
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int k; (k = in.read(buf)) > 0;) b.write(buf, 0, k);
		in.close();
		return b.toByteArray();
	}

	// a URL whose UTF-8 bytes arrived unencoded reads as Latin-1 here: turn it back
	static String fix(String s) {
		if (s == null) return "";
		boolean hi = false;
		for (char c : s.toCharArray()) { if (c > 0xff) return s; hi |= c > 0x7f; }
		return hi ? new String(s.getBytes(LATIN1), UTF8) : s;
	}

	static String dec(String s) {
		try { return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"); } catch (Exception e) { return s; }
	}

	// a field sent twice keeps its first value, as a servlet's getParameter does
	static void form(String s, Map<String, String> p) throws Exception {
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) p.putIfAbsent(URLDecoder.decode(kv.substring(0, e), "UTF-8").trim(), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
	}

	// multipart/form-data: text parts go to p, the file part's bytes are returned
	static byte[] multipart(byte[] body, String ct, Map<String, String> p) {
		String s = new String(body, LATIN1), d = "--" + ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
		Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
		byte[] file = null;
		for (int i = s.indexOf(d); i >= 0;) {
			int h = s.indexOf("\r\n\r\n", i), next = h < 0 ? -1 : s.indexOf("\r\n" + d, h);
			if (next < 0) break;
			String head = s.substring(i, h);
			byte[] v = Arrays.copyOfRange(body, h + 4, next);
			Matcher m = name.matcher(head);
			if (head.contains("filename=")) file = v;
			else if (m.find()) p.put(m.group(1), new String(v, UTF8));
			i = next + 2;
		}
		return file;
	}

	// one solid-colour RGB PNG
	static byte[] png(int w, int h, int rgb) throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int i = 0; i < w; i++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
		}
		DeflaterOutputStream d = new DeflaterOutputStream(z);
		d.write(raw.toByteArray());
		d.close();
		out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(ihdr);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[] {8, 2, 0, 0, 0});
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		DataOutputStream o = new DataOutputStream(out);
		byte[] t = type.getBytes(LATIN1);
		CRC32 c = new CRC32();
		c.update(t);
		c.update(data);
		o.writeInt(data.length);
		o.write(t);
		o.write(data);
		o.writeInt((int) c.getValue());
	}
}
