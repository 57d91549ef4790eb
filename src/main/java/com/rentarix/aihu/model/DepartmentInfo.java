/*
 * Nests a Data, which holds a type and a Depart, next to a departUrl. The Depart nested here has
 * code, text, ward and wardName, and it is not the package's top-level Depart class.
 */
package com.rentarix.aihu.model;

import java.io.Serializable;

/**
 * 查房科室信息
 */
public class DepartmentInfo extends Role {
	private Data data;
	private String departUrl;

	public static class Data implements Serializable {
		/**
		 * Inside this file the name Depart means the nested class below, which hides
		 * com.rentarix.aihu.model.Depart.
		 */
		private Depart depart;
		private String type;

		public Depart getDepart() {
			return depart;
		}

		public void setDepart(Depart depart) {
			this.depart = depart;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	/**
	 * Serializable with only String fields, so Data, which holds one, can be serialized as well.
	 */
	public static class Depart implements Serializable {
		private String code;
		private String text;
		private String ward;
		private String wardName;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getWard() {
			return ward;
		}

		public void setWard(String ward) {
			this.ward = ward;
		}

		public String getWardName() {
			return wardName;
		}

		public void setWardName(String wardName) {
			this.wardName = wardName;
		}
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public String getDepartUrl() {
		return departUrl;
	}

	public void setDepartUrl(String departUrl) {
		this.departUrl = departUrl;
	}
}
