/*
 * Produces MD5 digests as lowercase hex. The two signature builders put fixed text before their
 * inputs, sort all characters, hash the result and upper-case it.
 */
package com.rentarix.aihu.util;

import java.security.MessageDigest;
import java.util.Arrays;

public class MD5Util {
	static String byteArrayToHexString(byte b[]) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++)
			resultSb.append(byteToHexString(b[i]));

		return resultSb.toString();
	}

	/**
	 * Maps a signed byte to two lowercase hex digits: -1 becomes 255 and gives "ff"; 10 gives
	 * "0a".
	 */
	private static String byteToHexString(byte b) {
		int n = b;
		if (n < 0)
			n += 256;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	/**
	 * A null or empty encode uses the platform default charset. An exception such as an unknown
	 * charset returns the input text instead of a hash, and a null input returns null.
	 */
	public static String MD5Encode(String inStr, String encode) {
		MessageDigest md5 = null;
		String outStr = null;
		try {
			outStr = new String(inStr);
			md5 = MessageDigest.getInstance("MD5");
			byte[] digest;

			if (encode != null && !"".equals(encode))
				digest = md5.digest(outStr.getBytes(encode));
			else
				digest = md5.digest(outStr.getBytes());

			outStr = byteArrayToHexString(digest);
		} catch (Exception e) {
		}
		return outStr;
	}

	private static final String hexDigits[] = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
	

	// Signature: the salt and parameters are concatenated, their characters sorted, then MD5-hashed in upper case
	public static String MD5DkSig(String sid, long timestamp, String name, int stype){
		// stype and timestamp are appended as decimal text. After sorting, the signature depends
		// only on which characters occur and how often, not on their order or on which parameter
		// supplied them.
		name = "SIGNATURE_SALT_PLACEHOLDER" + sid + timestamp + name + stype;
		
		char [] chars = name.toCharArray();
		Arrays.sort(chars);
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			sb.append(chars[i]);
		}
		String sig = MD5Util.MD5Encode(sb.toString(), "");
		sig = sig.toUpperCase();
		return sig;
	}
	
	/**
	 * Same scheme as MD5DkSig, using phone and timestamp only.
	 */
	public static String MD5IdcardSig(String phone, long timestamp){
		String name = "SIGNATURE_SALT_PLACEHOLDER" + phone + timestamp;
		
		char [] chars = name.toCharArray();
		Arrays.sort(chars);
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			sb.append(chars[i]);
		}
		String sig = MD5Util.MD5Encode(sb.toString(), "");
		sig = sig.toUpperCase();
		return sig;
	}
}
