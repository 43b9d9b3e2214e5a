package com.sysabex.yds.object;

import com.google.gson.JsonArray;

/**
 * Reply of GetVocabularies. The elements are PoiList words.
 */
public class VocabularyList
{
	private JsonArray list;

	public JsonArray getList() {
		return list;
	}
}
