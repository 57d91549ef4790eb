/*
 * Three Strings, code, id and status, readable through getters; nothing in this class assigns
 * them.
 */
package com.rentarix.aihu.model.dk;

import com.rentarix.aihu.model.Role;

public class ThirdAuthList extends Role {
	private String code;
	private String id;
	private String status;

	public String getCode() {
		return code;
	}

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}
}
