/*
 * Holds time, title and url through setters only, under an @ATable name of statistics_info.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;

@ATable(name = "statistics_info")
public class StatisticsInfo extends Role {
	@AId private int id;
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
