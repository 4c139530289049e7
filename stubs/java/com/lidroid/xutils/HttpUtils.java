// Stand-in for xUtils 2's HttpUtils: synchronous requests over httpclient, honouring the JVM proxy setting.
package com.lidroid.xutils;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.IOException;
import java.net.ProxySelector;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	private static final String LEGAL = "-_.!~*'();/?:@&=+$,#";
	private final DefaultHttpClient client = new DefaultHttpClient();

	public HttpUtils() {
		client.setRoutePlanner(new ProxySelectorRoutePlanner(
				client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
	}

	/** The underlying client; its getCookieStore() holds the cookies the server set. */
	public DefaultHttpClient getHttpClient() {
		return client;
	}

	/** A null store keeps the client's own store. */
	public void configCookieStore(CookieStore cookieStore) {
		if (cookieStore != null) client.setCookieStore(cookieStore);
	}

	public ResponseStream sendSync(HttpMethod method, String url) throws IOException {
		return sendSync(method, url, null);
	}

	/** Non-2xx answers throw HttpResponseException (an IOException). */
	public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws IOException {
		URI uri = URI.create(escape(url));
		HttpRequestBase request;
		if (method == HttpMethod.POST) {
			HttpPost post = new HttpPost(uri);
			if (params != null) post.setEntity(params.getEntity());
			request = post;
		} else {
			request = new HttpGet(uri);
		}
		try {
			HttpResponse response = client.execute(request);
			// The whole body is read into memory before sendSync returns, whereas xUtils'
			// ResponseStream reads from the live response entity.
			byte[] body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
			int code = response.getStatusLine().getStatusCode();
			// xUtils reports a failed status with its own HttpException; this stub throws
			// httpclient's HttpResponseException instead, so a catch written for xUtils' type does
			// not catch it.
			if (code < 200 || code >= 300)
				throw new HttpResponseException(code, response.getStatusLine().getReasonPhrase());
			return new ResponseStream(body);
		} finally {
			client.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
		}
	}

	/** Percent-encodes (UTF-8) only what a URI may not hold; reserved characters and existing %XX stay. */
	static String escape(String url) {
		StringBuilder sb = new StringBuilder(url.length() + 16);
		for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
			int c = url.codePointAt(i);
			if (c < 128 && (Character.isLetterOrDigit(c) || LEGAL.indexOf(c) >= 0
					|| (c == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2))))) {
				sb.append((char) c);
			} else {
				for (byte b : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8))
					sb.append(String.format("%%%02X", b & 0xff));
			}
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}
}
