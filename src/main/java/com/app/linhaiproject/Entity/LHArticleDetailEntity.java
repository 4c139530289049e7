/*
 * Bean holding one article together with a page of its comments, paging data, a web URL and a
 * favourite flag. Its numeric fields are boxed Integers, so each stays null when unset and must be
 * null-checked before unboxing.
 */
package com.app.linhaiproject.Entity;

import java.util.List;

/**
 * 文章Enttiy
 */
public class LHArticleDetailEntity {
	private LHPortalArticleEntity portal_article;

	private List<LHCommentListEntity> commentlist;

	/**
	 * isEnd, page and totalPage are Integers here, while LhPostList keeps the same-named fields as
	 * Strings, so code moving values between the two must convert them.
	 */
	private Integer isEnd;

	private String weburl;

	private Integer page;

	private Integer totalPage;
	
	private Integer isfavorite;//收藏

	public List<LHCommentListEntity> getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(List<LHCommentListEntity> commentlist) {
		this.commentlist = commentlist;
	}

	public Integer getIsEnd() {
		return isEnd;
	}

	public void setIsEnd(Integer isEnd) {
		this.isEnd = isEnd;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public LHPortalArticleEntity getPortal_article() {
		return portal_article;
	}

	public void setPortal_article(LHPortalArticleEntity portal_article) {
		this.portal_article = portal_article;
	}

	public Integer getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(Integer totalPage) {
		this.totalPage = totalPage;
	}

	public Integer getIsfavorite() {
		return isfavorite;
	}

	public void setIsfavorite(Integer isfavorite) {
		this.isfavorite = isfavorite;
	}
}
