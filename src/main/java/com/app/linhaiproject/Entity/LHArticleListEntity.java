package com.app.linhaiproject.Entity;

import java.io.Serializable;

/**
 * 首页文章列表Item
 */
public class LHArticleListEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String aid;

	private String title;

	private String summary;

	/**
	 * Path under the attachment directory; empty when the article has no picture.
	 */
	private String pic;

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getPic() {
		return pic;
	}
}
