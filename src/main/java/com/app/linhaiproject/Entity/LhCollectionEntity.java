package com.app.linhaiproject.Entity;

/**
 * 我的收藏Item
 */
public class LhCollectionEntity {

	private String subject;

	private String authorid;

	public String getSubject() {
		return subject;
	}

	public String getAuthorid() {
		return authorid;
	}
}
