package com.rentarix.aihu.model;

public class SystemCfg extends Role {
	private String value;

	public String getValue() {
		return value;
	}
}
