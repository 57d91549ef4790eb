/*
 * Holds a department's id, parent id and name, read and written through getters and setters.
 */
package com.rentarix.aihu.request.working.request.complex.parser.bean;

import android.text.TextUtils;

public class Node {
	private String departId;
	private String departPId;
	private String name;
	
	public String getDepartId() {
		return departId;
	}
	public void setDepartId(String departId) {
		this.departId = departId;
	}
	public String getDepartPId() {
		// A null or empty parent id reads as "0", so callers get a non-empty parent value.
		if(TextUtils.isEmpty(departPId)){
			return "0";
		}
		return departPId;
	}
	public void setDepartPId(String departPId) {
		this.departPId = departPId;
	}
	public String getDepartName() {
		return name;
	}
	public void setDepartName(String name) {
		this.name = name;
	}
}
