/*
 * Unit tests of the common helpers and the RSA signer, run under Robolectric so the toasts and the
 * application context work: HttpUtil against a local JDK HttpServer, pinyin from CharacterParser,
 * the mobile-number check with its toast, timestamp formatting, unicode-escape conversion, and
 * SHA1withRSA signing checked against a freshly generated key pair.
 */
package com.bribetia.vpgame.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bribetia.vpgame.alipay.Keys;
import com.bribetia.vpgame.alipay.Rsa;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
	/** POST sends a UTF-8 form and GET the path; both give the body, and null when the request fails. */
	@Test
	public void httpUtilPostsAndGetsAndGivesNullOnFailure() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
			// The reply echoes method, raw path and body, so the assertions see exactly how each
			// request was encoded.
			byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath() + " " + body.toString("UTF-8")).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("name", "斧王"), new BasicNameValuePair("a", "1&2"));
			// Non-ASCII text is sent as UTF-8 percent escapes, and the & inside a value as %26, so
			// it does not split the pair.
			assertEquals("POST /echo name=%E6%96%A7%E7%8E%8B&a=1%262", HttpUtil.doPost(base + "/echo", params));
			// A GET sends no body, so the echoed reply ends with the space that comes before the
			// empty body.
			assertEquals("GET /echo/keyword/%E6%96%A7 ", HttpUtil.getRequest(base + "/echo/keyword/斧"));
			// No context matches /missing, so the server answers 404 and getRequest gives null.
			assertNull(HttpUtil.getRequest(base + "/missing"));
		} finally {
			server.stop(0);
		}
		// After stop nothing listens on that port, so the connection fails and doPost gives null.
		assertNull(HttpUtil.doPost(base + "/echo", params()));
	}

	private static List<NameValuePair> params() {
		return Arrays.<NameValuePair>asList(new BasicNameValuePair("k", "v"));
	}

	@Test
	public void characterParserGivesPinyinAndKeepsOtherText() {
		assertEquals("fuwang", CharacterParser.getInstance().getSelling("斧王"));
		// Latin letters, digits, spaces and hyphens pass through unchanged.
		assertEquals("lvse AK-47", CharacterParser.getInstance().getSelling("绿色 AK-47"));
		assertEquals("", CharacterParser.getInstance().getSelling(""));
	}

	@Test
	public void phoneCheckTellsTheUserWhenANumberIsNoMobileNumber() {
		// A valid number shows no toast.
		assertTrue(Tools.checkMobilePhone(RuntimeEnvironment.getApplication(), "13812345678"));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(Tools.checkMobilePhone(RuntimeEnvironment.getApplication(), "1381234567"));
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// Eleven digits that do not start with 1 are refused too.
		assertFalse(Tools.checkMobilePhone(RuntimeEnvironment.getApplication(), "23812345678"));
	}

	@Test
	public void timeFormatAndEscapes() {
		TimeZone zone = TimeZone.getDefault();
		// The timestamp is formatted in the default zone, so the zone is pinned to UTC+8 and
		// restored afterwards; 1433116800 is midnight UTC on that day, which is 08:00 in Shanghai.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			assertEquals("2015-06-01 08:00:00", Tools.TimestampToDataTime("1433116800"));
		} finally {
			TimeZone.setDefault(zone);
		}
		assertEquals("登录 ok \\u12", Tools.convert("\\u767b\\u5f55 ok \\u12"));
	}

	@Test
	public void rsaRefusesThePlaceholderKeyAndSignsWithARealOne() throws Exception {
		// Rsa.sign gives null for the key held in Keys.PRIVATE.
		assertNull(Rsa.sign("partner=\"x\"", Keys.PRIVATE));
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		// The private key is passed as Base64 of its PKCS#8 encoding, the form that getEncoded
		// gives for an RSA private key.
		String sign = Rsa.sign("partner=\"x\"", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
		Signature check = Signature.getInstance("SHA1withRSA");
		check.initVerify(pair.getPublic());
		check.update("partner=\"x\"".getBytes("UTF-8"));
		// Checking with the public key over the same UTF-8 bytes proves that the result is a valid
		// Base64 SHA1withRSA signature.
		assertTrue(check.verify(Base64.getDecoder().decode(sign)));
	}
}
