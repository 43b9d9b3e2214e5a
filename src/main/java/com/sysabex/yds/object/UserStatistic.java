/*
 * Keeps one record of accumulated figures for a category id: question count, empty, correct and
 * wrong answers, points and test time, all as int. Each setter replaces its stored value; nothing
 * here adds new results onto the existing totals, and all fields start at zero.
 */
package com.sysabex.yds.object;

public class UserStatistic
{
	/**
	 * Separate from category_id; each is set on its own.
	 */
	private int id;
	
	private int category_id;
	
	private int total_question;
	
	private int total_empty_answer;
	
	private int total_correct_answer;
	
	private int total_wrong_answer;
	
	private int total_point;
	
	/**
	 * An int, unlike TestResult's long total_spent_time, so assigning a long sum here needs an
	 * explicit narrowing cast.
	 */
	private int total_test_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCategoryId() {
		return category_id;
	}

	public void setCategoryId(int category_id) {
		this.category_id = category_id;
	}

	public int getTotalQuestion() {
		return total_question;
	}

	public void setTotalQuestion(int total_question) {
		this.total_question = total_question;
	}

	public int getTotalEmptyAnswer() {
		return total_empty_answer;
	}

	public void setTotalEmptyAnswer(int total_empty_answer) {
		this.total_empty_answer = total_empty_answer;
	}

	public int getTotalCorrectAnswer() {
		return total_correct_answer;
	}

	public void setTotalCorrectAnswer(int total_correct_answer) {
		this.total_correct_answer = total_correct_answer;
	}

	public int getTotalWrongAnswer() {
		return total_wrong_answer;
	}

	public void setTotalWrongAnswer(int total_wrong_answer) {
		this.total_wrong_answer = total_wrong_answer;
	}

	public int getTotalPoint() {
		return total_point;
	}

	public void setTotalPoint(int total_point) {
		this.total_point = total_point;
	}

	public int getTotalTestTime() {
		return total_test_time;
	}

	public void setTotalTestTime(int total_test_time) {
		this.total_test_time = total_test_time;
	}
}
