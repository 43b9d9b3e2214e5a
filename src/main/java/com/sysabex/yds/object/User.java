/*
 * Parsed user record with id, target score and nick, read through getters.
 */
package com.sysabex.yds.object;

public class User
{
	private int id;
	private int target;
	private String nick;

	public int getId() {
		return id;
	}
	public int getTarget() {
		return target;
	}
	public String getNick() {
		return nick;
	}
}
