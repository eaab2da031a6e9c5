/*
 * Sends framework info and error messages to the Android log, writing a null message as the text
 * "null".
 */
package renvolia.mobile.framework;

import android.util.Log;

/**
 * Log output of the framework.
 */
public class Trace
{
	public static void WriteInfo(String tag, String msg)
	{
		// A null tag falls back to "Renvolia".
		Log.i(tag == null ? "Renvolia" : tag, msg == null ? "null" : msg);
	}

	static void WriteError(String tag, String msg, Throwable tr)
	{
		// Unlike WriteInfo, the tag is passed on as given, even when null.
		Log.e(tag, msg == null ? "null" : msg, tr);
	}
}
