package com.quamenix.webapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @description 问卷问题
 */
public class Question implements Serializable {
    private long id;
    private long paperid;//问卷Id
    private String question;//问题
    private long type;//问题类型
    /**
     * This flag is a long, not a boolean, and reads as 0 when unset; the code gives no meaning to
     * other values.
     */
    private long required;//是否必须?
    private String rwmark;//备注
    private long sort;//排序
    /**
     * The list is null until setOptionList is called, so callers must check for null before
     * iterating.
     */
    private List<Quesoption> optionList;//选项

    public Question() {
    }

    /**
     * Only the id is set here; paperid, type, required and sort stay 0.
     */
    public Question(long id) {
        this.id = id;
    }

    /**
     * id
     *
     * @param value
     */
    public void setId(long value) {
        this.id = value;
    }

    /**
     * id
     *
     * @return
     */
    public long getId() {
        return id;
    }

    /**
     * 问卷Id
     *
     * @param value
     */
    public void setPaperid(long value) {
        this.paperid = value;
    }

    /**
     * 问卷Id
     *
     * @return
     */
    public long getPaperid() {
        return paperid;
    }

    /**
     * 问题
     *
     * @param value
     */
    public void setQuestion(String value) {
        this.question = value;
    }

    /**
     * 问题
     *
     * @return
     */
    public String getQuestion() {
        return question;
    }

    /**
     * 问题类型
     *
     * @param value
     */
    public void setType(long value) {
        this.type = value;
    }

    /**
     * 问题类型
     *
     * @return
     */
    public long getType() {
        return type;
    }

    /**
     * 是否必须?
     *
     * @param value
     */
    public void setRequired(long value) {
        this.required = value;
    }

    /**
     * 是否必须?
     *
     * @return
     */
    public long getRequired() {
        return required;
    }

    /**
     * 备注
     *
     * @param value
     */
    public void setRwmark(String value) {
        this.rwmark = value;
    }

    /**
     * 备注
     *
     * @return
     */
    public String getRwmark() {
        return rwmark;
    }

    /**
     * 排序
     *
     * @param value
     */
    public void setSort(long value) {
        this.sort = value;
    }

    /**
     * 排序
     *
     * @return
     */
    public long getSort() {
        return sort;
    }

    public List<Quesoption> getOptionList() {
        return optionList;
    }

    /**
     * The list reference is stored as given, so the caller and this object share it.
     */
    public void setOptionList(List<Quesoption> optionList) {
        this.optionList = optionList;
    }
}
