/*
 * Wraps an ArrayList of ThirdAuthList entries; getList returns that list itself, or null.
 */
package com.rentarix.aihu.model.dk;

import com.rentarix.aihu.model.Role;
import java.util.ArrayList;

public class Login extends Role {
	private ArrayList<ThirdAuthList> list;

	public ArrayList<ThirdAuthList> getList() {
		return list;
	}
}
