/*
 * Keyword entry with a key string carrying AId, a who string and an int times counter that
 * defaults to 0.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;

@ATable(name = "keyword_search_history")
public class KeywordSearchHistory extends Role {
	private int times;
	/**
	 * Here AId sits on the key string, while in KVSHistory it sits on an int id.
	 */
	@AId private String key;
	private String who;

	/**
	 * Same as KVSHistory: yields the key, or null before setKey.
	 */
	@Override
	public String toString() {
		return key;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setWho(String who) {
		this.who = who;
	}
}
