package com.rentarix.aihu.model;

public class KVSHistory extends Role {
	private String createTime;
	private String key;
	private String who;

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
