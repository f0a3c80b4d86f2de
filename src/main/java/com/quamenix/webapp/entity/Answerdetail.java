/*
 * Serializable answer to one question within an Answer. It holds the question and answer ids, the
 * selected option ids as one string, free-text content, and object links to the Question, the
 * parent Answer and a Quesoption. The setters never synchronize the ids with the object links.
 */
package com.quamenix.webapp.entity;

import java.io.Serializable;

public class Answerdetail implements Serializable 
{

	// Fields    
	private long id;
	private long questionid;
	private long answerid;
	private String optionids;
	private String content;

	private Question question;
	/**
	 * Back reference to the parent. When it is serialized together with Answer.detailList, Java
	 * serialization writes each shared object once and restores the cycle.
	 */
	private Answer answer;
	private Quesoption quesoption;
	
	

	public Quesoption getQuesoption() {
		return quesoption;
	}

	public void setQuesoption(Quesoption quesoption) {
		this.quesoption = quesoption;
	}

	/** default constructor */
	public Answerdetail() {
	}

	public Answerdetail(long id) {
		this.id = id;
	}

	// Property accessors
	public void setId(long value) {
		this.id = value;
	}

	public long getId() {
		return this.id;
	}

	public void setQuestionid(long value) {
		this.questionid = value;
	}

	public long getQuestionid() {
		return this.questionid;
	}

	public void setAnswerid(long value) {
		this.answerid = value;
	}

	public long getAnswerid() {
		return this.answerid;
	}

	public void setOptionids(String value) {
		this.optionids = value;
	}

	public String getOptionids() {
		return this.optionids;
	}

	public void setContent(String value) {
		this.content = value;
	}

	public String getContent() {
		return this.content;
	}

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	public Answer getAnswer() {
		return answer;
	}

	public void setAnswer(Answer answer) {
		this.answer = answer;
	}


}
