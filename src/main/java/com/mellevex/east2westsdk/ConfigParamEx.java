/*
 * Loads the Xiaomi-web settings once from the JSON asset named parameter and shares them through
 * one lazily created instance.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConfigParamEx
{
	/**
	 * Both getInstance overloads share this one instance, so whichever is called first decides the
	 * context used to read the asset.
	 */
	private static ConfigParamEx sInstance;

    public String AppId;
    public String AppKey;
    public String AppSecret;
    public String LoginURL;
    public String PayURL;
    
    public static ConfigParamEx getInstance(Activity activity)
    {
        if(sInstance == null)
        {
            sInstance = new ConfigParamEx(activity);
            
        }
        return sInstance;
    }
    
    public static ConfigParamEx getInstance(Application application)
    {
    	if(sInstance == null)
        {
            sInstance = new ConfigParamEx(application);
        }
        return sInstance;
    }
    
    /**
     * A missing asset only logs an error, which leaves all five fields null.
     */
    protected ConfigParamEx(Activity activity)
    {
        String JSONText= Utils.getAssers(activity, "parameter"); 
        if (JSONText == null)
        {
            Logger.LOGE("Please check the file [parameter]", true);
        } else
        {
        	setExternalParam(JSONText);
        }
    }
    
    protected ConfigParamEx(Application application) 
    {
        String JSONText= Utils.getAssers(application, "parameter");
        if (JSONText == null)
        {
            Logger.LOGE("Please check the file [parameter]", true);
        } else
        {
        	setExternalParam(JSONText);
        }
    }
    
    /**
     * Expects a top-level object containing a Xiaomi-web object with five string keys. The keys
     * are read in order, so on a JSONException the fields set before the failing key keep their
     * values and the rest stay null.
     */
    protected void setExternalParam(final String JSONText)
    {
    	JSONTokener jsonTokener = new JSONTokener(JSONText);
		try
		{
			JSONObject jsonObject=(JSONObject)jsonTokener.nextValue();
			JSONObject objProject = jsonObject.getJSONObject("Xiaomi-web");
			
			AppId = objProject.getString("AppId");
			AppKey = objProject.getString("AppKey");
			AppSecret = objProject.getString("AppSecret");
			
			LoginURL = objProject.getString("LoginURL");
			
			PayURL = objProject.getString("PayURL");
			
		} catch (JSONException e)
		{
			Logger.LOGE("app param error[" +e.toString()+"]\n"+ JSONText, true);
			e.printStackTrace();
		}
    }

}
