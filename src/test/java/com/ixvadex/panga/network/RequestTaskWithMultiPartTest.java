/*
 * Tests the RequestTaskWithMultiPart classes of both packages against a JDK HttpServer bound to a
 * free loopback port for each test. The server splits each multipart body on its boundary and
 * records every part's filename, type and content under the part's name in parts. It answers 200
 * when a photo part came and 422 otherwise, listing the names it saw. run starts one task with
 * request code 7 and waits until Heard records the delegate call. It returns that call as code,
 * status and body in one string.
 */
package com.ixvadex.panga.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixvadex.panga.AppHost;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The multipart upload of both packages, against a small server of the test's own that takes the
 * parts apart: 200 with the part names when an image came, 422 without one.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskWithMultiPartTest {

	/**
	 * Group 1 is the field name, group 2 the optional filename and group 3 the optional
	 * Content-Type. An unmatched group concatenates as the text null, which gives values such as
	 * null|null|447700900123.
	 */
	private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?\r\n(?:Content-Type: ([^\r]*)\r\n)?",
			Pattern.DOTALL);
	/**
	 * A TreeMap keeps the names sorted, so the answer lists them as [note, photo, user] whatever
	 * order they were sent in.
	 */
	private final Map<String, String> parts = new TreeMap<String, String>();
	private HttpServer server;
	private String url;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system choose a free port, and url then uses the bound one.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::upload);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload.php";
	}

	@After
	public void tearDown() throws Exception {
		server.stop(0);
		// This class has no AppHost rule, so it resets AppHost itself.
		AppHost.reset();
	}

	/** Keeps each part as "filename|type|content" (bytes as ISO-8859-1) under its name. */
	private void upload(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		// The body's first line is the boundary. Splitting on it, quoted, yields an empty lead,
		// each part and the closing -- piece, and only pieces whose header matches are kept.
		for (String part : body.split(Pattern.quote(body.substring(0, body.indexOf("\r\n"))))) {
			Matcher header = PART.matcher(part);
			if (header.find()) {
				// Content starts after the blank line that ends the headers (+4) and stops before
				// the CRLF ahead of the next boundary (-2).
				String content = part.substring(part.indexOf("\r\n\r\n") + 4, part.length() - 2);
				parts.put(header.group(1), header.group(2) + "|" + header.group(3) + "|" + content);
			}
		}
		// The status depends only on whether a part named photo arrived.
		boolean image = parts.containsKey("photo");
		byte[] answer = ("parts " + parts.keySet()).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(image ? 200 : 422, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	@Test
	public void bothTasksPostTheImageAndFieldsAndHandOnTheBodyAndStatus() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		// After the url come name and value pairs. The pair with an empty name does not arrive,
		// since only note, photo and user reach the server.
		String[] fields = { url, "user", "447700900123", "", "dropped", "note", "my photo" };

		assertEquals("7 200 parts [note, photo, user]", run(false, bitmap, fields));
		assertEquals("null|null|447700900123", parts.get("user"));
		assertEquals("null|null|my photo", parts.get("note"));
		String[] photo = parts.get("photo").split("\\|", 3);
		assertEquals("me.jpg image/jpeg", photo[0] + " " + photo[1]);
		// ISO-8859-1 maps each byte to one char and back, so the JPEG bytes survive the trip
		// through a String.
		assertArrayEquals(jpeg.toByteArray(), photo[2].getBytes(StandardCharsets.ISO_8859_1));

		// parts is cleared so that the second package's upload is checked on its own.
		parts.clear();
		assertEquals("7 200 parts [note, photo, user]", run(true, bitmap, fields));
		assertEquals("null|null|447700900123", parts.get("user"));
		assertArrayEquals(jpeg.toByteArray(), parts.get("photo").split("\\|", 3)[2].getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	public void aMissingImageIsLeftOutAndErrorsReachTheDelegate() throws Exception {
		assertEquals("7 422 parts [user]", run(false, null, url, "user", "447700900123"));
		assertEquals("7 422 parts [user]", run(true, null, url, "user", "447700900123"));
		// With the server stopped, both tasks must report status 0 and a JSON body that starts
		// with an error array.
		server.stop(0);
		for (String result : new String[] { run(false, null, url), run(true, null, url) }) {
			assertTrue(result, result.startsWith("7 0 {\"error\":["));
		}
	}

	/** Runs the task of one package and gives "requestCode status body" as its delegate hears it. */
	private static String run(boolean wavecall, Bitmap bitmap, String... params) throws InterruptedException {
		Heard heard = new Heard();
		if (wavecall) {
			com.dratanix.wavecall.network.RequestTaskWithMultiPart task = new com.dratanix.wavecall.network.RequestTaskWithMultiPart(7,
					bitmap, "me.jpg", "photo", RuntimeEnvironment.getApplication());
			task.mDelegate = heard;
			task.execute(params);
		} else {
			RequestTaskWithMultiPart task = new RequestTaskWithMultiPart(7, bitmap, "me.jpg", "photo", RuntimeEnvironment.getApplication());
			task.mDelegate = heard;
			task.execute(params);
		}
		AppHost.waitFor("the delegate", () -> heard.result != null);
		return heard.result;
	}

	/** The delegate of both packages; the tasks call only the first method. */
	private static class Heard implements RequestTaskDelegate, com.dratanix.wavecall.network.RequestTaskDelegate {
		/**
		 * volatile so that a write made on another thread is seen by the waiting check.
		 */
		private volatile String result;

		public void RequestResult(int pRequestCode, String pJSONString, int pStatusCode) {
			result = pRequestCode + " " + pStatusCode + " " + pJSONString;
		}

		public void RequestResult(boolean pFlagKey, int pRequestCode, Object pObject, JSONObject pJsonObjectErrors, String pMessage,
				int pStatuscode) {
		}

		public void RequestResponse(boolean pFlagKey, int pRequestCode, String pMessage, int pStatuscode) {
		}
	}
}
