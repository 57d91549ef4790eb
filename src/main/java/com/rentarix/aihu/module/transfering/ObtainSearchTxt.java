/*
 * Declares one method through which an implementer supplies search text.
 */
package com.rentarix.aihu.module.transfering;

public interface ObtainSearchTxt {

	public String obtainSeacherTxt();
}
