/*
 * Static helpers convert between int status codes (TRUE 1, FALSE 0) and booleans, test strings for
 * blankness, parse integers and null-check buffers.
 */
package com.sylelin.tive.util;

public class Tive {
	public static final int TRUE = 1;
	public static final int FALSE = 0;

	/**
	 * Values of 1 or more succeed, so 5 passes while 0 and negatives fail; FAILED(int) is its
	 * exact complement.
	 */
	public static boolean SUCCEEDED(int val) {
		if(val >= TRUE) return true;
		else return false;
	}

	public static boolean FAILED(int val) {
		if(val <= FALSE) return true;
		else return false;
	}

	public static int SUCCEEDED(boolean val) {
		if(val) return TRUE;
		else return FALSE;
	}

	public static int FAILED(boolean val) {
		if(val) return FALSE;
		else return TRUE;
	}

	/**
	 * True for every non-zero value, TRUE and negatives included.
	 */
	public static boolean ERROR(int val) {
		if(val != FALSE) return true;
		else return false;
	}
	public static boolean ERROR(String val) {
		if(val == null || val.trim().equals("")) return true;
		else return false;
	}
	
	public static String validString(String val) {
		if(val != null && !val.trim().equals("")) return val.trim();
		else return "";
	}
	
	/**
	 * Gives -1 on any parse failure, null included, so an input of "-1" looks the same as a
	 * failure.
	 */
	public static int toInt(String val) {
		int ret = -1;
		
		try {
			ret = Integer.parseInt(val);
		} catch(NumberFormatException e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	public static boolean isValidBuffer(byte[] buffer) {
		if (buffer != null) {
			return true;
		} else {
			return false;
		}
	}
}
