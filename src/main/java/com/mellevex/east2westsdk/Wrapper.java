/*
 * Lazily creates and returns the single Xiaomi channel wrapper as the shared BaseWrapper.
 */
package com.mellevex.east2westsdk;

public class Wrapper
{
	private static BaseWrapper mInstance;

	public static BaseWrapper getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new ActivityXiaomiweb();
		}
		return mInstance;
	}
}
