/*
 * One page of a forum's topic list, with the total page count.
 */
package com.app.linhaiproject.Entity;

import java.util.List;

/**
 * 论坛帖子列表
 */
public class LhTopicList {

	private List<LhTopics> topics;

	private int totalPage;

	public List<LhTopics> getTopics() {
		return topics;
	}

	public int getTotalPage() {
		return totalPage;
	}
}
