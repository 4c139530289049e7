package com.app.linhaiproject.Entity;

/**
 * 我的帖子
 */
public class Lh_message_mypost {
}
