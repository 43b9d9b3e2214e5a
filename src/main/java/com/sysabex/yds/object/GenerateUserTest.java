/*
 * Holds a test-generation request and has setters only. With Gson, the field names as written,
 * such as user_id, become the JSON keys.
 */
package com.sysabex.yds.object;

import com.google.gson.JsonArray;

/**
 * Request of GenerateUserTest. category_data holds one {c_id, c_count} entry per category.
 */
public class GenerateUserTest
{
	private int user_id;
	private String level;
	private String test_name;
	private JsonArray category_data;

	public void setUserId(int user_id) {
		this.user_id = user_id;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setTestName(String test_name) {
		this.test_name = test_name;
	}
	public void setCategoryData(JsonArray category_data) {
		this.category_data = category_data;
	}
}
