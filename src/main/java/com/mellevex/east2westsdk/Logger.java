/*
 * Writes messages to the Android log under the tag East2WestSDK at info, debug or error level, but
 * only when show is true.
 */
package com.mellevex.east2westsdk;

import android.util.Log;

public class Logger
{
	public static final String TAG = "East2WestSDK";

	public static void LOGI(String msg, boolean show)
	{
		if (show)
		{
			Log.i(TAG, msg);
		}
	}

	public static void LOGD(String msg, boolean show)
	{
		if (show)
		{
			Log.d(TAG, msg);
		}
	}

	public static void LOGE(String msg, boolean show)
	{
		if (show)
		{
			Log.e(TAG, msg);
		}
	}
}
