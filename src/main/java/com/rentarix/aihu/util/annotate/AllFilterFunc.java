/*
 * Text filters that BindDispatch1 looks up by method name and calls through reflection with one
 * String.
 */
package com.rentarix.aihu.util.annotate;

import com.rentarix.aihu.util.StringUtil;

public class AllFilterFunc {
    public String idCardFilter(String txt){
        return StringUtil.idCardFilter(txt);
    }
    public String phoneFilter(String txt){
        return StringUtil.displayNumber(txt);
    }
}
