/*
 * Holds five String values for Role, with ip and port kept as text; they are assigned through
 * setters, and this class declares no getters.
 */
package com.rentarix.aihu.model;

public class Accuard extends Role {
	private String ip;
	private String jobNum;
	private String organization;
	private String password;
	private String port;

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setJobNum(String jobNum) {
		this.jobNum = jobNum;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPort(String port) {
		this.port = port;
	}
}
