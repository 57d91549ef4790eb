package com.rentarix.aihu.util;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 汉字转拼音, 用于联系人按字母排序与搜索
 */
public class CharactorParseUtil {

	/** 整个名字的拼音(汉字大写拼音, 其他字符原样) */
	public static String getSpell(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		ArrayList<HanziToPinyinUtil.Token> tokens = HanziToPinyinUtil.getInstance().get(name);
		StringBuilder sb = new StringBuilder();
		for (HanziToPinyinUtil.Token token : tokens) {
			sb.append(HanziToPinyinUtil.Token.PINYIN == token.type ? token.target : token.source);
		}
		return sb.toString();
	}
}
