/*
 * Key and value entry under an @ATable name of system_cfg; only value has a getter, and id carries
 * @AId.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;

@ATable(name = "system_cfg")
public class SystemCfg extends Role {
	@AId private String id;
	private String key;
	private String value;

	public String getValue() {
		return value;
	}
}
