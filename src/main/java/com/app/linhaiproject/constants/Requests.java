/*
 * Names each server request. The action is the constant name without the "lh_" prefix, so
 * lh_topics_list sends "topics_list". GET requests go through HttpUtil, with register using its
 * own method; every POST uses getResponsePost.
 */
package com.app.linhaiproject.constants;

import com.app.linhaiproject.bean.Response;
import com.app.linhaiproject.util.HttpUtil;

/**
 * 接口列表：action 为常量名去掉 "lh_"（lh_login -> login）
 */
public enum Requests {
	lh_login, lh_register, lh_newtopic, lh_reply, lh_message, lh_support, lh_topics_Detail,
	lh_addcollection, lh_topics_list, lh_collection, lh_mypost, lh_forum_index, lh_portal, lh_profile;

	private String action() {
		return name().substring("lh_".length());
	}

	/**
	 * params: key, value, key, value ...
	 */
	public Response executeGet(Object... params) {
		if (this == lh_register) {
			return HttpUtil.getRegisterResponseGet(action(), false, params);
		}
		return HttpUtil.getResponseGet(action(), false, params);
	}

	public Response executePost(Object... params) {
		return HttpUtil.getResponsePost(action(), false, params);
	}
}
