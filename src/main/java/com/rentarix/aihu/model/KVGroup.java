/*
 * Holds only an AId-annotated groupId under ATable kv_group; it can be set but not read here.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;

@ATable(name = "kv_group")
public class KVGroup extends Role {
	@AId private String groupId;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
