/*
 * Wraps android.util.Log with three variants per level. The tag/message form passes straight
 * through. The message-only form asks trace for stack frame 3 and logs with the caller's source
 * file name as the tag and "method[line]" as a message prefix. The deprecated (message,
 * isFunction) form uses the class name at frame STACK_TRACE_NUM as the tag. Frame 3 names the
 * caller only when the caller invokes one of these methods directly, as the layout comment below
 * shows. getTapString builds the space padding that lines keys up in tabular log output.
 */
package com.sylelin.tive.applib.util;

import android.util.Log;

/*
 * usage: char[] function = Thread.currentThread().getStackTrace()[2].getMethodName().toCharArray();
 * 		  call Thread.currentThread().getStackTrace(): [0]: dalvik.system.VMStack
 *		  call Thread.currentThread().getStackTrace(): [1]: java.lang.Thread
 *		  call Thread.currentThread().getStackTrace(): [2]: AppLibLog
 *		  call Thread.currentThread().getStackTrace(): [3]: MainActivity
 */
public class AppLibLog {
	public static final int STACK_TRACE_NUM = 3; // default 2 for CallingClassName, so, 3 for [3]: MainActivity
	/**
	 * Default column width for getTapString. TAP_SIZE_DOUBLE is twice that, 40.
	 */
	public static final int TAP_SIZE_DEF = 20;
	public static final int TAP_SIZE_DOUBLE = TAP_SIZE_DEF * 2;

	@Deprecated
	public static void functionVerbose(int hashCode) {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		// Frames 0 to 2 are the VM, Thread and this method, so index 3 is the code that called
		// functionVerbose.
		String callingClassName = trace[STACK_TRACE_NUM].getClassName();
		String callingMethodName = trace[STACK_TRACE_NUM].getMethodName();
		Log.v(callingClassName, "@FUN::" + hashCode + "::" + callingMethodName);
	}

	@Deprecated
	public static void verbose(String message, boolean isFunction) {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		String callingClassName = trace[STACK_TRACE_NUM].getClassName();
		String callingMethodName = trace[STACK_TRACE_NUM].getMethodName();
		// When isFunction is true, the calling method's name is written before the message.
		if (isFunction == true) {
			Log.v(callingClassName, "@FUN::" + callingMethodName + "::" + message);
		} else {
			Log.v(callingClassName, message);
		}
	}

	public static void verbose(String message) {
		// Frame 3 gives a result such as {"MainActivity.java", "onCreate[42]"}, so the log reads
		// tag MainActivity.java and message "onCreate[42]hello".
		String[] result = trace(Thread.currentThread().getStackTrace(), 3);
		Log.v(result[0], result[1] + message);
	}

	public static void verbose(String tag, String message) {
		Log.v(tag, message);
	}

	@Deprecated
	public static void debug(String message, boolean isFunction) {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		String callingClassName = trace[STACK_TRACE_NUM].getClassName();
		String callingMethodName = trace[STACK_TRACE_NUM].getMethodName();
		if (isFunction == true) {
			Log.d(callingClassName, "@FUN::" + callingMethodName + "::" + message);
		} else {
			Log.d(callingClassName, message);
		}
	}

	public static void debug(String message) {
		String[] result = trace(Thread.currentThread().getStackTrace(), 3);
		Log.d(result[0], result[1] + message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	@Deprecated
	public static void info(String message, boolean isFunction) {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		String callingClassName = trace[STACK_TRACE_NUM].getClassName();
		String callingMethodName = trace[STACK_TRACE_NUM].getMethodName();
		if (isFunction == true) {
			Log.i(callingClassName, "@FUN::" + callingMethodName + "::" + message);
		} else {
			Log.i(callingClassName, message);
		}
	}

	public static void info(String message) {
		String[] result = trace(Thread.currentThread().getStackTrace(), 3);
		Log.i(result[0], result[1] + message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	@Deprecated
	public static void warn(String message, boolean isFunction) {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		String callingClassName = trace[STACK_TRACE_NUM].getClassName();
		String callingMethodName = trace[STACK_TRACE_NUM].getMethodName();
		if (isFunction == true) {
			Log.w(callingClassName, "@FUN::" + callingMethodName + "::" + message);
		} else {
			Log.w(callingClassName, message);
		}
	}

	public static void warn(String message) {
		String[] result = trace(Thread.currentThread().getStackTrace(), 3);
		Log.w(result[0], result[1] + message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	@Deprecated
	public static void error(String message, boolean isFunction) {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		String callingClassName = trace[STACK_TRACE_NUM].getClassName();
		String callingMethodName = trace[STACK_TRACE_NUM].getMethodName();
		if (isFunction == true) {
			Log.e(callingClassName, "@FUN::" + callingMethodName + "::" + message);
		} else {
			Log.e(callingClassName, message);
		}
	}

	public static void error(String message) {
		String[] result = trace(Thread.currentThread().getStackTrace(), 3);
		Log.e(result[0], result[1] + message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

	/**
	 * Returns {file name, "method[line]"} for frame level. It returns null when the array is null,
	 * has no element at level (for level 3 it needs at least 4 elements), or that element is null.
	 * The file name itself can be null when the runtime has no source information.
	 */
	public static String[] trace(StackTraceElement[] e, int level) {
		if (e == null || e.length <= level) {
			return null;
		}
		if (e[level] != null) {
			return new String[] { e[level].getFileName(),
					e[level].getMethodName() + "[" + e[level].getLineNumber() + "]" };
		} else {
			return null;
		}
	}

	public static String getTapString(String keyString) {
		return getTapString(TAP_SIZE_DEF, keyString);
	}

	/**
	 * Returns spaces that pad keyString out to tapSize. With tapSize 20, a 2-character key gets 18
	 * spaces and a 20-character key gets none. Keys longer than tapSize get a single space so the
	 * next text never touches them. A null keyString throws NullPointerException.
	 */
	public static String getTapString(int tapSize, String keyString) {
		StringBuilder stringBuilder = new StringBuilder("");

		int keySize = keyString.length();
		if (keySize <= tapSize) {
			int diff = tapSize - keySize;
			for (int i = 0; i < diff; i++) {
				stringBuilder.append(" ");
			}
		} else {
			stringBuilder.append(" ");
		}

		return stringBuilder.toString();
	}

	/**
	 * Logs the frame count and each frame with its index under tag TEST, which shows which index
	 * holds the caller on the running platform.
	 */
	public static void test() {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		Log.i("TEST", "" + sts.length);
		int index = 0;
		for (StackTraceElement st : sts) {
			Log.i("TEST", "" + index);
			Log.i("TEST", st.toString());
			index++;
		}
	}

}
