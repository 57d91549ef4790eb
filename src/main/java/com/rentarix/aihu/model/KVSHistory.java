/*
 * History entry with an AId int id and key, who and createTime strings, all written through
 * setters.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;

@ATable(name = "kvs_history")
public class KVSHistory extends Role {
	@AId private int id;
	private String createTime;
	private String key;
	private String who;

	/**
	 * Returns the key itself, or null when no key has been set, so any display through toString
	 * shows the raw key.
	 */
	@Override
	public String toString() {
		return key;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setWho(String who) {
		this.who = who;
	}
}
