package com.app.linhaiproject.Entity;

/**
 * 消息列表
 */
public class Lh_message {
}
