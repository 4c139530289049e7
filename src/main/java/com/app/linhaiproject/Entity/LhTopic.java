package com.app.linhaiproject.Entity;

/**
 * 帖子主题
 */
public class LhTopic {
}
