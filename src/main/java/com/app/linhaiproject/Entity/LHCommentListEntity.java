package com.app.linhaiproject.Entity;

/**
 * 文章评论
 */
public class LHCommentListEntity {
}
