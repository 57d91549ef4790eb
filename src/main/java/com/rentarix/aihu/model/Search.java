/*
 * Search row fixed at construction: the seven-argument constructor sets every field and only
 * getters follow, so no method of this class changes an entry afterwards.
 */
package com.rentarix.aihu.model;

/**
 * 搜索结果条目；catalogue 为分类的字符串资源id
 */
public class Search extends Role {
	private int catalogue;
	private String content;
	private int identity;
	private String name;
	private String photo;
	private String time;
	private String voip;

	/**
	 * The argument order is voip, name, photo, identity, catalogue, content, time, which differs
	 * from the field order; identity and catalogue are both int, so passing them the wrong way
	 * round still compiles.
	 */
	public Search(String voip, String name, String photo, int identity, int catalogue, String content, String time) {
		this.voip = voip;
		this.name = name;
		this.photo = photo;
		this.identity = identity;
		this.catalogue = catalogue;
		this.content = content;
		this.time = time;
	}

	public int getCatalogue() {
		return catalogue;
	}

	public String getContent() {
		return content;
	}

	public int getIdentity() {
		return identity;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public String getTime() {
		return time;
	}

	public String getVoip() {
		return voip;
	}
}
