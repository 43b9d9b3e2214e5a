/*
 * Holds one multiple-choice question: an int id, its text, five option strings A to E, the answer,
 * a detailed answer and a category id kept as a String. Each field has one getter and setter that
 * store values unchanged, with no validation. The class is Serializable with a fixed version
 * number, so instances can be written out and read back across builds that keep compatible fields.
 */
package com.sysabex.yds.object;

import java.io.Serializable;

public class Question implements Serializable
{
	/**
	 * Changing this number makes earlier serialized questions fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1096392300528461189L;
	
	private int question_id;
	private String question_text;
	private String question_option_A;
	private String question_option_B;
	private String question_option_C;
	private String question_option_D;
	private String question_option_E;
	/**
	 * Plain text; nothing here ties it to one of the five options, so comparing it with a chosen
	 * option happens outside this class.
	 */
	private String question_answer;
	private String question_detailed_answer;
	/**
	 * A String here, while UserStatistic and Test keep category ids as int, so moving a value
	 * between them needs a conversion.
	 */
	private String category_id;
	
	public int getQuestionId() {
		return question_id;
	}
	public void setQuestionId(int question_id) {
		this.question_id = question_id;
	}
	public String getQuestionText() {
		return question_text;
	}
	public void setQuestionText(String question_text) {
		this.question_text = question_text;
	}
	public String getQuestionOptionA() {
		return question_option_A;
	}
	public void setQuestionOptionA(String question_option_A) {
		this.question_option_A = question_option_A;
	}
	public String getQuestionOptionB() {
		return question_option_B;
	}
	public void setQuestionOptionB(String question_option_B) {
		this.question_option_B = question_option_B;
	}
	public String getQuestionOptionC() {
		return question_option_C;
	}
	public void setQuestionOptionC(String question_option_C) {
		this.question_option_C = question_option_C;
	}
	public String getQuestionOptionD() {
		return question_option_D;
	}
	public void setQuestionOptionD(String question_option_D) {
		this.question_option_D = question_option_D;
	}
	public String getQuestionOptionE() {
		return question_option_E;
	}
	public void setQuestionOptionE(String question_option_E) {
		this.question_option_E = question_option_E;
	}
	public String getQuestionAnswer() {
		return question_answer;
	}
	public void setQuestionAnswer(String question_answer) {
		this.question_answer = question_answer;
	}
	public String getQuestionDetailedAnswer() {
		return question_detailed_answer;
	}
	public void setQuestionDetailedAnswer(String question_detailed_answer) {
		this.question_detailed_answer = question_detailed_answer;
	}
	public String getCategoryId() {
		return category_id;
	}
	public void setCategoryId(String category_id) {
		this.category_id = category_id;
	}
}
