/*
 * Handles every ActionScript call for the extension by matching the name in args[0] and routing it
 * to the NativeContext. "initialize" stores two server URLs from args[1] and args[2] and starts
 * the SDK, and "purchase" is refused with an iabPurchaseFailed event until that has happened. The
 * four query names return a value as an FREObject. The other names, and any unknown name, return
 * null and report later through status events. Every exception is printed and the call returns
 * null.
 */
package com.mellevex.nativeextensions;

import android.annotation.SuppressLint;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

@SuppressLint("HandlerLeak")
public class NativeFunctions implements FREFunction {
    private static final String TAG = "com.mellevex.nativeextensions.NativeFunctions";
    NativeContext exContext = null;

    /**
     * Only initialize sets this, so purchase uses a null value here to detect that initialize has
     * not run.
     */
    String sRequestOrderInfoURL = null;		//订单服务器地址(接收订单号)
    String sQueryTradeStateURL = null;		//查询服务器地址


    public NativeFunctions(NativeContext exContext){
        this.exContext = exContext;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        Log.i("NativeFunctions", "call");
        context.getActivity();

        try {

            String functionName = args[0].getAsString();
            Log.i(NativeContext.TAG, "functionName = " + functionName);
            // compareTo(...) == 0 is an exact, case-sensitive match on the function name.
            if ( functionName.compareTo("initialize") == 0 ) {
                sRequestOrderInfoURL = args[1].getAsString();
                sQueryTradeStateURL = args[2].getAsString();
                // The stored URLs are not passed on; initialise takes no arguments.
                NativeExtension.getNativeContext().initialise();
            }
            else if (functionName.compareTo("purchase") == 0) {
                String itemJsonStr = args[1].getAsString();
                Log.i(NativeContext.TAG, "functionName purchase itemJsonStr = " + itemJsonStr);

                if(sRequestOrderInfoURL == null){
                    Log.e("NativeFunctions", "NativeFunctions [No initialization! please initialize first!]");
                    // The original item JSON is echoed back as the failure payload, and the
                    // purchase is not attempted.
                    exContext.dispatchStatusEventAsync("iabPurchaseFailed" , itemJsonStr);
                    return null;
                }
                NativeExtension.getNativeContext().purchase(itemJsonStr);
            }
            else if (functionName.compareTo("getChannelName") == 0) {
                exContext.getChannelName();
            }
            else if (functionName.compareTo("loginByType") == 0) {
                // getAsInt reads the argument as a number, which loginByType then uses as an enum
                // ordinal.
                int type = args[1].getAsInt();
                exContext.loginByType(type);
            }
            else if (functionName.compareTo("exitGame") == 0) {
                exContext.exitGame();
            }
            else if (functionName.compareTo("showRewardVideoAd") == 0) {
                exContext.showRewardVideoAd();
            }
            else if (functionName.compareTo("isVideoAdAvailable") == 0) {
                return FREObject.newObject(exContext.isVideoAdAvailable());
            }
            else if (functionName.compareTo("getDeviceInfo") == 0) {
                return FREObject.newObject(exContext.getDeviceInfo().getDeviceId());
            }
            else if (functionName.compareTo("getMacInfo") == 0) {
                return FREObject.newObject(exContext.getMacInfo());
            }
            else if (functionName.compareTo("getIdInfo") == 0) {
                return FREObject.newObject(exContext.getIdInfo());
            }
        }catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (FRETypeMismatchException e) {
            e.printStackTrace();
        } catch (FREInvalidObjectException e) {
            e.printStackTrace();
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
