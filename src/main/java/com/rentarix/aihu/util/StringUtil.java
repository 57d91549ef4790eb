/*
 * Collects stateless string helpers used across the app: regex checks for digits, allowed
 * characters, passwords and numbers; display truncation where each character in the range
 * U+4E00–U+9FA5 counts as two units; money and two-digit formatting; comma joining and splitting
 * of lists; masking of phone and ID numbers; and `[key]` placeholder extraction and substitution.
 * Most methods depend only on their arguments, but getServicePkgMoney reads a SystemCfg row
 * through SqlManager, and isValid and checkMaxMin show a toast when they return false. Numeric
 * text is parsed with TypeParseUtil, so unparseable input becomes 0 instead of throwing.
 */
package com.rentarix.aihu.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.ServiceItem;
import com.rentarix.aihu.model.SystemCfg;
import com.rentarix.common.log.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理类
 */
@NBSInstrumented
public class StringUtil {

	/**
	 * Used by isOnlyNum; the * also accepts an empty string, so any input that trims to nothing
	 * matches.
	 */
	private static String REGULAR_NORMAL_NUM = "^[0-9]*$";
	/**
	 * Allowed set for containsIllegelChar: ASCII letters and digits, characters in U+4E00–U+9FA5,
	 * and comma and period in both ASCII and full-width forms; anything else, including an inner
	 * space, makes the whole match fail.
	 */
	private static String REGULAR_NORMAL_CHAR = "^[A-Za-z\\d\\u4E00-\\u9FA5,.，。]+$";

	public StringUtil() {
		super();
	}

	/**
	 * Trims before matching, so " 123 " is accepted, and a whitespace-only string returns true
	 * because it trims to empty; only null or "" return false.
	 */
	public static boolean isOnlyNum(String content) {
		if (TextUtils.isEmpty(content)) {
			return false;
		}
		Pattern p = Pattern.compile(REGULAR_NORMAL_NUM);
		return p.matcher(content.trim()).matches();
	}
	
	
	//判断是否包含非法字符
	public static boolean containsIllegelChar(String pwd){
		// Empty input counts as having no illegal character; otherwise the trimmed text is matched
		// against REGULAR_NORMAL_CHAR and the result inverted, so "abc 1" returns true because of
		// its inner space.
		if (TextUtils.isEmpty(pwd)) {
			return false;
		}
		Pattern p = Pattern.compile(REGULAR_NORMAL_CHAR);
		return !p.matcher(pwd.trim()).matches();
	}

	/**
	 * 判断密码设置是否含有不合法字符和空格
	 * 
	 * @param str
	 * @return true 密码中含有不合法字符或空格
	 */
	public static boolean checkIllegalCharacter(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		boolean check = false;
		// Matches either a run of whitespace or, through the lookahead, a printable ASCII
		// character (0x21–0x7E) that is not a letter or digit; non-ASCII text is not flagged, so
		// "ab_1" returns true while "ab中1" returns false.
		Pattern pattern = Pattern.compile("(([\\s]+)|(?=[\\x21-\\x7e]+)[^A-Za-z0-9])");
		Matcher m = pattern.matcher(str);
		if (m.find()) {
			check = true;
		}
		return check;
	}

