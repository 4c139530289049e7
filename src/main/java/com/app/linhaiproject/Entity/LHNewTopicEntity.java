/*
 * Holds one segment of a new post's body; it has setters only, so callers fill it in before
 * sending.
 */
package com.app.linhaiproject.Entity;

/**
 * 发帖内容的一段：type 0 为文字(msg)，1 为图片(aid)
 */
public class LHNewTopicEntity {

	private String aid;

	private int type;

	private String msg;

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
