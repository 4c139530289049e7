/*
 * A forum thread type stored as a key and display value pair. It is Serializable so lists of it
 * can be passed in Intents.
 */
package com.app.linhaiproject.Entity;

import java.io.Serializable;

/**
 * 论坛主题分类
 */
public class LhThreadtypes implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;

	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
