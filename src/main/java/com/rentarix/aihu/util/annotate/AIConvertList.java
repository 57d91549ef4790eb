/*
 * Runtime field annotation that names the IConvertList class used to build the field's list value.
 */
package com.rentarix.aihu.util.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AIConvertList {
	Class<? extends IConvertList> convertListCls();
}
