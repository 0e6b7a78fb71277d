package com.bribetia.vpgame.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Server addresses and the two request helpers. The base comes from the system property
 * vpgame.host (default this machine, port 8080). Both helpers return the reply body, or null
 * when the request fails or the reply is not 200.
 */
public class HttpUtil {
	private static final String BASE = System.getProperty("vpgame.host", "http://127.0.0.1:8080/");
	public static String Host = BASE + "api/";
	public static String ImaUrl = BASE + "img/";
	public static String Url = BASE + "update/";

	/** UTF-8 form POST. */
	public static String doPost(String url, List<NameValuePair> params) {
		return request(url, URLEncodedUtils.format(params, "UTF-8"));
	}

	public static String getRequest(String url) {
		return request(url, null);
	}

	private static String request(String url, String form) {
		try {
			// text such as a search keyword goes into the path as it is typed: send it as UTF-8 escapes
			StringBuilder ascii = new StringBuilder();
			for (char c : url.toCharArray()) {
				ascii.append(c > 127 ? URLEncoder.encode(String.valueOf(c), "UTF-8") : String.valueOf(c));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(ascii.toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.getOutputStream().write(form.getBytes("UTF-8"));
			}
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
