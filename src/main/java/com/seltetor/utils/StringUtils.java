/*
 * Both checks return true for null instead of throwing.
 */
package com.seltetor.utils;

/**
 * Null-safe string checks.
 */
public class StringUtils {
	public static final String EMPTY = "";

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(String s) {
		// "  " is blank but not empty.
		return s == null || s.trim().length() == 0;
	}
}
