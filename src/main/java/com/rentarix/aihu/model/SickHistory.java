/*
 * Holds a SickInfo payload alongside an int code and a String message, all plain fields with no
 * logic of their own.
 */
package com.rentarix.aihu.model;

public class SickHistory extends Role {
	private SickInfo data;
	private int code;
	private String message;

	public SickInfo getData() {
		return data;
	}

	public void setData(SickInfo data) {
		this.data = data;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
