/*
 * Contact entry with name, number, pinyin, index letter, last time and an in-memory Bitmap head,
 * plus a public ischecked flag that is read and written directly.
 */
package com.rentarix.aihu.model;

import android.graphics.Bitmap;

public class PhoneContact extends Role {
	/**
	 * ischecked is public and has no accessors, so callers toggle it directly; it starts false.
	 */
	public boolean ischecked;
	private Bitmap head;
	private String lastTime;
	private String letter;
	private String name;
	private String num;
	private String pinyin;
	/**
	 * voip can be read but not set through this class.
	 */
	private String voip;

	public Bitmap getHead() {
		return head;
	}

	public void setHead(Bitmap head) {
		this.head = head;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getVoip() {
		return voip;
	}
}
