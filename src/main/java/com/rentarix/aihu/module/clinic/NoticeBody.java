/*
 * Holds the two JSON text fields shared by the clinic notice detail types; subclasses mainly
 * supply getLayoutId to choose the row layout, and both fields stay null until set.
 */
package com.rentarix.aihu.module.clinic;

import com.rentarix.aihu.model.ClinicNotice;

/**
 * 临床通知详情的公共部分：body（通知内容json文本）、data（附加数据json文本）
 */
public abstract class NoticeBody implements ClinicNotice.DetailBody {
	private String body;
	private String data;

	public String getBody() {
		return body;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
