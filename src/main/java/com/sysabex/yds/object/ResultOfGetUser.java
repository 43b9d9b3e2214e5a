package com.sysabex.yds.object;

import com.google.gson.JsonArray;

/**
 * Reply of GetUser: the user, the exam dates and dictionary version, the per-category statistics
 * (UserStatistic elements), the categories (Category elements) and the average point.
 */
public class ResultOfGetUser
{
	private User user;
	private ConfigurationList configuration_list;
	private JsonArray user_statistics;
	private JsonArray category_list;
	private String average_point;

	public User getUser() {
		return user;
	}
	public ConfigurationList getConfigurationList() {
		return configuration_list;
	}
	public JsonArray getUserStatistics() {
		return user_statistics;
	}
	public JsonArray getCategoryList() {
		return category_list;
	}
	public String getAveragePoint() {
		return average_point;
	}
}
