package com.app.linhaiproject.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 接口返回：ecode 为 0 表示成功
 */
public class Response implements Serializable {

	private static final long serialVersionUID = 1L;

	public int ecode;

	public String emsg;

	/**
	 * The whole answer. JSONObject is not Serializable: the Response only travels in Bundles
	 * inside the process, where it is never written out.
	 */
	public JSONObject jsonDate;

	public static Response success(JSONObject json) {
		Response response = new Response();
		response.ecode = 0;
		response.emsg = "";
		response.jsonDate = json;
		return response;
	}

	public static Response error(Exception e) {
		Response response = new Response();
		response.ecode = -1;
		response.emsg = "请求失败: " + (e.getMessage() != null ? e.getMessage() : e.toString());
		return response;
	}

	public static Response notNetWork() {
		Response response = new Response();
		response.ecode = -2;
		response.emsg = "网络不可用，请检查网络";
		return response;
	}
}
