/*
 * Bean for a page of posts in one topic: result code and message, paging fields, a web URL, the
 * LhTopic header and its list of LhPosts. ecode is a primitive int and defaults to 0, while every
 * other field is an object reference that stays null until set.
 */
package com.app.linhaiproject.Entity;

import java.util.List;

public class LhPostList {
    private int ecode;

    private String emsg;

    /**
     * page, isEnd and totalPage are Strings here, unlike the Integer fields of
     * LHArticleDetailEntity, so numeric checks need parsing first.
     */
    private String page;

    private String isEnd;

    private LhTopic topic;

    private String totalPage;

    private String weburl;

    private List<LhPosts> posts;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public String getEmsg() {
        return emsg;
    }

    public void setEmsg(String emsg) {
        this.emsg = emsg;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public LhTopic getTopic() {
        return topic;
    }

    public void setTopic(LhTopic topic) {
        this.topic = topic;
    }

    public List<LhPosts> getPosts() {
        return posts;
    }

    public void setPosts(List<LhPosts> posts) {
        this.posts = posts;
    }
}
