package com.rentarix.aihu.module.base;

/**
 * 每个activity和fragment的标志类
 *
 */
public interface ActFrgUid {

	/**
	 * Activity或者Fragment对应的唯一id
	 * @return
	 */
	public String getUid();
}
