/*
 * Lazily creates and returns the single Xiaomi application hook as the shared BaseApplication.
 */
package com.mellevex.east2westsdk;

public class WrapperApp 
{
	private static BaseApplication mInstance;

	public static BaseApplication getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new ApplicationXiaomiweb();
		}
		return mInstance;
	}
}
