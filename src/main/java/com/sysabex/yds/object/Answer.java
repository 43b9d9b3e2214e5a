/*
 * Holds one answered question as mutable state: its id, time spent, given answer, that answer's
 * result and a category id, each reached through a getter and setter that store values unchanged.
 * Implementing Serializable lets instances pass through Java serialization, so renaming or
 * retyping fields changes the serialized form.
 */
package com.sysabex.yds.object;

import java.io.Serializable;

public class Answer implements Serializable
{
	private int question_id;
	private int question_spent_time;
	private String question_answer;
	private String question_answer_result;
	/**
	 * Category id is a String here while the question id is an int, so numeric comparison needs a
	 * parse first.
	 */
	private String category_id;
	private String question_detailed_answer;
	
	public int getQuestionId() {
		return question_id;
	}
	public void setQuestionId(int question_id) {
		this.question_id = question_id;
	}
	public int getQuestionSpentTime() {
		return question_spent_time;
	}
	public void setQuestionSpentTime(int question_spent_time) {
		this.question_spent_time = question_spent_time;
	}
	public String getQuestionAnswer() {
		return question_answer;
	}
	public void setQuestionAnswer(String question_answer) {
		this.question_answer = question_answer;
	}
	public String getQuestionAnswerResult() {
		return question_answer_result;
	}
	public void setQuestionAnswerResult(String question_answer_result) {
		this.question_answer_result = question_answer_result;
	}
	public String getCategoryId() {
		return category_id;
	}
	public void setCategoryId(String category_id) {
		this.category_id = category_id;
	}
}
