package com.sysabex.yds.object;

import com.google.gson.JsonArray;

/**
 * Reply of the list services (tests, questions, test results, word game questions). The elements
 * are parsed by the caller into Test, Question or TestResult.
 */
public class ResultOfGetTests
{
	private JsonArray list;

	public JsonArray getList() {
		return list;
	}
}
