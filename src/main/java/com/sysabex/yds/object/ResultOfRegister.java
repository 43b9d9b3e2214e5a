package com.sysabex.yds.object;

/**
 * Reply of RegisterUser and UpdateUser. A reply without a user is an error.
 */
public class ResultOfRegister
{
	private User user;

	public User getUser() {
		return user;
	}
}
