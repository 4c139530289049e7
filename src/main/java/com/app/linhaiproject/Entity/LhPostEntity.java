/*
 * One of the user's threads in a list: the ids needed to open it, its subject, its reply count as
 * a string and its post table id.
 */
package com.app.linhaiproject.Entity;

/**
 * 我的帖子Item
 */
public class LhPostEntity {

	private String tid;

	private String fid;

	private String subject;

	private String replies;

	private String posttableid;

	public String getTid() {
		return tid;
	}

	public String getFid() {
		return fid;
	}

	public String getSubject() {
		return subject;
	}

	public String getReplies() {
		return replies;
	}

	public String getPosttableid() {
		return posttableid;
	}
}
