package com.app.linhaiproject.Entity;

/**
 * 门户文章
 */
public class LHPortalArticleEntity {
}
