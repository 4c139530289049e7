/*
 * One page of the user's posts, with the total number of pages.
 */
package com.app.linhaiproject.Entity;

import java.util.List;

/**
 * 我的帖子列表
 */
public class LhMyPostEntity {

	private List<LhPostEntity> mypost;

	private int totalPage;

	public List<LhPostEntity> getMypost() {
		return mypost;
	}

	public int getTotalPage() {
		return totalPage;
	}
}
