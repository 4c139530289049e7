/*
 * One page of the user's collection, with the total page count used for paging further.
 */
package com.app.linhaiproject.Entity;

import java.util.List;

/**
 * 我的收藏列表
 */
public class LhMyCollectionEntity {

	private List<LhCollectionEntity> collection;

	private int totalPage;

	public List<LhCollectionEntity> getCollection() {
		return collection;
	}

	public int getTotalPage() {
		return totalPage;
	}
}
