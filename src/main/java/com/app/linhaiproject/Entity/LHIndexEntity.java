/*
 * Serializable top-level wrapper for the home-page response: an int ecode with its emsg text, a
 * list of LHArticleListEntity rows and a list of LHAdListEntity records.
 */
package com.app.linhaiproject.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * 首页返回包装类
 * 
 */
public class LHIndexEntity implements Serializable{

	private static final long serialVersionUID = 6203584136351572125L;

	/**
	 * A primitive int, so it reads 0 when never set rather than null.
	 */
	private int ecode;

	private String emsg;

	private List<LHArticleListEntity> articleList;

	/**
	 * The element type matches what LHIndexAdPagerAdapter.setAdItems takes to build banner pages.
	 */
	private List<LHAdListEntity> adlist;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public List<LHArticleListEntity> getArticleList() {
		return articleList;
	}

	public void setArticleList(List<LHArticleListEntity> articleList) {
		this.articleList = articleList;
	}

	public String getEmsg() {
		return emsg;
	}

	public void setEmsg(String emsg) {
		this.emsg = emsg;
	}

	public int getEcode() {
		return ecode;
	}

	public void setEcode(int ecode) {
		this.ecode = ecode;
	}

	public List<LHAdListEntity> getAdlist() {
		return adlist;
	}

	public void setAdlist(List<LHAdListEntity> adlist) {
		this.adlist = adlist;
	}

}
