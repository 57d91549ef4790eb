/*
 * Keeps a process-wide list of group and contact ids already requested. has is a linear equals
 * search, and put skips duplicates.
 */
package com.rentarix.aihu.request.working.parser.impl.chat_log;

import java.util.ArrayList;
import java.util.List;

public class TempContact {

	/**
	 * Static, so the list persists across parser calls until clear is called.
	 */
	private static List<String> tempContacts = new ArrayList<String>();

	public static void put(String contact) {
		if (!has(contact)) {
			tempContacts.add(contact);
		}
	}

	public static boolean has(String contact) {
		for (String str : tempContacts) {
			if (str.equals(contact)) {
				return true;
			}
		}
		return false;
	}

	public static void clear() {
		if (tempContacts != null) {
			tempContacts.clear();
		}
	}
}
