/*
 * Holds two Strings, download and version, each with a getter and setter; version is text, not a
 * number.
 */
package com.rentarix.aihu.model;

public class Version extends Role {
	private String download;
	private String version;

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
