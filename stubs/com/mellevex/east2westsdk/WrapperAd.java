// Stand-in for the video-ad service behind WrapperAd: this build links no ad network. Initialise
// readies one video; showing it plays it (there is nothing to draw) and uses it up.
package com.mellevex.east2westsdk;

import android.app.Activity;

public class WrapperAd
{
	public static final int NO_VIDEO_READY = 3;

	private static WrapperAd mInstance;
	private Activity mActivity;
	private Callback.VideoAdCallback mCallback;
	private boolean mVideoReady;

	public static WrapperAd getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new WrapperAd();
		}
		return mInstance;
	}

	public void Initialise(Activity activity, Callback.VideoAdCallback callback)
	{
		mActivity = activity;
		mCallback = callback;
		mVideoReady = true;
	}

	public boolean IsVideoAdAvailable()
	{
		return mVideoReady;
	}

	public void ShowVideoAd()
	{
		final boolean played = mVideoReady;
		mVideoReady = false;
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (played)
				{
					mCallback.onVideoCompleted();
				} else
				{
					mCallback.onVideoFailed(NO_VIDEO_READY);
				}
			}
		});
	}
}
