package com.sysabex.yds.object;

/**
 * Reply of GenerateUserTest. A reply without a test means no test was made.
 */
public class ResultOfGenerateUserTest
{
	private Test test;

	public Test getTest() {
		return test;
	}
}
