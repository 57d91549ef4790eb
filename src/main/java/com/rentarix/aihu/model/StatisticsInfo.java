package com.rentarix.aihu.model;

public class StatisticsInfo extends Role {
	private String time;
	private String title;
	private String url;

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
