package com.rentarix.aihu.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 排序工具类<br/>
 * 可选择list中的某个field进行排序 int, double, long, String
 * 
 * 
 */
public class SortUtil{

	/**
	 * Demo that sorts Integers by their own declared field named value.
	 */
	public static void main(String[] args) throws SecurityException, Exception {
		List<Integer> l = new ArrayList<Integer>();
		l.add(3);
		l.add(1);
		l.add(2);

		sort(l, "value");

		for (int i : l) {
			System.out.println(i);
		}

	}

	/**
	 * 根据对象的某字段做排序
	 * 
	 * @param list
	 * @param fieldName
	 *            排序字段
	 * @return List<T>
	 */
	public static <T> List<T> sort(List<T> list, final String fieldName) throws Exception, SecurityException {
		// Sorts in place and returns the same list instance it was given.
		final List<T> resultList = list;
		Collections.sort(resultList, new Comparator<T>() {
			public int compare(T a, T b) {
				try {
					Object one = getFieldValueByCls(a, fieldName);
					Object two = getFieldValueByCls(b, fieldName);
					int rs = 0;
					if (isString(one, two)) {
						return one.toString().compareToIgnoreCase(two.toString());
					} else if (isInteger(one, two) || isDouble(one, two) || isLong(one, two)) {
						// Applies only when both values have the same boxed type. Only the sign of
						// the difference is kept: 3 vs 1 gives 1, and 1 vs 3 gives -1.
						Double rss = Double.valueOf(one.toString()) - Double.valueOf(two.toString());
						rs = rss > 0 ? 1 : (rss < 0 ? -1 : 0);
						return rs;
					} else {
						// Other types, including mixed Integer and Long, are ordered by hashCode.
						// A null field makes hashCode throw, and the catch below turns
						// that into 0.
						rs = Integer.compare(one.hashCode(), two.hashCode());
					}
					return rs;
				} catch (NullPointerException e) {
					return 0;
				} catch (Exception e) {
					throw new IllegalArgumentException(e);
				}
			}
		});
		return resultList;
	}

	/**
	 * 通过反射获取类中某字段的值
	 * 
	 * @param obj
	 * @param fieldName
	 * @throws Exception
	 */
	private static Object getFieldValueByCls(Object obj, String fieldName) throws Exception {
		// Only fields declared on the object's own class are found, not inherited ones.
		Field field = obj.getClass().getDeclaredField(fieldName);
		field.setAccessible(true);
		return field.get(obj);
	}

	/**
	 * 如果两个字段都是String
	 * 
	 * @param obj1
	 * @param obj2
	 */
	private static boolean isString(Object obj1, Object obj2) {
		if (obj1 != null && obj2 != null) {
			if (obj1 instanceof String && obj2 instanceof String) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 如果两个字段都是Integer
	 * 
	 * @param obj1
	 * @param obj2
	 */
	private static boolean isInteger(Object obj1, Object obj2) {
		if (obj1 != null && obj2 != null) {
			if (obj1 instanceof Integer && obj2 instanceof Integer) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 如果两个字段都是Double
	 * 
	 * @param obj1
	 * @param obj2
	 */
	private static boolean isDouble(Object obj1, Object obj2) {
		if (obj1 != null && obj2 != null) {
			if (obj1 instanceof Double && obj2 instanceof Double) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 如果两个字段都是Long
	 * 
	 * @param obj1
	 * @param obj2
	 */
	private static boolean isLong(Object obj1, Object obj2) {
		if (obj1 != null && obj2 != null) {
			if (obj1 instanceof Long && obj2 instanceof Long) {
				return true;
			}
		}
		return false;
	}
}
