/*
 * Application-level hook for this channel; both overrides only forward to BaseApplication.
 */
package com.mellevex.east2westsdk;

import android.app.Application;
import android.content.Context;

public class ApplicationXiaomiweb extends BaseApplication
{
	@Override
	public void Initialise(Application application)
	{
		super.Initialise(application);		
	}
	
	@Override
	public void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
	}

}
