/*
 * The logged-in user as stored by LHUserDao; only the uid is read.
 */
package com.app.linhaiproject.domain;

/**
 * 当前登录用户（登录/注册接口返回）
 */
public class LHUserDomain {

	private String uid;

	public String getUid() {
		return uid;
	}
}
