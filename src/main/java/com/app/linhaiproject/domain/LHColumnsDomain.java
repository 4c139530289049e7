/*
 * A news column: its id and name, whether it is added as a tab and whether it may be edited. It is
 * Serializable so it can be passed as a fragment argument.
 */
package com.app.linhaiproject.domain;

import java.io.Serializable;

/**
 * 新闻栏目
 */
public class LHColumnsDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	private String catid;

	private String catname;

	/**
	 * Shown as a tab on the news page.
	 */
	private boolean added;

	private boolean canEdit;

	public String getCatid() {
		return catid;
	}

	public String getCatname() {
		return catname;
	}

	public boolean getAdded() {
		return added;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}

	public boolean getCanEdit() {
		return canEdit;
	}
}
