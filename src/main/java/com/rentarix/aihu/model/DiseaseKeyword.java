package com.rentarix.aihu.model;

public class DiseaseKeyword extends Role {
	private String keywordName;
	private String entityId;

	public String getKeywordName() {
		return keywordName;
	}

	public void setKeywordName(String keywordName) {
		this.keywordName = keywordName;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
}
