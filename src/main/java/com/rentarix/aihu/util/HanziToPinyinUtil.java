/*
 * Splits text into tokens for sorting and searching by pinyin. Each Chinese character becomes a
 * PINYIN token carrying its first uppercase toneless reading, with ü written as V. Runs of other
 * characters are gathered into one LATIN token if all ASCII, otherwise UNKNOWN. A single shared
 * instance holds the pinyin4j output format, which is set once in the constructor and only read
 * afterwards.
 */
package com.rentarix.aihu.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;

/**
 * 汉字转拼音: 拆成 Token, 汉字为大写无声调拼音, 连续的非汉字原样成为一个 Token
 */
public class HanziToPinyinUtil {
	private static final HanziToPinyinUtil INSTANCE = new HanziToPinyinUtil();
	private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;
		/**
		 * LATIN, PINYIN or UNKNOWN.
		 */
		public int type;
		public String source;
		/**
		 * The pinyin for PINYIN tokens; for the other types it equals source.
		 */
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private HanziToPinyinUtil() {
		mFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// Writes ü as V, so pinyin stays plain ASCII.
		mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static HanziToPinyinUtil getInstance() {
		return INSTANCE;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		// Null input gives an empty list, not null.
		if (input == null) {
			return tokens;
		}
		StringBuilder other = new StringBuilder();
		for (char c : input.toCharArray()) {
			String[] pinyin = null;
			try {
				// pinyin4j returns null for characters it has no reading for, and an invalid
				// format combination throws; either way the character counts as "other".
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
			} catch (Exception e) {
				// 非汉字
			}
			if (pinyin != null && pinyin.length > 0) {
				addOther(tokens, other);
				// Pending non-Chinese text is flushed first to keep the original order: "ab张3"
				// gives LATIN "ab", PINYIN 张/ZHANG, LATIN "3". Characters with several readings
				// keep only the first.
				tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin[0]));
			} else {
				other.append(c);
			}
		}
		// Flushes any trailing run of non-Chinese characters.
		addOther(tokens, other);
		return tokens;
	}

	private void addOther(ArrayList<Token> tokens, StringBuilder other) {
		if (other.length() > 0) {
			String s = other.toString();
			// ASCII-only runs are LATIN; any other character in the run, such as full-width
			// punctuation, makes the whole run UNKNOWN.
			tokens.add(new Token(s.matches("[\\x00-\\x7f]+") ? Token.LATIN : Token.UNKNOWN, s, s));
			other.setLength(0);
		}
	}
}
