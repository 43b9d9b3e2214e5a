package com.sysabex.yds.object;

/**
 * One question category. Ids are 1-based positions in the category list.
 */
public class Category
{
	private int id;
	private String category_name;

	public int getId() {
		return id;
	}
	public String getCategoryName() {
		return category_name;
	}
}
