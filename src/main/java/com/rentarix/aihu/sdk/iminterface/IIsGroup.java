/*
 * Tests whether an id names a group; IMManager builds one implementation per backend.
 */
package com.rentarix.aihu.sdk.iminterface;

public interface IIsGroup {

	boolean isGroup(String string);

}
