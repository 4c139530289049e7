/*
 * Sends synchronous HTTP requests to the remote API and wraps each JSON reply in a Response. The
 * three URL builders share one flow: return Response.notNetWork when ShUtil reports no connection,
 * build a query string from alternating key/value arguments, load the cookie store from
 * CookieConfigureUtil into a fresh HttpUtils, send, optionally save the new cookies, then read
 * ecode and emsg from the JSON. getResponse and getPicURLResponse append fixed time and token
 * fields, getPicURLResponse also uploads a file body, and getRegisterResponse adds no token. Any
 * thrown exception, including a non-JSON body, becomes Response.error.
 */
package com.app.linhaiproject.util;

import android.net.Uri;
import android.util.Log;

import com.app.linhaiproject.bean.Response;
import com.app.linhaiproject.common.CookieConfigureUtil;
import com.app.linhaiproject.common.MyApplication;
import com.app.linhaiproject.common.ShUtil;
import com.leaf.library.util.JSONUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.Collection;

import org.apache.http.client.CookieStore;
import org.json.JSONObject;

public class HttpUtil {
	//cookie持久存储
	public static CookieStore cookieStore = null;
	/**
	 * Same as the three-argument overload, with cookies not saved afterwards.
	 */
	public static Response getResponseGet(String url,Object...parmas){
		return getResponseGet(url, false, parmas);
	}
	
	/**
	 * 通过Get方式获取Response对象
	 * 
	 * @param url
	 * @return
	 */
	public static Response getResponseGet(String url, boolean isSaveCookie,
			Object... parmas) {
		return getResponse(HttpMethod.GET, url, isSaveCookie, parmas);
	}

	public static Response getResponsePost(String url, boolean isSaveCookie,
			Object... parmas) {
		return getResponse(HttpMethod.POST, url, isSaveCookie, parmas);
	}

	/**
	 * Sends with POST and builds the URL without the time and token fields.
	 */
	public static Response getRegisterResponseGet(String url,
			boolean isSaveCookie, Object... parmas) {
		return getRegisterResponse(HttpMethod.POST, url, isSaveCookie, parmas);
	}
	//上传图片
	public static Response PostPicResponse(String url,
			boolean isSaveCookie, Object... parmas) {
		// Expects a "file" key whose value is a local file path string; that pair is sent as the
		// upload body instead of in the URL.
		return getPicURLResponse(HttpMethod.POST, url, isSaveCookie, parmas);
	}
	
