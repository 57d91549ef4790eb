/*
 * Bean for the "disease_keyword" table, keyed by a String id that has no accessors.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;
import com.rentarix.aihu.util.annotate.DataName;

@ATable(name = "disease_keyword")
public class DiseaseKeyword extends Role {
	@AId private String id;
	@DataName(name = "keyword") private String keywordName;
	/**
	 * Its DataName is the plural "entityIds", yet it is a single String with only a setter.
	 */
	@DataName(name = "entityIds") private String entityId;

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
