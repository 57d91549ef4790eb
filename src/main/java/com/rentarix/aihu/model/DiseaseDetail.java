/*
 * Bean for the "disease_detail" table, where two fields carry DataName names that differ from
 * their Java names.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;
import com.rentarix.aihu.util.annotate.DataName;

@ATable(name = "disease_detail")
public class DiseaseDetail extends Role {
	/**
	 * The DataName names are "content" for describe and "name" for entityName.
	 */
	@DataName(name = "content") private String describe;
	@DataName(name = "name") private String entityName;
	/**
	 * AId sets the key column to "disease_id", not the field name id.
	 */
	@AId(column = "disease_id") private String id;

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
