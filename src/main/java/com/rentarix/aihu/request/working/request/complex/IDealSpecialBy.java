/*
 * Like IDealSpecial, but it is also given the target object of type T.
 */
package com.rentarix.aihu.request.working.request.complex;

/**
 * 字段的特殊处理：解析出的字段值连同填好的对象交给实现类处理
 */
public interface IDealSpecialBy<T> {
	void onDealSpecial(Object obj, T target) throws Exception;
}
