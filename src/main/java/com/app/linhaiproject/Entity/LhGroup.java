/*
 * Top of the forum index, wrapping the list of LhForum nodes.
 */
package com.app.linhaiproject.Entity;

import java.util.List;

/**
 * 论坛首页：分区及其版块
 */
public class LhGroup {

	private List<LhForum> forums;

	public List<LhForum> getForums() {
		return forums;
	}
}
