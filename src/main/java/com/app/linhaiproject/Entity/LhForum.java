/*
 * One node of the forum index tree, either a group or a forum. Counts are kept as strings, and
 * children are nodes of the same type, so groups can hold their forums.
 */
package com.app.linhaiproject.Entity;

import java.util.List;

/**
 * 论坛版块：type 为 group（分区）或 forum（版块）
 */
public class LhForum {

	private String type;

	private String name;

	private String icon;

	private String posts;

	private String threads;

	/**
	 * Nested nodes of the same type; because every level uses this type, the nodes form a tree.
	 */
	private List<LhForum> child;

	private String fid;

	/**
	 * Null when the forum has no thread types.
	 */
	private List<LhThreadtypes> threadtypes;

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getPosts() {
		return posts;
	}

	public String getThreads() {
		return threads;
	}

	public List<LhForum> getChild() {
		return child;
	}

	public String getFid() {
		return fid;
	}

	public List<LhThreadtypes> getThreadtypes() {
		return threadtypes;
	}
}
