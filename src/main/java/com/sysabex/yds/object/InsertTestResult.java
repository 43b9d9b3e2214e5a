/*
 * Gathers one finished test's figures for a user: user and test ids, spent time as a long, the
 * question count, correct, wrong and empty answer counts, and per-question outcomes held in a Gson
 * JsonArray. Setters use camel-case names while most getters keep the field's underscore spelling,
 * so a matching pair differs in style, such as setUserId with getUser_id. Nothing here checks that
 * the three answer counts add up to total_question.
 */
package com.sysabex.yds.object;

import com.google.gson.JsonArray;

public class InsertTestResult
{
	private int user_id;
	private int test_id;
	private long spent_time;
	private int total_question;
	private int total_correct_answer; 
	private int total_wrong_answer; 
	private int total_empty_answer; 
	/**
	 * Stored and returned by reference, so changes made through the array from getQuestionResult
	 * show in this object.
	 */
	private JsonArray question_result;
	
	public int getUser_id() {
		return user_id;
	}
	public void setUserId(int user_id) {
		this.user_id = user_id;
	}
	public int getTest_id() {
		return test_id;
	}
	public void setTestId(int test_id) {
		this.test_id = test_id;
	}
	public long getSpentTime() {
		return spent_time;
	}
	public void setSpentTime(long spent_time) {
		this.spent_time = spent_time;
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
	public JsonArray getQuestionResult() {
		return question_result;
	}
	public void setQuestionResult(JsonArray question_result) {
		this.question_result = question_result;
	}
}
