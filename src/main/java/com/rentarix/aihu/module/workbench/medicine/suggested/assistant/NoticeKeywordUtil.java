/*
 * Turns a comma-separated keyword string into the array positions of those keywords. For example,
 * keywords {"a","b","c"} with "c,a" give {2, 0}.
 */
package com.rentarix.aihu.module.workbench.medicine.suggested.assistant;

import android.text.TextUtils;

import com.rentarix.common.log.L;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class NoticeKeywordUtil {
	
	public static Set<Integer> getPos(String[] keywords, String productKeyword){
		final Set<Integer> postions = new HashSet<Integer>();
		if(TextUtils.isEmpty(productKeyword)){
			return postions;
		}
		try {
			// Empty keywords are left out of the index, and a keyword listed twice keeps its last
			// position. Keys are split on commas and not trimmed. Any exception is logged, and the
			// positions gathered so far are returned.
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			int len = keywords.length;
			for(int i = 0 ; i < len; i++){
				if(!TextUtils.isEmpty(keywords[i])){
					map.put(keywords[i], i);
				}
			}
			String[] keys = productKeyword.split(",");
			for(String key : keys){
				postions.add(map.get(key));
			}
		} catch (Exception e) {
			L.e(e.toString());
		}
		
		return postions;
	}

}
