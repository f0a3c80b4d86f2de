/*
 * One chosen option, filled through setters; only optionContent can be read back, while questionId
 * and optionId are write-only longs.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

/**
 * 答案中选中的一个选项.
 */
public class TestReturnOption implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Repeats the owning answer's question id; nothing here keeps the two equal.
	 */
	private long questionId;
	private long optionId;
	private String optionContent;

	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}

	public void setOptionId(long optionId) {
		this.optionId = optionId;
	}

	public String getOptionContent() {
		return optionContent;
	}

	public void setOptionContent(String optionContent) {
		this.optionContent = optionContent;
	}

}
