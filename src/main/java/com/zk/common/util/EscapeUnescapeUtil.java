/*
 * Scans left to right: %uXXXX becomes one char from four hex digits and %XX one char from two. Any
 * other character, including a % without enough hex digits after it, is copied as is; for example
 * a%20b%u4E2D gives "a b" followed by U+4E2D.
 */
package com.zk.common.util;

/**
 * 还原浏览器 escape 编码的查询值（%XX、%uXXXX）
 */
public class EscapeUnescapeUtil {

	public static String transferredMeaning(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		int i = 0;
		while (i < src.length()) {
			char c = src.charAt(i);
			if (c == '%' && i + 1 < src.length() && src.charAt(i + 1) == 'u' && isHex(src, i + 2, 4)) {
				sb.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
				i += 6;
			} else if (c == '%' && isHex(src, i + 1, 2)) {
				sb.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
				i += 3;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String s, int from, int len) {
		// Checks the length first, so the substring calls in the caller never run past the end.
		if (from + len > s.length()) {
			return false;
		}
		for (int i = from; i < from + len; i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
