/*
 * Marker interface with no members; implementing it adds no methods.
 */
package com.rentarix.aihu.module.base;

public interface IActivity{
}
