/*
 * The server's answer to a picture upload: the attachment id and its URL.
 */
package com.app.linhaiproject.Entity;

/**
 * 上传图片返回Entity
 */
public class UpLoadPicEntity {

	private String aid;

	private String url;

	public String getAid() {
		return aid;
	}

	public String getUrl() {
		return url;
	}
}