	private static Response getResponse(HttpMethod httpMethod, String url,
			boolean isSaveCookie, Object... parmas) {

		Response response = null;
		 //检查网络
		 boolean isConn = ShUtil.isConn();
		 if(!isConn){
			 return Response.notNetWork();
		 }
		// 组装参数
		StringBuilder strBuilder = new StringBuilder();
		if (url.indexOf("http://") == -1) {
			strBuilder.append("http://www.forum-host.example/bbs/dztoapp/status.php?action=");
		}
		strBuilder.append(url);
		String newUrl = null;
		// A varargs call with no extra arguments gives an empty array here, so the URL still gets
		// "&" plus the time and token fields.
		if (parmas != null) {
			strBuilder.append("&");
			Object key = null;
			Object value = null;
			// Arguments are read in pairs starting at index 1, so a trailing key without a value
			// is dropped. Example: url "login" with ("uid", 5, "ids", [1, 2]) gives
			// "...action=login&uid=5&ids=1&ids=2&" before the time field.
			for (int i = 1; i < parmas.length; i+=2) {
				key = parmas[i - 1];
				value = parmas[i];
				// A collection value repeats the key once per element; each element goes through
				// String.valueOf and Uri.encode, so a space becomes %20.
				if(value instanceof Collection<?>){//若此参数是集合类型，则循环取参数附加到url后面
					Collection<?> collectinValue = (Collection<?>)value;
					for (Object c : collectinValue) {
						strBuilder.append(key).append("=").append(Uri.encode(String.valueOf(c))).append("&");
					}
				}else{
					// Every pair ends with "&", which is why the time field can be appended
					// without its own separator.
					strBuilder.append(key).append("=").append(Uri.encode(String.valueOf(value))).append("&");
				}
			}
			//添加验证信息token
			newUrl = strBuilder.append("time=1426960568")
			.append("&tokenid=YOUR_TOKEN_ID")
			.append("&token=YOUR_TOKEN")
			.toString();
		}
		// 日志中隐藏token
		LogUtils.d("linhai"+(newUrl == null ? null : newUrl.replaceAll("token=[^&]*", "token=***")));
		
		HttpUtils http = new HttpUtils();
		// 恢复Cookie
		 CookieStore cookieStore = CookieConfigureUtil.getCookieStore();
		 // The stored cookies are loaded before each request, so cookies saved by an earlier call
		 // with isSaveCookie are sent again.
		 http.configCookieStore(cookieStore);
		try {

			ResponseStream result = http.sendSync(httpMethod, newUrl);

			// 记住Cookie
			if (isSaveCookie) {
				// Runs after the response arrives so cookies set by this response are captured.
				CookieConfigureUtil.RestoreCookie(MyApplication.getInstance(), http);
			}
			String resultStr = result.readString();
			Log.i("HttpUtil", resultStr);

			JSONObject json = new JSONObject(resultStr);

			// A missing ecode reads as -1 and a missing emsg as an empty string; the whole JSON
			// object is kept in jsonDate for callers.
			int ecode = JSONUtil.getInt(json, "ecode", -1);
			String emsg = JSONUtil.getString(json, "emsg", "");

			response = new Response();
			response.ecode = ecode;
			response.emsg = emsg;
			response.jsonDate = json;
			
		} catch (Exception e) {
			// Network failures, a non-JSON body and any other exception all end up as
			// Response.error instead of being thrown.
			LogUtils.e(e.getMessage(),e);
			response = Response.error(e);
		}

		return response;
	}
	private static Response getPicURLResponse(HttpMethod httpMethod, String url,
			boolean isSaveCookie, Object... parmas) {
		
		Response response = null;
		String filrPath = null;
		//检查网络
		boolean isConn = ShUtil.isConn();
		if(!isConn){
			return Response.notNetWork();
		}
		// 组装参数
		StringBuilder strBuilder = new StringBuilder();
		if (url.indexOf("http://") == -1) {
			strBuilder.append("http://www.forum-host.example/bbs/dztoapp/status.php?action=");
		}
		strBuilder.append(url);
		String newUrl = null;
		if (parmas != null) {
			strBuilder.append("&");
			Object key = null;
			Object value = null;
			for (int i = 1; i < parmas.length; i+=2) {
				key = parmas[i - 1];
				value = parmas[i];
				if(value instanceof Collection<?>){//若此参数是集合类型，则循环取参数附加到url后面
					Collection<?> collectinValue = (Collection<?>)value;
					for (Object c : collectinValue) {
						strBuilder.append(key).append("=").append(Uri.encode(String.valueOf(c))).append("&");
					}
				}else{
					// Only a non-collection "file" value is taken as the upload path and left out
					// of the query string; if several are given, the last one wins.
					if("file".equals(key)){
						filrPath = (String) value;
						continue;
					}
					strBuilder.append(key).append("=").append(Uri.encode(String.valueOf(value))).append("&");
				}
			}
			//添加验证信息token
			newUrl = strBuilder.append("time=1426960568")
					.append("&tokenid=YOUR_TOKEN_ID")
					.append("&token=YOUR_TOKEN")
					.toString();
		}
		// 日志中隐藏token
		LogUtils.d("请求"+(newUrl == null ? null : newUrl.replaceAll("token=[^&]*", "token=***")));
		
		HttpUtils http = new HttpUtils();
		// 恢复Cookie
		CookieStore cookieStore = CookieConfigureUtil.getCookieStore();
		http.configCookieStore(cookieStore);
		try {
			File file = new File(filrPath);
			RequestParams params = new RequestParams();
			// The file goes into the request body as a part named "file", while the other
			// parameters stay in the URL.
			params.addBodyParameter("file", file);
			ResponseStream result = http.sendSync(httpMethod, newUrl, params);
			
			// 记住Cookie
			if (isSaveCookie) {
				CookieConfigureUtil.RestoreCookie(MyApplication.getInstance(), http);
			}
			String resultStr = result.readString();
			Log.i("HttpUtil", resultStr);
			
			JSONObject json = new JSONObject(resultStr);
			
			int ecode = JSONUtil.getInt(json, "ecode", -1);
			String emsg = JSONUtil.getString(json, "emsg", "");
			
			response = new Response();
			response.ecode = ecode;
			response.emsg = emsg;
			response.jsonDate = json;
			
		} catch (Exception e) {
			LogUtils.e(e.getMessage(),e);
			response = Response.error(e);
		}
		
		return response;
	}
	
