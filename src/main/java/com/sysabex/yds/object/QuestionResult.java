/*
 * Records one question's outcome: id and spent time as long, plus the answer, its result and
 * category id as strings, through underscore-named accessors. It keeps the same fields as Answer
 * but with wider number types, so an int id from Answer goes into setQuestion_id without a cast.
 */
package com.sysabex.yds.object;

public class QuestionResult
{
	private long question_id;
	private long question_spent_time;
	private String question_answer;
	private String question_answer_result;
	private String category_id;
	
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getQuestion_answer() {
		return question_answer;
	}
	public void setQuestion_answer(String question_answer) {
		this.question_answer = question_answer;
	}
	public String getQuestion_answer_result() {
		return question_answer_result;
	}
	public void setQuestion_answer_result(String question_answer_result) {
		this.question_answer_result = question_answer_result;
	}
	public long getQuestion_id() {
		return question_id;
	}
	public void setQuestion_id(long question_id) {
		this.question_id = question_id;
	}
	public long getQuestion_spent_time() {
		return question_spent_time;
	}
	public void setQuestion_spent_time(long question_spent_time) {
		this.question_spent_time = question_spent_time;
	}
}
