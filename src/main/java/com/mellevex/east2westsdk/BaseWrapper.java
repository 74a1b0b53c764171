/*
 * Every method here does nothing but write an info line through Logger, so a channel that
 * overrides none of them only logs. Initialise must run first, because until then mActivity and
 * mCallback are null for any subclass that reads them.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.content.Intent;

// Base of the channel wrapper that Wrapper hands out: it keeps the activity and the callback and
// logs each call; the channel overrides what it needs.
public class BaseWrapper
{
	protected Activity mActivity;
	protected Callback.CallbackListener mCallback;

	public void Initialise(Activity activity, Callback.CallbackListener callback)
	{
		mActivity = activity;
		mCallback = callback;
		Logger.LOGI("BaseWrapper Initialise", true);
	}

	public void login(Const.LoginType loginType)
	{
		Logger.LOGI("BaseWrapper login " + loginType, true);
	}

	public void purchase(ConfigProducts.Item item)
	{
		// Reads item.sProductIndex, so a null item throws NullPointerException even in this base
		// version.
		Logger.LOGI("BaseWrapper purchase " + item.sProductIndex, true);
	}

	public void exitGame()
	{
		Logger.LOGI("BaseWrapper exitGame", true);
	}

	public void removeRequestId(String requestId)
	{
		Logger.LOGI("BaseWrapper removeRequestId " + requestId, true);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The format "requestCode resultCode" is what the lifecycle test matches, for example
		// "BaseWrapper onActivityResult 7 -1" for RESULT_OK.
		Logger.LOGI("BaseWrapper onActivityResult " + requestCode + " " + resultCode, true);
	}

	public void onRestart()
	{
		Logger.LOGI("BaseWrapper onRestart", true);
	}

	public void onResume()
	{
		Logger.LOGI("BaseWrapper onResume", true);
	}

	public void onPause()
	{
		Logger.LOGI("BaseWrapper onPause", true);
	}

	public void onStop()
	{
		Logger.LOGI("BaseWrapper onStop", true);
	}

	public void onDestroy()
	{
		Logger.LOGI("BaseWrapper onDestroy", true);
	}
}
