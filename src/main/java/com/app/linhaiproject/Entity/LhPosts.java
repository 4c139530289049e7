package com.app.linhaiproject.Entity;

/**
 * 帖子楼层
 */
public class LhPosts {
}
