/*
 * Profile data shown for a user (name, avatar and credits), read through getters only.
 */
package com.app.linhaiproject.Entity;

/**
 * 个人资料
 */
public class LhMyMessage {

	private String username;

	private String avatar;

	private String credits;

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCredits() {
		return credits;
	}
}
