/*
 * Keeps the logged-in user as Gson JSON under one SharedPreferences key. insertUser writes it,
 * getNowUser parses a new object on each call, and deleteUser logs out. commit writes
 * synchronously, so a read right after a write sees the change.
 */
package com.app.linhaiproject.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.linhaiproject.common.MyApplication;
import com.app.linhaiproject.domain.LHUserDomain;
import com.google.gson.Gson;

/**
 * 当前登录用户，以 JSON 存于 SharedPreferences
 */
public class LHUserDao {

	private static final String SP_NAME = "lh_user";
	private static final String KEY_USER = "now_user";

	private static SharedPreferences sp() {
		return MyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Null when nobody is logged in.
	 */
	public static LHUserDomain getNowUser() {
		String json = sp().getString(KEY_USER, null);
		return json == null ? null : new Gson().fromJson(json, LHUserDomain.class);
	}

	public static void insertUser(LHUserDomain user) {
		// Replaces any user stored before.
		sp().edit().putString(KEY_USER, new Gson().toJson(user)).commit();
	}

	public static void deleteUser() {
		sp().edit().remove(KEY_USER).commit();
	}
}
