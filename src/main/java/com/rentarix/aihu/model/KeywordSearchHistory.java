package com.rentarix.aihu.model;

public class KeywordSearchHistory extends Role {
	private int times;
	private String key;
	private String who;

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
