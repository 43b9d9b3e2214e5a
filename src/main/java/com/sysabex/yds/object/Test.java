/*
 * Describes one test: id, name, type, year as text, period, question count and category id. The
 * only constructor takes every value except test_type, the one public field, which stays null
 * until setTest_type runs or code writes the field directly.
 */
package com.sysabex.yds.object;

public class Test
{
	private int test_id;
	private String test_name;
	public String test_type;
	private String test_year;
	private int test_period;
	private int question_count;
	private int category_id;
	
	/**
	 * With no no-argument constructor, each instance needs all six values; for example, new
	 * Test(5, "A", "B", 1, 20, 3) gives getQuestion_count() 20 and getTest_type() null.
	 */
	public Test(int test_id, String test_name, String test_year, int test_period, int question_count, int category_id)
	{
		this.test_id = test_id;
		this.test_name = test_name;
		this.test_year = test_year;
		this.test_period = test_period;
		this.question_count = question_count;
		this.category_id = category_id;
	}
	
	public int getQuestion_count() {
		return question_count;
	}

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public void setQuestion_count(int question_count) {
		this.question_count = question_count;
	}

	/**
	 * The getter uses camel case while its setter is setTest_id, so searching for one name won't
	 * find the other.
	 */
	public int getTestId() {
		return test_id;
	}
	
	public void setTest_id(int test_id) {
		this.test_id = test_id;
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
}
