package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * @description 问题选项
 */
public class Quesoption implements Serializable {
    /**
     * The ids and sort are primitive longs, so unset values read as 0, never null. No
     * serialVersionUID is declared, so the runtime computes one.
     */
    private long id;
    private long questionid;//问题Id
    private String content;//内容
    private long sort;//排序

    public Quesoption() {
    }

    /**
     * Only the id is set here; questionid and sort stay 0 and content stays null.
     */
    public Quesoption(long id) {
        this.id = id;
    }

    /**
     * id
     * @param value
     */
    public void setId(long value) {
        this.id = value;
    }
    /**
     * id
     * @return
     */
    public long getId() {
        return id;
    }
    /**
     * 问题Id
     * @param value
     */
    public void setQuestionid(long value) {
        this.questionid = value;
    }
    /**
     * 问题Id
     * @return
     */
    public long getQuestionid() {
        return questionid;
    }
    /**
     * 内容
     * @param value
     */
    public void setContent(String value) {
        this.content = value;
    }
    /**
     * 内容
     * @return
     */
    public String getContent() {
        return content;
    }
    /**
     * 排序
     * @param value
     */
    public void setSort(long value) {
        this.sort = value;
    }
    /**
     * 排序
     * @return
     */
    public long getSort() {
        return sort;
    }


}
