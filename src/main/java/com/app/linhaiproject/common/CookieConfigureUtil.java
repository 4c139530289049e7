package com.app.linhaiproject.common;

import android.content.Context;

import com.app.linhaiproject.util.HttpUtil;
import com.lidroid.xutils.HttpUtils;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 请求间共用的 cookie，存于 HttpUtil.cookieStore
 */
public class CookieConfigureUtil {

	public static CookieStore getCookieStore() {
		if (HttpUtil.cookieStore == null) {
			HttpUtil.cookieStore = new BasicCookieStore();
		}
		return HttpUtil.cookieStore;
	}

	/**
	 * Keeps the cookies the client holds after a request for the next requests.
	 */
	public static void RestoreCookie(Context context, HttpUtils http) {
		HttpUtil.cookieStore = ((DefaultHttpClient) http.getHttpClient()).getCookieStore();
	}
}
