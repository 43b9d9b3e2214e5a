package com.sysabex.yds.object;

/**
 * Error reply of the services: a title and a message to show the user.
 */
public class ServerError
{
	private String error_text;
	private String error_context;

	public String getErrorText() {
		return error_text;
	}
	public String getErrorContext() {
		return error_context;
	}
}
