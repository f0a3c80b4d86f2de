/*
 * Holds one questionnaire as a serializable bean: scalar fields for name, description, type,
 * status and sort, plus a list of answers and a list of questions. The two lists are set up
 * differently: answerList starts as an empty ArrayList, while questionList stays null until
 * setQuestionList is called. Both list setters store the caller's list reference directly, so the
 * bean and the caller share one list.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 问卷
 */
public class Quespaper implements Serializable {
    private long id;
    private String papername;//问卷名称
    private String description;//描述
    private long type;//问卷类型
    private long status;//当前状态
    private long sort;//排序
    /**
     * Built eagerly, so getAnswerList returns an empty list, not null, unless setAnswerList was
     * given null.
     */
    private List<Answer> answerList = new ArrayList<Answer>();//回复方案
    /**
     * Neither constructor sets this, so callers must null-check it or call setQuestionList before
     * iterating.
     */
    private List<Question> questionList;//问题

    public Quespaper() {
    }

    /**
     * Sets only id; the long fields stay 0 and the strings stay null.
     */
    public Quespaper(long id) {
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
     * 问卷名称
     *
     * @param value
     */
    public void setPapername(String value) {
        this.papername = value;
    }

    /**
     * 问卷名称
     *
     * @return
     */
    public String getPapername() {
        return papername;
    }

    /**
     * 描述
     *
     * @param value
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * 描述
     *
     * @return
     */
    public String getDescription() {
        return description;
    }

    /**
     * 问卷类型
     *
     * @param value
     */
    public void setType(long value) {
        this.type = value;
    }

    /**
     * 问卷类型
     *
     * @return
     */
    public long getType() {
        return type;
    }

    /**
     * 当前状态
     *
     * @param value
     */
    public void setStatus(long value) {
        this.status = value;
    }

    /**
     * 当前状态
     *
     * @return
     */
    public long getStatus() {
        return status;
    }

    public List<Answer> getAnswerList() {
        return answerList;
    }

    /**
     * Keeps the given list itself, so later adds or removes by the caller show up here.
     */
    public void setAnswerList(List<Answer> answerList) {
        this.answerList = answerList;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }

    /**
     * Same sharing as setAnswerList: the reference is stored, not copied.
     */
    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }

    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }


}
