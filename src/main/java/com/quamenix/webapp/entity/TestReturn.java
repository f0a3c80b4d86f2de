/*
 * Answer to one survey question, built field by field through setters; questionType tells whether
 * questionAnswer or optionList carries the answer.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 问卷中一题的答案, 以 json 提交.
 */
public class TestReturn implements Serializable {

	private static final long serialVersionUID = 1L;
	private long paperId;
	private long questionId;
	private long questionType;// 1 单选, 2 多选, 5 填空
	private String questionAnswer;// 填空题答案
	/**
	 * Null until setOptionList is called; the getter returns the same list, so options added
	 * through it land in this answer.
	 */
	private List<TestReturnOption> optionList;// 选中的选项

	public void setPaperId(long paperId) {
		this.paperId = paperId;
	}

	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}

	public long getQuestionType() {
		return questionType;
	}

	public void setQuestionType(long questionType) {
		this.questionType = questionType;
	}

	public void setQuestionAnswer(String questionAnswer) {
		this.questionAnswer = questionAnswer;
	}

	public List<TestReturnOption> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<TestReturnOption> optionList) {
		this.optionList = optionList;
	}

}
