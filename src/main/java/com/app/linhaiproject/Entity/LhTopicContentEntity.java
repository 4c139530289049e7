/*
 * Bean for one content item of a reply floor: the msg text, a type number, a set of attachment
 * fields (aid, originimg, the att_ group, isimage, isremote), plus support, subtract, status and
 * signmod. It has no logic of its own, and every getter returns the stored reference unchanged.
 */
package com.app.linhaiproject.Entity;

/**
 * 回复 -- 楼层详情Entity
 */
public class LhTopicContentEntity {

    private String msg;

    /**
     * type, isremote, att_isarrow, isimage and status are boxed Integers, so each may be null when
     * absent and must be checked before unboxing. Comparing them with == compares references, not
     * values, outside the small cached Integer range.
     */
    private Integer type;

    private String aid;

    private String originimg;

    private Integer isremote;

    private Integer att_isarrow;

    private Integer isimage;

    private String att_description;

    private String att_filename;

    /**
     * support and subtract are kept as Strings, so any arithmetic on them needs parsing, and an
     * empty or non-numeric value would make Integer.parseInt throw.
     */
    private String support;

    private String subtract;

    private Integer status;

    private String signmod;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }


    public String getOriginimg() {
        return originimg;
    }

    public void setOriginimg(String originimg) {
        this.originimg = originimg;
    }

    public Integer getIsremote() {
        return isremote;
    }

    public void setIsremote(Integer isremote) {
        this.isremote = isremote;
    }

    public Integer getAtt_isarrow() {
        return att_isarrow;
    }

    public void setAtt_isarrow(Integer att_isarrow) {
        this.att_isarrow = att_isarrow;
    }

    public Integer getIsimage() {
        return isimage;
    }

    public void setIsimage(Integer isimage) {
        this.isimage = isimage;
    }

    public String getAtt_description() {
        return att_description;
    }

    public void setAtt_description(String att_description) {
        this.att_description = att_description;
    }

    public String getAtt_filename() {
        return att_filename;
    }

    public void setAtt_filename(String att_filename) {
        this.att_filename = att_filename;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public String getSubtract() {
        return subtract;
    }

    public void setSubtract(String subtract) {
        this.subtract = subtract;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getSignmod() {
        return signmod;
    }

    public void setSignmod(String signmod) {
        this.signmod = signmod;
    }
}
