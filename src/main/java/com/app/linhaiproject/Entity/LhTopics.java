/*
 * One row of a forum's topic list: its id and subject, its view and reply counts as strings, the
 * digest flag and the post table id, all read-only.
 */
package com.app.linhaiproject.Entity;

/**
 * 论坛帖子列表Item
 */
public class LhTopics {

	private String tid;

	private String subject;

	private String views;

	private String replies;

	/**
	 * "1" marks a digest (精华) topic.
	 */
	private String digest;

	private String posttableid;

	public String getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}

	public String getViews() {
		return views;
	}

	public String getReplies() {
		return replies;
	}

	public String getDigest() {
		return digest;
	}

	public String getPosttableid() {
		return posttableid;
	}
}
