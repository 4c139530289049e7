/*
 * Holds one list of LHNewTopicEntity items, which stays null until setContent is called.
 */
package com.app.linhaiproject.Entity;

import java.util.List;

/**
 * 发新主题接口返回包装类
 *
 */
public class LHNewTopicContentEntity {
    private List<LHNewTopicEntity> content;

    public List<LHNewTopicEntity> getContent() {
        return content;
    }

    public void setContent(List<LHNewTopicEntity> content) {
        this.content = content;
    }
}
