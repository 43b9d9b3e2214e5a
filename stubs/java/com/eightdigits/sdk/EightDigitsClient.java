package com.eightdigits.sdk;

/**
 * Stand-in for the EightDigits analytics client: records nothing.
 */
public class EightDigitsClient {

	private static final EightDigitsClient instance = new EightDigitsClient();

	public static EightDigitsClient getInstance() {
		return instance;
	}

	public void newScreen(String title, String path) {
	}

	public void endVisit() {
	}
}
