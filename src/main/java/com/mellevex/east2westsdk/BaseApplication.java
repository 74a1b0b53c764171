package com.mellevex.east2westsdk;

import android.app.Application;
import android.content.Context;

// Base of the application-level part that WrapperApp hands out to the host application.
public class BaseApplication
{
	public void Initialise(Application application)
	{
		Logger.LOGI("BaseApplication Initialise", true);
		ConfigParamEx.getInstance(application);
	}

	public void attachBaseContext(Context base)
	{
		Logger.LOGI("BaseApplication attachBaseContext", true);
	}
}
