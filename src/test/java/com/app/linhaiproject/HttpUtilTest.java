/*
 * Checks how HttpUtil and the Requests constants build requests and turn failures into Response
 * values. Recorder is an HTTP server inside the test JVM that the http.proxyPort system property
 * points at while it is open. It logs each request line and either forwards the request to the
 * test server or answers it with a fixed status and an HTML page. close puts the old property
 * back, and every test here opens the recorder in try-with-resources so the property is restored
 * when the block ends. The other test files reuse the recorder to count page requests and to make
 * loads fail.
 */
package com.app.linhaiproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.app.linhaiproject.bean.Response;
import com.app.linhaiproject.constants.Requests;
import com.app.linhaiproject.util.HttpUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HttpUtilTest extends AppTestCase {

	/**
	 * Each recorded line begins with this absolute URI prefix, followed by the action name and its
	 * parameters.
	 */
	private static final String STATUS = "http://www.forum-host.example/bbs/dztoapp/status.php?action=";
	/**
	 * The token parameters that token-bearing requests end with; register carries none.
	 */
	private static final String TOKEN = "time=1426960568&tokenid=YOUR_TOKEN_ID&token=YOUR_TOKEN";

	@Test
	public void requestUrlCarriesEveryParameterAsSent() throws Exception {
		File pic = tempPic();
		try (Recorder r = new Recorder(server.port(), 0)) {
			// a Collection value is repeated under its key; each value is percent-encoded (UTF-8)
			assertEquals(0, Requests.lh_topics_list.executeGet("fid", 2, "tids", Arrays.asList("7", "8"),
					"subject", "5rWL+/w=", "name", "中 & 文").ecode);
			// register: a POST with its parameters in the URL, no token
			assertEquals(0, Requests.lh_register.executeGet("account", "YWI=", "email", "a@b.example", "passwd", "cHc+").ecode);
			// the password went with its '+': login with it works
			Response login = Requests.lh_login.executeGet("username", "YWI=", "password", "cHc+");
			assertEquals(login.emsg, 0, login.ecode);
			// upload: the parameters go in the URL, the file in the body
			Response upload = HttpUtil.PostPicResponse("upload", false, "uid", login.jsonDate.getString("uid"), "fid", 2,
					"type", "image", "file", pic.getPath(), "after", "x");
			assertEquals(upload.emsg, 0, upload.ecode);
			// The log shows the URI as the proxy saw it. A Collection value repeats its key
			// (tids=7&tids=8), '+', '/', '=' and '@' are escaped, a space becomes %20 rather than
			// '+', and the token comes last.
			assertEquals(Arrays.asList(
					"GET " + STATUS + "topics_list&fid=2&tids=7&tids=8&subject=5rWL%2B%2Fw%3D&name=%E4%B8%AD%20%26%20%E6%96%87&" + TOKEN,
					"POST " + STATUS + "register&account=YWI%3D&email=a%40b.example&passwd=cHc%2B",
					"GET " + STATUS + "login&username=YWI%3D&password=cHc%2B&" + TOKEN,
					"POST " + STATUS + "upload&uid=2&fid=2&type=image&after=x&" + TOKEN), r.lines);
		} finally {
			// The temp file is removed even when an assertion fails.
			pic.delete();
		}
	}

	@Test
	public void failedAnswersGiveAReadableError() throws Exception {
		// the server's own refusal comes back with its code and message
		Response refused = Requests.lh_portal.executeGet("catid", 99, "page", 1);
		assertEquals(2, refused.ecode);
		assertEquals("栏目不存在", refused.emsg);
		File pic = tempPic();
		// Forward port 0 makes the recorder answer every request with status 500 and an HTML body
		// instead of JSON.
		try (Recorder r = new Recorder(0, 500)) {
			List<Response> failed = Arrays.asList(Requests.lh_portal.executeGet("catid", 1),
					Requests.lh_register.executeGet("account", "YWI="),
					HttpUtil.PostPicResponse("upload", false, "uid", 1, "file", pic.getPath()),
					HttpUtil.getResponseGet(new StringBuilder(STATUS + "catlist")));
			for (Response response : failed) {
				assertNotEquals(0, response.ecode);
				// Each failure path must still give a nonzero code and a non-blank message that
				// can be shown.
				assertFalse(response.emsg == null || response.emsg.trim().isEmpty());
			}
			// Four lines show that all four calls reached the network before failing.
			assertEquals(4, r.lines.size());
		} finally {
			pic.delete();
		}
	}

	@Test
	public void offlineAsksNothingAndTellsTheUser() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, each request has to fail before any connection is made.
		shadowOf(cm).setActiveNetworkInfo(null);
		int offline = Response.notNetWork().ecode;
		assertNotEquals(0, offline);
		try (Recorder r = new Recorder(server.port(), 0)) {
			assertEquals(offline, Requests.lh_portal.executeGet("catid", 1).ecode);
			assertEquals(offline, Requests.lh_register.executeGet("account", "YWI=").ecode);
			assertEquals(offline, HttpUtil.PostPicResponse("upload", false, "uid", 1, "file", "/x").ecode);
			assertEquals(offline, HttpUtil.getResponseGet(new StringBuilder(STATUS + "catlist")).ecode);
			IndexTabActivity tabs = org.robolectric.Robolectric.buildActivity(IndexTabActivity.class).setup().get();
			tabs.findViewById(R.id.giftPackageRadio).performClick();
			// Opening the forum tab offline reports the offline message as a toast.
			waitForToast(Response.notNetWork().emsg);
			// Nothing reached the proxy, so every call stopped before sending.
			assertTrue(r.lines.isEmpty());
		}
	}

	private static File tempPic() throws IOException {
		File pic = File.createTempFile("pic", ".png");
		// Starts with 0x89 and PNG like a PNG file, then three more bytes, so the upload body is
		// small but not empty.
		Files.write(pic.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		return pic;
	}

	/**
	 * A proxy inside the test: it records each request line ("METHOD uri") and forwards it to the
	 * forum stand-in on forwardTo, or (forwardTo 0) answers with the given status and an HTML page.
	 */
	static class Recorder implements AutoCloseable {
		/**
		 * Handler threads write to this list while the test thread reads it, so a copy-on-write
		 * list is used.
		 */
		final List<String> lines = new CopyOnWriteArrayList<String>();
		private final HttpServer http;
		/**
		 * Captured before this recorder sets its own port, so close can put it back.
		 */
		private final String oldPort = System.getProperty("http.proxyPort");

		Recorder(int forwardTo, int status) throws IOException {
			// Port 0 lets the OS pick a free port, which is read back once the server has started.
			http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			http.createContext("/", ex -> {
				URI uri = ex.getRequestURI();
				// The request body is read first so it can be forwarded; the HTML page is the
				// answer unless forwarding replaces it.
				byte[] body = readAll(ex.getRequestBody()), answer = "<html>error</html>".getBytes(StandardCharsets.UTF_8);
				lines.add(ex.getRequestMethod() + " " + uri);
				int code = status;
				String type = "text/html";
				if (forwardTo > 0) {
					// The target is rebuilt from the raw path and query so the percent-encoding is
					// passed on unchanged.
					URL url = new URL("http://127.0.0.1:" + forwardTo + uri.getRawPath()
							+ (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
					// NO_PROXY keeps the forwarded request from being routed back into this same
					// proxy through http.proxyPort.
					HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
					c.setRequestMethod(ex.getRequestMethod());
					if (ex.getRequestHeaders().getFirst("Content-Type") != null)
						c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
					if (body.length > 0) {
						c.setDoOutput(true);
						c.getOutputStream().write(body);
					}
					code = c.getResponseCode();
					type = c.getContentType();
					// HttpURLConnection throws from getInputStream on 4xx and 5xx answers, so
					// those bodies are read from the error stream.
					answer = readAll(code < 400 ? c.getInputStream() : c.getErrorStream());
				}
				ex.getResponseHeaders().set("Content-Type", type);
				// The body length has to be known before the headers go out; the body itself is
				// written right after.
				ex.sendResponseHeaders(code, answer.length);
				OutputStream out = ex.getResponseBody();
				out.write(answer);
				out.close();
			});
			http.start();
			// Set only after start, so nothing is routed here before the server is listening.
			System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		}

		/** The page parameters of the requests for one status.php action, in order. */
		List<String> pages(String action) {
			List<String> pages = new ArrayList<String>();
			for (String line : lines)
				if (line.contains("action=" + action + "&"))
					pages.add(line.replaceAll(".*[?&]page=([^&]*).*", "$1"));
			return pages;
		}

		@Override
		public void close() {
			System.setProperty("http.proxyPort", oldPort);
			// Stops at once, without a grace period for exchanges still running.
			http.stop(0);
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Copies in 8 KB chunks until read reports the end of the stream.
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
			return out.toByteArray();
		}
	}
}
