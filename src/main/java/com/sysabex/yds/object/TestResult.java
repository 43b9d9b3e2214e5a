/*
 * Summarizes one taken test: id, name, type, year and period, total spent time as a long, question
 * count, correct, wrong and empty answer counts, a result_date int and a test_is_real flag.
 * Setters for time and counts use camel case while most getters keep underscores, such as
 * setTotalQuestion with getTotal_question. Nothing checks that the counts agree: for 20 questions
 * with 12 correct and 5 wrong, the empty count must be set to 3 separately.
 */
package com.sysabex.yds.object;

public class TestResult
{
	private int test_id;
	
	private long total_spent_time;
	
	private int total_question;
	
	private String test_name;
	
	private String test_type;
	
	private int total_correct_answer; 
	
	private int total_wrong_answer; 
	
	private int total_empty_answer; 
	
	private String test_year;
	
	private int test_period;
	
	/**
	 * Stored as a plain int with no conversion here; it comes back exactly as set.
	 */
	private int result_date;
	
	/**
	 * False until setTest_is_real(true) is called; its getter uses the is-prefix form for
	 * booleans.
	 */
	private boolean test_is_real;
	
	public int getTest_id() {
		return test_id;
	}
	public void setTestId(int test_id) {
		this.test_id = test_id;
	}
	public long getSpentTime() {
		return total_spent_time;
	}
	public void setSpentTime(long total_spent_time) {
		this.total_spent_time = total_spent_time;
	}
	public int getTotal_question() {
		return total_question;
	}
	public void setTotalQuestion(int total_question) {
		this.total_question = total_question;
	}
	public int getTotal_correct_answer() {
		return total_correct_answer;
	}
	public void setTotalCorrectAnswer(int total_correct_answer) {
		this.total_correct_answer = total_correct_answer;
	}
	public int getTotal_wrong_answer() {
		return total_wrong_answer;
	}
	public void setTotalWrongAnswer(int total_wrong_answer) {
		this.total_wrong_answer = total_wrong_answer;
	}
	public int getTotal_empty_answer() {
		return total_empty_answer;
	}
	public void setTotalEmptyAnswer(int total_empty_answer) {
		this.total_empty_answer = total_empty_answer;
	}
	public String getTestName() {
		return test_name;
	}
	public void setTest_name(String test_name) {
		this.test_name = test_name;
	}
	public String getTest_type() {
		return test_type;
	}
	public void setTest_type(String test_type) {
		this.test_type = test_type;
	}
	public boolean isTest_is_real() {
		return test_is_real;
	}
	public void setTest_is_real(boolean test_is_real) {
		this.test_is_real = test_is_real;
	}
	public String getTest_year() {
		return test_year;
	}
	public void setTest_year(String test_year) {
		this.test_year = test_year;
	}
	public int getTest_period() {
		return test_period;
	}
	public void setTest_period(int test_period) {
		this.test_period = test_period;
	}
	public int getResult_date() {
		return result_date;
	}
	public void setResult_date(int result_date) {
		this.result_date = result_date;
	}
}
