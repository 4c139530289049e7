/*
 * A received message with its author, send time and text, all kept as the server's strings. It is
 * Serializable so it can be put into Bundles or Intents.
 */
package com.app.linhaiproject.Entity;

import java.io.Serializable;

/**
 * 消息Entity
 */
public class LhStrangermsEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String author;

	/**
	 * Seconds since 1970, as the server sends it.
	 */
	private String dateline;

	private String message;

	public String getAuthor() {
		return author;
	}

	public String getDateline() {
		return dateline;
	}

	public String getMessage() {
		return message;
	}
}
