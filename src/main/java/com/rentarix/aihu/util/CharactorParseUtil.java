/*
 * Turns Chinese text into pinyin through HanziToPinyinUtil for sorting, grouping and searching
 * names. The sort overloads read a named field by reflection and order the elements by the
 * spelling of its first character, entries starting with a letter ahead of the rest. When a map is
 * given, they also record where each surname letter first appears. getSurname gives that grouping
 * letter, and isContains matches a query against the spelling or the raw text.
 */
package com.rentarix.aihu.util;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 汉字转拼音, 用于联系人按字母排序与搜索
 */
public class CharactorParseUtil {
	
	public static <T>  List<T> sort(List<T> list, String fieldName) {
		return sort(list, fieldName, null);
	}

	public static <T>  List<T> sort(List<T> list, String fieldName, HashMap<String,Integer> map) {
		return sort(list, fieldName, 0, null, map);
	}

	public static <T>  List<T> sort(List<T> list, Class cls, String fieldName) {
		return sort(list, fieldName, 0, cls, null);
	}

	/**
	 * 根据汉字排序.
	 * 
	 * @param fieldName 需要排序的返回字段名
	 * @param position 开始位置
	 * @param cls 传入的类的封装类，如果该值为非null，则fieldName为该cls对应的字段
	 * @param map 如果传入map，map的key为姓氏（中文姓氏）,value为第一次出现这个姓氏的位置
	 */
	public static <T>  List<T> sort(List<T> list, String fieldName, int position,final Class cls, HashMap<String,Integer> map) {
		/**
		 * 根据自定义条件排序， 排序规则为 先英文后汉字 typeSort
		 */
		Comparator comparator = new Comparator<T>() {
			@Override
			public int compare(T e1, T e2) {
				try {
					String first = getSpellByCls(e1, fieldName, cls);
					String second = getSpellByCls(e2, fieldName, cls);
					boolean firstNotEng = false;
					// getSpell gives "#" for an empty value, which lands among the entries that do
					// not start with a letter.
					if(!first.substring(0, 1).matches("[(A-Za-z)]")){
						firstNotEng = true;
					}
					boolean secondNotEng = false;
					if(!second.substring(0, 1).matches("[(A-Za-z)]")){
						secondNotEng = true;
					}

					if(!firstNotEng && secondNotEng){
						return -1;
					}else if(firstNotEng && !secondNotEng){
						return 1;
					}

					// Only the first character is spelled, so 李 ("LI") sorts before 张 ("ZHANG").
					// Two names with the same surname tie and keep their input order, since
					// Collections.sort is stable.
					return first.toUpperCase().compareToIgnoreCase(second.toUpperCase());
				} catch (Exception ee) {
					Log.e("-----ee", ee.toString());
				}
				// When a field cannot be read, e1 is treated as the greater element.
				return Integer.MAX_VALUE;
			}
		};
		try {		
			Collections.sort(list, comparator);
			if(null!=map){ // 如果传入map，生成首字母映射
				int size = list.size();
				for(int i=0;i<size;i++){
					try{
						// Surnames come from the full value. For example, Ann, 李四 and 刘强 with
						// position 10 give A→10 and L→11; 刘强 does not replace the index 李四 already
						// set for L.
						String surname = getSurname(getValueByCls(list.get(i), fieldName, cls));
						if(!map.containsKey(surname)){
							map.put(surname, i+position);
						}
					}catch(Exception ee){
						Log.e("-----ee", ee.toString());
					}
				}
			}
		} catch (Exception ee) {
			Log.e("-----ee", ee.toString());
		}
		return list;
	}

	private static String getValueByCls(Object obj, String fieldName, Class cls) throws Exception{
		if (null == cls) {
			cls = obj.getClass();
		} 
		// getDeclaredField only sees fields declared on this exact class, so a field declared on a
		// superclass needs cls to name that class.
		Field f = cls.getDeclaredField(fieldName);
		f.setAccessible(true);
		Object value = f.get(obj);
		// A null field becomes "", which getSpell then turns into "#".
		return null == value ? "" : value.toString();
	}

	private static String getSpellByCls(Object obj, String fieldName, Class cls) throws Exception{
		return getSpell(getValueByCls(obj, fieldName, cls), true);
	}

	private static String getSpell(String name, boolean getFirstSpell) {
		if(TextUtils.isEmpty(name)){
			// 如果姓名为空，则按#处理
			return "#";
		}
		if (getFirstSpell) {
			name = name.substring(0, 1);
		}
		ArrayList<HanziToPinyinUtil.Token> tokens = HanziToPinyinUtil.getInstance().get(name);
		if(null == tokens || 0 == tokens.size()){
			// Without tokens, the text itself is returned, so its first character still decides
			// letter or not.
			return name;
		}
		StringBuffer pingyin = new StringBuffer();
		for(HanziToPinyinUtil.Token token:tokens){
			// 类型2为拼音
			if (HanziToPinyinUtil.Token.PINYIN == token.type) {
				pingyin.append(token.target);
			} else {
				pingyin.append(token.source);
			}
		}
		return pingyin.toString();
	}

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


	public static String getSurname(String name) {
		name = getSpell(name, false);
		if(TextUtils.isEmpty(name)){
			return "#";
		}
		// For example, 王 spells "WANG" and groups under W, while "1号" groups under "#".
		if(!name.substring(0, 1).matches("[(A-Za-z)]")){ // 如果不是以英文字母开头，所有编组将处于#
			return "#";
		}
		return name.toUpperCase(Locale.ENGLISH).substring(0, 1);
	}

	public static String getFirstStr(String name) {
		if(TextUtils.isEmpty(name)){
			return "空";
		}
		char c = name.charAt(0);
		return String.valueOf(c);
	}
	/**
	 * 是否包含指定的字符串
	 */
	public static boolean isContains(String sourceStr, String nwStr) {
		boolean result = false;
		if (TextUtils.isEmpty(sourceStr)) {
			return false;
		} else if(TextUtils.isEmpty(nwStr)){
			return true;
		}		
		// An empty query matches every non-empty source. The query is uppercased before it is
		// compared with the spelling, so "zh" can match 张明.
		result = getSpell(sourceStr, false).contains(nwStr.toUpperCase()) || sourceStr.contains(nwStr.toUpperCase()) || sourceStr.contains(nwStr);
		return result;		
	}
}
