package com.alvavel.android.debug;

/**
 * Central logging facility. Re-directs messages to android.util.Log.
 */
public class Log {
	/**
	 * Every message goes out under one fixed tag, so filtering logcat on that tag shows the output
	 * of all callers.
	 */
	public static void d(final String msg) {
		android.util.Log.d("alvavel", msg);
	}
}
