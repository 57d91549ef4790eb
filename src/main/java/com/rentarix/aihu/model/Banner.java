/*
 * Bean for the "banner" table, keyed by a String id marked AId.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;

@ATable(name = "banner")
public class Banner extends Role {
	/**
	 * id and status have no accessors in this class, and fileUrl and jumpUrl have getters but no
	 * setters.
	 */
	@AId private String id;
	private String status;
	private String fileUrl;
	private String imgCode;
	private String jumpUrl;
	private String title;

	public String getFileUrl() {
		return fileUrl;
	}

	public String getImgCode() {
		return imgCode;
	}

	public void setImgCode(String imgCode) {
		this.imgCode = imgCode;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
