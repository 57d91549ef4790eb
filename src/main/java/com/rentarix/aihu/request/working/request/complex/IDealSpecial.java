/*
 * One method receives the parsed field value and may throw.
 */
package com.rentarix.aihu.request.working.request.complex;

/**
 * 字段的特殊处理：解析出的字段值交给实现类处理
 */
public interface IDealSpecial {
	void onDealSpecial(Object obj) throws Exception;
}
