/*
 * Bean for received messages: a result code and text, an isEnd flag and three lists. All three
 * lists share the LhStrangermsEntity element type, so the same element handling applies to each.
 */
package com.app.linhaiproject.Entity;

import java.util.List;

/**
 * 收到的消息Entity
 */
public class LhReceiveMessageEntity {

    private int ecode;

    private String emsg;

    /**
     * Primitive int, so an unset value reads 0, the same as an explicit 0.
     */
    private int isEnd;

    /**
     * Each of the three lists stays null, not empty, until its setter runs, so callers must check
     * before iterating.
     */
    private List<LhStrangermsEntity> strangerms;

    private List<LhStrangermsEntity> grouppms;

    private List<LhStrangermsEntity> publiclist;

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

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

    public List<LhStrangermsEntity> getGrouppms() {
        return grouppms;
    }

    public void setGrouppms(List<LhStrangermsEntity> grouppms) {
        this.grouppms = grouppms;
    }

    public List<LhStrangermsEntity> getStrangerms() {
        return strangerms;
    }

    public void setStrangerms(List<LhStrangermsEntity> strangerms) {
        this.strangerms = strangerms;
    }

    public List<LhStrangermsEntity> getPubliclist() {
        return publiclist;
    }

    public void setPubliclist(List<LhStrangermsEntity> publiclist) {
        this.publiclist = publiclist;
    }
}
