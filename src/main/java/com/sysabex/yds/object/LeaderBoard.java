/*
 * Wraps one Gson JsonArray, stored and returned by reference; subclasses add rank and score.
 */
package com.sysabex.yds.object;

import com.google.gson.JsonArray;

public class LeaderBoard
{
	JsonArray list;

	public JsonArray getList() {
		return list;
	}

	public void setList(JsonArray list) {
		this.list = list;
	}
}
