/*
 * Connects the game to the Xiaomi game center SDK for initialisation, login, payment and exit, and
 * reports each outcome through the inherited callback listener. Initialise must run first, since
 * it registers the app id and key read from ConfigParamEx. A successful login stores the Xiaomi
 * uid in the static sItem, and purchase later sends that uid to the order server as accountId.
 * purchase gets a CP order id and product code over HTTP on a worker thread, then starts the
 * Xiaomi payment on the UI thread, and _payListener reads the order state that purchase left in
 * the static fields.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.content.ContentValues;
import android.os.RemoteException;
import android.os.StrictMode;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityXiaomiweb extends BaseWrapper
{
	/**
	 * Order id of the latest purchase; the payment dialog uses it, and the non-zero branches of
	 * _payListener use it to fail or clear that request.
	 */
	private static String _cpOrderID = "";
	/**
	 * Item reported on failure and on -18005; it holds the order id and product index of the last
	 * order the server answered.
	 */
	private static Const.GameItem _gameItem;
	private static String _productID = "";
	
	/**
	 * Shared across calls: login fills sUId, purchase fills sCPOrderId and sProductIndex, and the
	 * success branch of _payListener reads the last two.
	 */
	public static ConfigProducts.Item sItem =new ConfigProducts.Item();
	
	@Override
	public void Initialise(Activity activity, Callback.CallbackListener callback)
	{
		super.Initialise(activity, callback);
		
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD)
		{
		    // permitAll lifts the StrictMode thread policy on the calling thread, so disk and
		    // network work done there is not flagged.
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		MiCommplatform.setNeedCheckPayment(false);
		Logger.LOGI("Initialise", true);		
		MiAppInfo appInfo = new MiAppInfo();
		// App id and key come from the Xiaomi-web section of the parameter asset, and they are
		// null if that asset failed to load.
		appInfo.setAppId(ConfigParamEx.getInstance(activity).AppId);
		appInfo.setAppKey(ConfigParamEx.getInstance(activity).AppKey);
		MiCommplatform.Init(activity, appInfo);
		
		Logger.LOGI("xiaomi Initialise  end---", true);
	}

	@Override
	public void login(Const.LoginType loginType)
	{
		super.login(loginType);
		Logger.LOGI("xiaomi login---", true);	
		// The SDK login starts on the UI thread, and its result comes back through
		// finishLoginProcess.
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener()	
				{
		                @Override
		                public void finishLoginProcess(int code, MiAccountInfo accountInfo)                
		                {
		                	Logger.LOGD("login", true);            
		                    switch (code) {  
		                        case 0://登陸成功  
		                        {
		                        	// The uid is stored before server verification, so a later
		                        	// purchase uses it even if the check below fails.
		                        	sItem.sUId=accountInfo.getUid();
		                        	ContentValues cv = new ContentValues();
		                    		cv.put("uid", accountInfo.getUid());
		                    		cv.put("session", accountInfo.getSessionId());
		                    		Logger.LOGI("[cv]" + cv, true);
		                    		
		                    		// The uid and session are posted to the login server, which
		                    		// must answer with JSON holding errcode and errMsg; only
		                    		// errcode 200 counts as verified.
		                    		String jsonStr = Utils.httpPost(ConfigParamEx.getInstance(mActivity).LoginURL, cv);
		                    		Logger.LOGI("[jsonStr]" + jsonStr, true);
		                    		
		                        	JSONObject backCode;
									try {
										backCode = new JSONObject(jsonStr);
										int status = Integer.parseInt(backCode.getString("errcode"));
										if(status != 200) {
											Logger.LOGI("验证失败[code]" + backCode.getString("errcode") + "[errMsg]"
													+ backCode.getString("errMsg"), true);
											Message("登陆验证失败,正在尝试重新登录！");
											
											// retry the login after one second
											final Timer timer = new Timer();
											TimerTask task = new TimerTask()
											{
												@Override
												public void run() {
													// Cancelling inside the task ends the one-shot
													// Timer's thread; the retry calls login again, which
													// goes back through the UI thread and restarts the
													// whole flow.
													timer.cancel();
													login(Const.LoginType.LOGIN_HUAWEI_REQUIRED);
													Logger.LOGE("[again login fun]", true);
												}
											};		
											timer.schedule(task, 1000);
											// break leaves the switch, so no success callback is
											// sent for this rejected attempt.
											break;
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// An unparseable reply reports login failure and does not
										// retry.
										mCallback.onLoginFailedCallBack();
										break;
									}
		                        	Message("登录成功！");

		                        	JsonObject json = new JsonObject();
	                        		json.addProperty("uname", accountInfo.getNikename());
	                        		json.addProperty("uid", accountInfo.getUid());
	                        		mCallback.onLoginSuccessCallBack(json.toString());
		                            break;
		                        }
		                     
		                        case -102: {  
		                            mCallback.onLoginFailedCallBack();    
		                            break;
		                        }
		                     
		                        case -12: {  
		                            mCallback.onLoginFailedCallBack();    
		                            break;
		                        }
		                   
		                        // -18006 only logs and sends no callback, so the game gets neither
		                        // success nor failure from this call.
		                        case -18006: {  
		                            Logger.LOGE("xm logining!", true);  
		                            break;
		                        }
		                  
		                        default: {
		                        	mCallback.onLoginFailedCallBack();
		                            Logger.LOGE("xm login some err!" + code, true);  
		                            break;
		                        }
		                    }  
		                }                
		            });			
			}
		});
	}

	@Override
	public void purchase(final ConfigProducts.Item item)
	{
		super.purchase(item);
		new Thread(new Runnable(){
			@Override
			public void run()
			{
				// Missing user and server ids fall back to fixed defaults, which are also written
				// back into the caller's item.
				if(item.sUserId==null)
				{
					item.sUserId="586947";
				}

				if(item.sServerId==null)
				{
					item.sServerId="1001";
				}
				
				//--------使用CP服务器
				ContentValues cv = new ContentValues();
				// accountId is the uid saved by the last successful login; if no login has
				// succeeded it is whatever value sItem started with.
				cv.put("accountId", sItem.sUId);
        		cv.put("itemID", item.sProductIndex);
        		cv.put("itemName", item.sProductName);
        		cv.put("itemCost", item.sProductPrice);
        		cv.put("serverID", item.sServerId);		//默认服务器id 是1001
        		cv.put("charID", item.sUserId);		//默认角色id 是586947
        		cv.put("payChannelID", "xiaomi");
        		cv.put("channelID", "xiaomi");	//与上面一样
        		Logger.LOGI("[cv]=" + cv, true);
        		
        		// This HTTP post blocks, which is why purchase runs on its own thread; the reply
        		// must carry cpOrderId, cpUserInfo and productCode, or the JSONException branch
        		// reports failure.
        		String jsonCallback = Utils.httpPost(item.sRequestOrderInfoURL, cv);
        		Logger.LOGI("[jsonCallback]=" + jsonCallback, true);
        		
        		
        		try {
        			JSONObject jsonData=new JSONObject(jsonCallback.trim());
        			Logger.LOGI("[jsonData]=" + jsonData, true);
        			
        			
        			
        			// The order id goes into sItem for the success branch of _payListener, and
        			// into _cpOrderID and _gameItem for the other branches.
        			sItem.sCPOrderId=jsonData.getString("cpOrderId");
        			Logger.LOGI("[cpOrderId]=" + sItem.sCPOrderId, true);
        							
					sItem.sProductIndex=item.sProductIndex;
					Logger.LOGI("[sProductIndex]=" + sItem.sProductIndex, true);
					
					_cpOrderID=jsonData.getString("cpOrderId");
					Logger.LOGI("[_cpOrderID]=" + _cpOrderID, true);
					_gameItem=new Const.GameItem();
					_gameItem.cpOrderID=_cpOrderID;
					_gameItem.index=item.sProductIndex;
        			
        			
        			final String userInfo = jsonData.getString("cpUserInfo");
        			Logger.LOGI("[userInfo]=" + userInfo, true);
        			
        			final String productCode = jsonData.getString("productCode");
        			Logger.LOGI("[productCode]=" + productCode, true);
        			
        			Logger.LOGI("purchase use code:["+productCode+"]", true);
					
					// The SDK payment for one unit of the product is launched on the UI thread,
					// and its result arrives in _payListener.
					mActivity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							try {
								MiBuyInfo miBuyInfo = new MiBuyInfo();
			 					miBuyInfo.setCpOrderId(_cpOrderID);
			 					miBuyInfo.setProductCode(productCode);
			 					miBuyInfo.setCpUserInfo(userInfo);
			 					miBuyInfo.setCount(1);
			 					
			 					MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, _payListener);
							} catch (RemoteException e) {
								e.printStackTrace();
								mCallback.onPurchaseFailedCallBack(_gameItem);
							}
						}
					});
					

					
				} catch (JSONException e) {
					e.printStackTrace();
					// No order id exists yet at this point, so the reported item carries only the
					// product index.
					Const.GameItem gameItem=new Const.GameItem();
					gameItem.index=item.sProductIndex;
					mCallback.onPurchaseFailedCallBack(gameItem);
				}
			}
		}).start();
	}
	
	@Override
	public void exitGame()
	{
		Logger.LOGE("exit click!", true);
		// Posting through the decor view's handler runs the exit dialog on the UI thread.
		mActivity.getWindow().getDecorView().getHandler().post(new Runnable()
		{
			@Override
			public void run() {
				MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {   
	                @Override  
	                public void onExit(int code) {  
	                    if (code == 10001) {    //游戏退出
	                    	Logger.LOGE("exit sucess!", true);
	                    	// killProcess ends the whole process, so nothing after this line runs.
	                    	android.os.Process.killProcess(android.os.Process.myPid());
	                    } else {    //关闭退出提示框，继续游戏 
	                    	Logger.LOGE("exit cannel!", true);
	                    }  
	                }  
	            });
			}
		});
		
	}
	
	/**
	 * Maps the Xiaomi payment result to the game callback; every branch except -18006 also drops
	 * the order id from the pending requests.
	 */
	OnPayProcessListener _payListener = new OnPayProcessListener() {
		@Override
		public void finishPayProcess(int code) {	
			switch (code) {
	        case 0:	//支付成功
			{
				// Success builds a fresh item from sItem rather than using _gameItem, and clears
				// the request through the Wrapper singleton.
				Const.GameItem gameItem=new Const.GameItem();
				gameItem.cpOrderID=sItem.sCPOrderId;
				gameItem.index=sItem.sProductIndex;
				mCallback.onPurchaseSuccessCallBack(gameItem);
				Wrapper.getInstance().removeRequestId(sItem.sCPOrderId);
				
				Logger.LOGI("[支付成功！]", true);
					break;
			}
			
			// default is placed before the specific cases, but Java still matches the exact cases
			// first, so any unlisted code reports failure.
			default:
				Logger.LOGE("xm purchase some err!"+code, true);
				mCallback.onPurchaseFailedCallBack(_gameItem);
				removeRequestId(_cpOrderID);
			    break;
	        case -18003:
		    {
		    	mCallback.onPurchaseFailedCallBack(_gameItem);
		    	removeRequestId(_cpOrderID);
		        break;
		    }	
	         case -18004:
		    {
		    	mCallback.onPurchaseFailedCallBack(_gameItem);
		    	removeRequestId(_cpOrderID);
		        break;
		    }		
	        case -18005:
		    {
		    	// -18005 is reported to the game as a success, using the item saved by purchase.
		    	mCallback.onPurchaseSuccessCallBack(_gameItem);
		    	removeRequestId(_cpOrderID);		        
		        break;
		    }   
	        case -18006:	//操作正在进行中
		    {
		        Logger.LOGE("xm purchase is runing", true);
		        break;
		    }
			}
		}
	};
	

	
	/**
	 * Shows a short toast on the UI thread, so worker threads such as the login retry timer can
	 * call it.
	 */
	public void Message(final String news)
	{
		mActivity.runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				Toast.makeText(mActivity, news, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
