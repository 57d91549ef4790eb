/*
 * Holds one int serviceType, read-only, defaulting to 0.
 */
package com.rentarix.aihu.model.mtmrecord;

import com.rentarix.aihu.model.Role;

public class ServiceDetail extends Role {
	private int serviceType;

	public int getServiceType() {
		return serviceType;
	}
}
