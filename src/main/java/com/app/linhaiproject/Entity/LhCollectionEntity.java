/*
 * One entry of the user's collection list, with the thread, forum, author and post table ids plus
 * the subject, exposed through getters only.
 */
package com.app.linhaiproject.Entity;

/**
 * 我的收藏Item
 */
public class LhCollectionEntity {

	private String tid;

	private String fid;

	private String subject;

	private String authorid;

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

	public String getAuthorid() {
		return authorid;
	}

	public String getPosttableid() {
		return posttableid;
	}
}
