/*
 * Read-only holder of ten fields: each has a getter, and nothing in this class assigns any of
 * them. sickAge and sickSex are ints that read 0 until filled, and the other fields are Strings
 * that read null.
 */
package com.rentarix.aihu.model;

public class SignedPerson extends Role {
	private String addr;
	private String idCard;
	private String nation;
	private String phone;
	private int sickAge;
	private String sickHeader;
	private String sickName;
	private int sickSex;
	private String sickVoip;
	private String type;

	public String getAddr() {
		return addr;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getNation() {
		return nation;
	}

	public String getPhone() {
		return phone;
	}

	public int getSickAge() {
		return sickAge;
	}

	public String getSickHeader() {
		return sickHeader;
	}

	public String getSickName() {
		return sickName;
	}

	public int getSickSex() {
		return sickSex;
	}

	public String getSickVoip() {
		return sickVoip;
	}

	public String getType() {
		return type;
	}
}