	/**
	 * Sends the caller's fully built URL as GET with no cookie store and no added fields; the JSON
	 * is wrapped by Response.success instead of reading ecode and emsg.
	 */
	public static Response getResponseGet(StringBuilder strBuilder) {
		Response response = null;
		//检查网络
		boolean isConn = ShUtil.isConn();
		if(!isConn){
			return Response.notNetWork();
		}
		LogUtils.d("请求"+strBuilder);
		HttpUtils http = new HttpUtils();
			try {
				ResponseStream result = http.sendSync(HttpMethod.GET,
						strBuilder.toString());
				JSONObject json = new JSONObject(result.readString());
				response = Response.success(json);
				
			} catch (Exception e) {
				LogUtils.e(e.getMessage(),e);
				response = Response.error(e);
			}
			return response;
		}
	
	private static Response getRegisterResponse(HttpMethod httpMethod, String url,
												boolean isSaveCookie, Object... parmas) {
		
		Response response = null;
		//检查网络
		boolean isConn = ShUtil.isConn();
		if(!isConn){
			return Response.notNetWork();
		}
		// 组装参数
		StringBuilder strBuilder = new StringBuilder();
		if (url.indexOf("http://") == -1) {
			strBuilder.append("http://www.forum-host.example/bbs/dztoapp/status.php?action=");
		}
		strBuilder.append(url);
		String newUrl = null;
		if (parmas != null) {
			strBuilder.append("&");
			Object key = null;
			Object value = null;
			for (int i = 1; i < parmas.length; i+=2) {
				key = parmas[i - 1];
				value = parmas[i];
				if(value instanceof Collection<?>){//若此参数是集合类型，则循环取参数附加到url后面
					Collection<?> collectinValue = (Collection<?>)value;
					for (Object c : collectinValue) {
						strBuilder.append(key).append("=").append(Uri.encode(String.valueOf(c))).append("&");
					}
				}else{
				// A plain pair gets "&" only when more arguments follow, so ("name", "a", "pwd",
				// "b") ends as "name=a&pwd=b"; collection values still end with "&".
				strBuilder.append(key).append("=").append(Uri.encode(String.valueOf(value)));
				if (i == parmas.length-1) {
				} else {
					strBuilder.append("&");
				}
				}
			}
			// No time or token fields are added in this builder.
			newUrl = strBuilder.toString();
		}
		LogUtils.d("请求"+newUrl);
		
		HttpUtils http = new HttpUtils();
		// 恢复Cookie
		CookieStore cookieStore = CookieConfigureUtil.getCookieStore();
		http.configCookieStore(cookieStore);
		try {
			
			ResponseStream result = http.sendSync(httpMethod, newUrl);
			
			// 记住Cookie
			if (isSaveCookie) {
				CookieConfigureUtil.RestoreCookie(MyApplication.getInstance(), http);
			}
			String resultStr = result.readString();
			Log.i("HttpUtil", resultStr);
			
			JSONObject json = new JSONObject(resultStr);
			
			int ecode = JSONUtil.getInt(json, "ecode", -1);
			String emsg = JSONUtil.getString(json, "emsg", "");
			
			response = new Response();
			response.ecode = ecode;
			response.emsg = emsg;
			response.jsonDate = json;
			
		} catch (Exception e) {
			LogUtils.e(e.getMessage(),e);
			response = Response.error(e);
		}
		
		return response;
	}

}
