/*
 * Plain serializable holder for one home-page ad record. Every field is a String that stays null
 * until its setter runs. LHIndexAdPagerAdapter reads adimg to build the banner image URL, adtype
 * to choose the link kind, adconid as the tid or aid value, and adlink as the page opened for web
 * ads.
 */
package com.app.linhaiproject.Entity;

import java.io.Serializable;

/**
 * 首页广告
 */
public class LHAdListEntity implements Serializable{

	private static final long serialVersionUID = 8407935233443981840L;

	private String adname;

	private String id;

	private String adconid;

	private String adimg;

	/**
	 * Compared in LHIndexAdPagerAdapter.onClick against "forum", "articl" and "web"; any other
	 * value opens the web view without a WEBVIEW_URL extra.
	 */
	private String adtype;

	private String adorder;

	private String adlink;
	
	private String catid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAdconid() {
		return adconid;
	}

	public void setAdconid(String adconid) {
		this.adconid = adconid;
	}

	public String getAdimg() {
		return adimg;
	}

	public void setAdimg(String adimg) {
		this.adimg = adimg;
	}

	public String getAdtype() {
		return adtype;
	}

	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}

	public String getAdorder() {
		return adorder;
	}

	public void setAdorder(String adorder) {
		this.adorder = adorder;
	}

	public String getAdlink() {
		return adlink;
	}

	public void setAdlink(String adlink) {
		this.adlink = adlink;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}
	
	public String getAdname() {
		return adname;
	}

	public void setAdname(String adname) {
		this.adname = adname;
	}
	
}