	/**
	 * 检验密码长度是否在6-15位
	 * 
	 * @param str
	 * @return true 密码符合要求 false 密码不符合要求
	 */
	public static boolean checkPasswordLengthLimit(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		// Accepts 6 to 15 characters inclusive: length 5 fails here and length 16 falls through to
		// false.
		if(str.length()<6){
			return false;
		}
		if (str.length() < 16) {
			return true;
		}
		return false;
	}
    /**
     * 判断字符串中是否含有汉字
     * @param str
     * @return
     */
	public static boolean checkChar(String str){
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		boolean check = false;
		Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]+");
		Matcher m = pattern.matcher(str);
		if (m.find()) {
			check = true;
		}
		return check;
	}

	/**
	 * 从URL中截取文件名
	 * 
	 * @param url
	 * @return
	 */
	public static String getFileNameByUrl(String url) {
		// With no '/' lastIndexOf gives -1, so the whole string is returned; a trailing '/' yields
		// "".
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * 从Content中截取文件名称
	 * 
	 * @param content
	 * @return
	 */
	public static String getFileNameByContent(String content) {
		if (isUrl(content)) {
			return getFileNameByUrl(content);
		} else {
			// Non-URL content has its suffix found by FileType; replace then swaps every
			// occurrence of that suffix text in the content, not only the last one, for a
			// dot-prefixed copy.
			String suffix = FileType.getFileSuffix(content);
			if (TextUtils.isEmpty(suffix)) {
				// 如果不以文件后缀结尾，则直接返回该字符串
				return content;
			}
			return content.replace(suffix, "." + suffix);
		}
	}

	/**
	 * 判断字符串是否为Url
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		// Lower-casing makes the "http" prefix check case-insensitive, and the same prefix also
		// covers "https".
		url = url.toLowerCase();
		if (url.startsWith("http")) {
			return true;
		} else {
			return false;
		}
	}
	/** 
     * 将一个流转化为字符串 
     *  
     * @param is 
     * @return 
     * @throws UnsupportedEncodingException 
     */  
    public static String convertStreamToString(InputStream is)  
            throws UnsupportedEncodingException {  
    	if(is == null){
    		return "";
    	}
        // readLine strips line terminators, so multi-line input is joined with no separator; an
        // IOException part-way returns the text read up to that point.
        BufferedReader reader = new BufferedReader(new InputStreamReader( is, "utf-8"));  
        StringBuilder sb = new StringBuilder();  
        String line = "";  
        try {  
            while ((line = reader.readLine()) != null) {  
                sb.append(line);  
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
        } 
        return sb.toString();  
    }

	/**
	 * 验证病历是否合法
	 * 
	 * @param title
	 * @param des
	 * @return
	 * 
	 */
	public static boolean isValid(String title, String des) {
		// Both values are trimmed, so whitespace-only counts as empty; the title is checked before
		// the description, so only one message is toasted even when both are empty.
		String tips = "";
		if (title != null) {
			title = title.trim();
		}
		if (des != null) {
			des = des.trim();
		}

		if (TextUtils.isEmpty(title)) {
			tips = "病历标题不能空 ";
		} else if (TextUtils.isEmpty(des)) {
			tips = "病历描述不能为空 ";
		}
		if (TextUtils.isEmpty(tips)) {
			return true;
		} else {
			ToastUtil.shows(tips);
			return false;
		}
	}

	/**
	 * 截取小数点前的字符串
	 */
	public static String deletePointChar(String money) {
		// Cuts at the last '.', so "12.50" gives "12" and "1.2.3" gives "1.2"; input starting with
		// '.' has no integer part and returns "".
		if (TextUtils.isEmpty(money) || money.startsWith(".")) {
			return "";
		}
		if (!money.contains(".")) {
			return money;
		}
		money = money.substring(0, money.lastIndexOf("."));
		if (TextUtils.isEmpty(money)) {
			return "";
		} else {
			return money;
		}
	}

	/**
	 * 获取专属服务套餐金额
	 * 
	 * @param money
	 * @return
	 */
	public static String getServicePkgMoney(String money) {
		// The markup rate comes from the SystemCfg row whose key is payPrance; without that row
		// the rate stays 0 and the multiplier is 1.
		SystemCfg item = SqlManager.getInstance().findByWhere(SystemCfg.class, "key='payPrance'");
		String rateStr = "0";
		double rate = 0;
		if (item != null) {
			rateStr = item.getValue();
			rate = TypeParseUtil.parseDouble(rateStr);
		}
		rate = 1 + rate;// 倍率
		double price = TypeParseUtil.parseDouble(money);
		String result = "";
		if (price >= 0) {
			// Rounds price×rate up to a multiple of 10 and always adds a step: 95 with rate 0.2
			// gives 114 → 11.4+1 → 12 → "120", while an exact 100 with rate 0 gives "110".
			// Unparseable money parses as 0 and yields "10"; a negative price leaves "".
			result = String.valueOf((int) (price * rate / 10 + 1) * 10);
		}
		return result;
	}
	
	/**
	 * 将专属服务描述以逗号的方式拼接到一起，跳过空描述
	 * 
	 * @param list
	 * @return
	 */
	public static String splitServices(List<ServiceItem> list) {
		String result = "";
		// list must not be null because addAll reads it; iterating this copy keeps iterator.remove
		// from touching the caller's list.
		List<ServiceItem> dateList = new ArrayList<>();
		dateList.addAll(list);
		if (dateList.size() <= 0) {
			return result;
		}
		Iterator<ServiceItem> iterator = dateList.iterator();
		while (iterator.hasNext()) {
			String temp = iterator.next().getDescription();
			if (TextUtils.isEmpty(temp)) {
				iterator.remove();
				continue;
			}
			result += temp + ",";
		}
		if (result.length() > 0) {
			// Drops the comma left after the last kept description; if every description was empty
			// the result stays "".
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}
	
	/**
	 * 将专属服务名称以逗号的方式拼接到一起
	 * 
	 * @param list
	 * @return
	 */
	public static String splitServicesName(List<ServiceItem> list) {
		String result = "";
		if (list != null && list.size() > 0) {
			// This iterates a copy, so items with an empty name are skipped and the caller's list
			// is left untouched.
			Iterator<ServiceItem> iterator = new ArrayList<>(list).iterator();
			while (iterator.hasNext()) {
				String temp = iterator.next().getServiceItemName();
				if (TextUtils.isEmpty(temp)) {
					iterator.remove();
					continue;
				}
				result += temp + ",";
			}
			if (result.length() > 0) {
				result = result.substring(0, result.length() - 1);
			}
		}

		return result;
	}

	/**
	 * 检查字符串中的字符是否规定的长度范围内
	 * 
	 * @param str
	 *            : string to check
	 * @param length
	 *            : length of string
	 * @return true if str's length less than every thing
	 * 
	 */
	public static boolean checkStringLength(String str, int length) {
		int len = 0;
		try {
			// A null str throws inside the try and is reported as false; each character in
			// U+4E00–U+9FA5 counts 2 and any other 1, so "ab中" measures 4 and passes for length 4.
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
				Matcher m = pattern.matcher(String.valueOf(c));
				if (m.find()) {
					len += 2;
				} else {
					len += 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return len <= length;
	}

	/**
	 * 获取给定长度的字符串，中文算2个字符，英文或数字算一个字符，如果出现中文算2个字符，小于规定给定长度，则减少一个字符
	 * 
	 * @param str
	 * @param givenLength
	 * @param needDot
	 *            : 如果超过了该长度是否需要加上.....
	 * @param isForward
	 *            true从前截取给定长度的字符串，否则从后向前截取
	 * @return
	 */
	public static String getStringByGivenLength(String str, int givenLength, boolean needDot, boolean isForward) {
		// Measures like checkStringLength and stops before the character that would push the total
		// past givenLength. Forward, "ab中文c" with 4 keeps a(1), b(2), 中(4); 文 would make 6, so
		// "ab中" or "ab中..." is returned. The dots are added only when a cut happened and do not
		// count toward the width; a null str is caught and returns "".
		int len = 0;
		String dotStr = "...";
		String str_new = "";
		try {
			String temp = "";
			if (isForward) {
				for (int i = 0; i < str.length(); i++) {
					temp = str.charAt(i) + "";
					Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
					Matcher m = pattern.matcher(String.valueOf(temp));
					if (m.find()) {
						len += 2;
					} else {
						len += 1;
					}
					if (len > givenLength) {
						if (needDot) {
							return str_new + dotStr;
						} else {
							return str_new;
						}
					}
					str_new += temp;
				}
			} else {
				// Walks from the end and prepends each kept character so the result keeps the
				// original order: "ab中文c" with 4 keeps c(1), 文(3) and stops at 中(5), giving "文c".
				for (int i = str.length() - 1; i >= 0; i--) {
					temp = str.charAt(i) + "";
					Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
					Matcher m = pattern.matcher(String.valueOf(temp));
					if (m.find()) {
						len += 2;
					} else {
						len += 1;
					}
					if (len > givenLength) {
						if (needDot) {
							return str_new + dotStr;
						} else {
							return str_new;
						}
					}
					str_new = temp + str_new;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str_new;
	}

	/**
	 * double转字符串
	 * 
	 * @param moneyD
	 * @return
	 */
	public static String getFormatMoney(double moneyD) {
		DecimalFormat myformat = new DecimalFormat(); // 新建一个格式对象
		// "##,###.00" groups thousands and always prints two decimals but forces no integer digit:
		// 1234.5 gives "1,234.50", while 0.5 formats as ".50" and is fixed to "0.50" below.
		myformat.applyPattern("##,###.00"); // 对这个对象的格式进行设置，从个、十百千开始设置
		String moneyStr = "0.00";
		// Zero formats as ".00" and is mapped straight to "0.00".
		if (myformat.format(moneyD).equals(".00")) {
			moneyStr = "0.00";
		} else {
			moneyStr = myformat.format(moneyD);
		}
		if (moneyStr.startsWith(".")) {
			moneyStr = "0"+moneyStr;
		}
		return moneyStr;
	}

	/**
	 * 按照给定规则格式化字符串，规则的格式为00，格式化后的结果为小于10的数字前面加0，如02，04，否则返回原数
	 * 
	 * @param val
	 * @return
	 */
	public static String formatTwoStr(int val) {
		DecimalFormat myformat = new DecimalFormat(); // 新建一个格式对象
		myformat.applyPattern("00"); // 对这个对象的格式进行设置，从个、十百千开始设置
		// Pattern "00" pads to at least two digits: 5 → "05", 12 → "12", 123 → "123".
		return myformat.format(val);
	}

	public static String getString(String text, int length) {
		// Null becomes ""; text longer than length is cut to exactly length characters plus "...",
		// so the result can be length+3 characters long.
		if (text == null) {
			text = "";
		}
		String result = text;
		if (text.length() > length) {
			result = text.substring(0, length) + "...";
		}
		return result;
	}

	public static SpannableStringBuilder highlight(String text, String target) {
		return highlight(text, target, Color.GREEN);
	}

	public static SpannableStringBuilder highlight(String fullText, String target, int color) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(fullText);
		// target is compiled as a regular expression, so characters such as '.', '(' or '+' keep
		// their regex meaning; each non-overlapping match gets its own ForegroundColorSpan.
		Pattern p = Pattern.compile(target);
		Matcher m = p.matcher(fullText);
		while (m.find()) {
			ssb.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	public static SpannableStringBuilder highlightFirst(String text, String target) {
		return highlightFirst(text, target, Color.GREEN);
	}

	public static SpannableStringBuilder highlightFirst(String fullText, String target, int color) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(fullText);
		Pattern p = Pattern.compile(target);
		Matcher m = p.matcher(fullText);
		boolean findFirst = true;
		// findFirst is cleared during the first pass, so only the first match is colored.
		while (m.find() && findFirst) {
			findFirst = false;

			ssb.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	/**
	 * 按照每多少个用（,）隔开一组，进行分割
	 * 
	 * @param cArray  需要分割的数组
	 * @param csize  每组多少个
	 * @return
	 */
	public static List<String> getSplitIds(String[] cArray, int csize) {
		StringBuffer sb = new StringBuffer();
		List<String> resultList = new ArrayList<String>();
		for (int i = 0; i < cArray.length; i++) {
			// Closes a group when i+1 is a multiple of csize or at the last element:
			// ["a","b","c","d","e"] with csize 2 gives "a,b", "c,d", "e". csize must be non-zero
			// for the modulo, and an empty array gives an empty list.
			if ((i + 1) % csize == 0 || i == cArray.length - 1) {
				sb.append(cArray[i]);
				resultList.add(sb.toString());
				sb.setLength(0);
			} else {
				sb.append(cArray[i] + ",");
			}
		}
		return resultList;
	}
	
	/**
	 * 按照每多少个用（,）隔开一组，进行分割
	 * @param cArray  需要分割的数组
	 * @param csize  每组多少个
	 * @return
	 */
	public static List<String> getSplitIds(List<String> cArray, int csize) {
		StringBuffer sb = new StringBuffer();
		List<String> resultList = new ArrayList<String>();
		for (int i = 0; i < cArray.size(); i++) {
			// Same grouping rule as the array overload, read through get(i).
			if ((i + 1) % csize == 0 || i == cArray.size() - 1) {
				sb.append(cArray.get(i));
				resultList.add(sb.toString());
				sb.setLength(0);
			} else {
				sb.append(cArray.get(i) + ",");
			}
		}
		return resultList;
	}

	/**
	 * 计算年龄
	 * 
	 * @param birthday
	 * @return
	 */
	public static String calcAge(String birthday) {
		if (TextUtils.isEmpty(birthday)) {
			return "";
		}
		try {
			Calendar birthcal = Calendar.getInstance();
			// Age is the difference of calendar years only, so someone whose birthday has not yet
			// come this year is counted one year older; any failure in DateUtil's parsing is
			// logged and returns "".
			birthcal.setTimeInMillis(DateUtil.getTimeToTimestamp(birthday));
			Calendar cal = Calendar.getInstance();
			int age = cal.get(Calendar.YEAR) - birthcal.get(Calendar.YEAR);
			return String.valueOf(age);
		} catch (Exception e) {
			L.e(e.toString());
			return "";
		}
	}

	/**
	 * 拼接两个String[]
	 * 
	 * @param array1
	 * @param array2
	 * @return
	 */
	public static String[] arrayCopy(String array1[], String array2[]) {
		// Result holds array1's elements followed by array2's; neither array may be null.
		String[] array = new String[array1.length + array2.length];

		System.arraycopy(array1, 0, array, 0, array1.length);
		System.arraycopy(array2, 0, array, array1.length, array2.length);

		return array;
	}

	/***
	 * 获取第一个{}
	 * 
	 * @param content
	 * @return
	 */
	public static String getFirstHkh(String content) {
		List<String> hkhList = new ArrayList<String>();
		// java正则表达式 提取括号{}内的内容
		Pattern pattern = Pattern.compile("(?<=\\{)(.+?)(?=\\})");
		// The lookarounds keep the braces out of the match and the lazy .+? stops at the first
		// following '}', so "a{x}b{y}" yields "x"; a lone "{}" yields "" because .+ needs at least
		// one character. Every match is collected, but only the first is returned.
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			hkhList.add(matcher.group());
		}
		if (hkhList.size() > 0) {
			return hkhList.get(0);
		} else {
			return "";
		}

	}

	/***
	 * json替换非法字符
	 * 
	 * @param str
	 * @return 替换后的字符
	 */
	public static String filterJson(String str) {
		String result = str;
		if (!TextUtils.isEmpty(result)) {
			// Order matters: double quotes are removed, then backslashes are doubled, then single
			// quotes escaped; doubling last would also double the backslash just added before each
			// '.
			result = result.replaceAll("\"", "");
			result = result.replace("\\", "\\\\");
			result = result.replace("'", "\\'");
		}
		return result;
	}

	public static String getComString(List<String> finds) {
		String ids = "";
		// Null entries are skipped, so ["a", null, "b"] gives "a,b", and a list of only nulls
		// gives "".
		if (finds != null && finds.size() > 0) {
			for (int i = 0; i < finds.size(); i++) {
				String temp = finds.get(i);

				if (temp != null) {
					ids += temp + ",";
				}
			}
			if (ids.contains(",")) {
				ids = ids.substring(0, ids.length() - 1);
			}

		}
		return ids;
	}

	public static String getComStringForSql(List<String> finds) {
		String ids = "";
		if (finds != null && finds.size() > 0) {
			for (int i = 0; i < finds.size(); i++) {
				String temp = finds.get(i);

				if (temp != null) {
					// 单引号转义，防止SQL注入
					ids += "'" + temp.replace("'", "''") + "',";
				}
			}
			// Removes the final comma; ["a","o'k"] gives "'a','o''k'".
			if (ids.contains(",")) {
				ids = ids.substring(0, ids.length() - 1);
			}

		}
		return ids;
	}
	
	/**
	 * 取名字
	 * 
	 * @param name
	 * @return
	 */
	public static String getCommonName(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		String result = "";
		int subCount = 3;
		// Names longer than four characters are cut to three plus "..": "abcde" → "abc..", while
		// "abcd" stays whole.
		if (name.length() > 4) {
			result = name.substring(0, subCount) + "..";
		} else {
			result = name;
		}
		return result;
	}
	
	/**
	 * 字符串转List
	 * 
	 * @param str
	 * @return
	 */
	public static List<String> StringToList(String str) {
		List<String> dataList= new ArrayList<>();
		if (!TextUtils.isEmpty(str)) {
			// Arrays.asList returns a fixed-size list, so callers cannot add to or remove from a
			// non-empty result, while the empty case returns a growable ArrayList; split also
			// drops trailing empty entries.
			dataList = Arrays.asList(str.split(","));
		}
		return dataList;
	}

	public static List<String> getPlaceHolder(String content) {
		List<String> param = new ArrayList<String>();
		Pattern pattern = Pattern.compile("(\\[(\\w+)\\])");
		Matcher matcher = pattern.matcher(content);

		while (matcher.find()) {
			try {
				// Group 2 is the key without its brackets: "[name] is [age]" gives ["name","age"].
				param.add(matcher.group(2));
			} catch (Exception e) {
				L.e(e.toString());
			}
		}
		return param;
	}
	
	/**
	 * 替换文本中的[键]
	 * 
	 * @param content
	 * @param text
	 * @return
	 */
	public static String replacePlaceHolder(String content, HashMap<String, String> text) {
		if (TextUtils.isEmpty(content)) {
			content = "";
		}
		Pattern pattern = Pattern.compile("(\\[(\\w+)\\])");
		Matcher matcher = pattern.matcher(content);
		// The matcher walks the original text, not the updated one; replace swaps every occurrence
		// of the bracketed token, and keys absent from text stay as written. Null or empty content
		// becomes "".
		while (matcher.find()) {
			String g0 = matcher.group(0);
			String g2 = matcher.group(2);
			if (text.containsKey(g2)) {
				content = content.replace(g0, text.get(g2));
			}
		}
		return content;
	}
	
	/**
	 * 判断processStr是否是正小数或者整数
	 * 
	 * @param processStr
	 * @return
	 */
	public static boolean isOnlyPointNumber(String processStr) {
		// Accepts digits with an optional point and at most two decimals: "12", "12.5" and "12."
		// pass; "12.345", ".5" and "-1" fail.
		Pattern pattern = Pattern.compile("^\\d+\\.?\\d{0,2}$");
		Matcher match = pattern.matcher(processStr);
		if (match.matches() == false) {
			return false;
		} else {
			return true;
		}
	}
	
	
	public static String get2P(String str){
		DecimalFormat myformat = new DecimalFormat(); // 新建一个格式对象
		// Always two decimals, at least one integer digit and no grouping: "3.14159" → "3.14", "7"
		// → "7.00", unparseable text → "0.00".
		myformat.applyPattern("################0.00"); // 对这个对象的格式进行设置，从个、十百千开始设置
		return myformat.format(TypeParseUtil.parseDouble(str));
	}
	
	
	public static List<String> StringServiceToList(String str) {
		List<String> dataList= new ArrayList<>();
		String serviceName1 = "";
		String serviceName2 = "";
		String serviceName3 = "";
		if (!TextUtils.isEmpty(str)) {
			// Keeps at most the first three comma-separated entries, each cut to three characters,
			// and drops empty ones: "abcd,,ef,gh" gives ["abc","ef"] because gh is the fourth
			// entry.
			String[] temp = str.split(",");
			serviceName1 = temp[0];
			if(serviceName1.length()>3){
				serviceName1 = serviceName1.substring(0, 3);
			}
			if(temp.length>=2){
				serviceName2 = temp[1];
				if(serviceName2.length()>3){
					serviceName2 = serviceName2.substring(0, 3);
				}
			}
			if(temp.length>=3){
				serviceName3 = temp[2];
				if(serviceName3.length()>3){
					serviceName3=serviceName3.substring(0, 3);
				}
			}
			if(!TextUtils.isEmpty(serviceName1)){
				dataList.add(serviceName1);
			}
			if(!TextUtils.isEmpty(serviceName2)){
				dataList.add(serviceName2);
			}
			if(!TextUtils.isEmpty(serviceName3)){
				dataList.add(serviceName3);
			}
		}
		return dataList;
	}
	/**
	 * 判断是否是数字
	 * 
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static boolean isNum(String str1,String str2) {
		//取到一个Pattern对象  
        Pattern p = Pattern.compile("^(-?\\d+)(\\.\\d+)?$");  
          
        Matcher m1 = p.matcher(str1);  
        Matcher m2 = p.matcher(str2);  
          
        // Both strings must match an optional minus, digits and an optional fraction: "-1.5" and
        // "3" pass, "1." and "+2" fail.
        if(m1.matches()&&m2.matches()){  
            return true;  
        }else{  
            return false;  
        }
	}
	/**
	 * 检测发送的价格是否 大于最小值
	 * 
	 * @param minMoney 最小值
	 * @param maxMoney 最大值
	 * @return
	 */
	public static boolean checkMaxMin(String minMoney,String maxMoney){
		boolean result = false;
		try{
			double minMoneyDouble = Double.parseDouble(minMoney);
			double maxMoneyDouble = Double.parseDouble(maxMoney);
			// Strictly greater: equal values, non-numeric or null input all give false and toast
			// the same message.
			if(maxMoneyDouble>minMoneyDouble){
				result = true;
			}else{
				result = false;
			}
		}catch(Exception e){
			result = false;
		}
		if(result==false){
			ToastUtil.showl("最大值不能小于最小值");
		}
		return result;
		
	}
	/**
	 * 加密电话号码显示
	 * 
	 * @param phone
	 * @return
	 */
	public static String displayNumber(String phone) {
		String result = "...";
		if (TextUtils.isEmpty(phone) || phone.length() < 11) {
			return result;
		}
		// Keeps the first three and last four characters: "13812345678" → "138****5678"; fewer
		// than 11 characters returns "...".
		result = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
		return result;
	}
	
	/**
	 * 过滤身份证显示
	 * 
	 * @param idcard
	 * @return
	 */
	public static String idCardFilter(String idcard) {
		String result = "...";
		if (TextUtils.isEmpty(idcard) || idcard.length() < 15) {
			return result;
		}
		// Keeps the first four and last four characters for IDs of at least 15 characters; shorter
		// input returns "...".
		result = idcard.substring(0, 4) + "****" + idcard.substring(idcard.length() - 4, idcard.length());
		return result;
	}
	
	/**
	 * 在URL后追加随机参数t
	 * 
	 * @param url
	 * @return
	 */
	public static String getRandomUrl(String url){
		String result=url;
		//当url里面包含了？的情况下用&，没有用？
		if(result.contains("?")){
			// Uses '&' when a query string already exists; t ranges from 0 to 999, so repeated
			// calls can produce the same value.
			result+="&t="+new Random().nextInt(1000);
		}else{
			result+="?t="+new Random().nextInt(1000);
		}
		return result;
	}
	
	public static String obtainJsonValue(String content,String key){
		String result="";
		try {
			// Any exception during parsing or lookup leaves the result as "".
			result=NBSJSONObjectInstrumentation.init(content).optString(key);
		} catch (Exception e) {
			
		}
		return result;
	}
	
	/**
	 * 将后台返回的性别编码（0/1）改为中文
	 * 
	 * @param sex
	 * @return
	 */
	public static String convertSex(String sex){
		String result=sex;
		if(!TextUtils.isEmpty(sex)){
			// "0" maps to 男 and "1" to 女; any other value, including empty or null, is returned
			// unchanged.
			if("0".equals(sex)){
				result="男";
			}else if("1".equals(sex)){
				result="女";
			}
		}
		return result;
	}
}
