/*
 * Connects an AIR native extension context to the SDK's Wrapper and WrapperAd singletons. The
 * constructor registers this context with the AIR activity wrapper, so activity results and
 * lifecycle changes are passed on to Wrapper, and dispose unregisters it. ActionScript reaches the
 * other methods only through the single NativeFunctions entry from getFunctions. That entry calls
 * initialise, purchase, login, ad and device-query methods here. initialise hands the activity and
 * the callback listeners to Wrapper and WrapperAd, and those listeners turn SDK results into
 * status events sent back through NativeExtension.getNativeContext().
 */
package com.mellevex.nativeextensions;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.LifeCycle;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.mellevex.east2westsdk.Callback;
import com.mellevex.east2westsdk.ConfigProducts;
import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.Utils;
import com.mellevex.east2westsdk.Wrapper;
import com.mellevex.east2westsdk.WrapperAd;
import com.google.gson.Gson;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeContext extends FREContext implements LifeCycle {
    /**
     * Log tag shared by most log lines in this class and by NativeFunctions, which reads it as
     * NativeContext.TAG.
     */
    public static final String TAG = "air.com.east2west.bitheroes";
    private AndroidActivityWrapper 		activityWrapper;


    /**
     * Registers for results and state changes as soon as the context exists, so the wrapper holds
     * a reference to this object until dispose removes both listeners.
     */
    public NativeContext(){
        Log.i("com.mellevex.bitheroes.androidJar","NativeContext NativeContext");
        activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
        activityWrapper.addActivityResultListener(this);
        activityWrapper.addActivityStateChangeListner(this);
    }
    @Override
    public void dispose() {
        Log.i("com.mellevex.bitheroes.androidJar","NativeContext dispose");
        if (activityWrapper != null) {
            activityWrapper.removeActivityResultListener(this);
        }
        activityWrapper.removeActivityStateChangeListner(this);
    }


    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> functionsToSet = new HashMap<String, FREFunction>();
        functionsToSet.put("NativeFunctions", new NativeFunctions(this));
        return functionsToSet;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        // Every activity result is passed to Wrapper unfiltered, whatever its request code.
        Wrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
        Log.i(TAG, "onActivityStateChanged state == " + state);
        // STARTED is only logged; RESTARTED, RESUMED, PAUSED, STOPPED and DESTROYED each call the
        // Wrapper method of the same name, and any other state is ignored.
        switch (state) {
            case STARTED:
                Log.i(TAG, "onActivityStateChanged onStart");
                break;
            case RESTARTED:
                Log.i(TAG, "onActivityStateChanged onRestart");
                Wrapper.getInstance().onRestart();
                break;
            case DESTROYED:
                Log.i(TAG, "onActivityStateChanged onDestroy");
                Wrapper.getInstance().onDestroy();
                break;
            case RESUMED:
                Log.i(TAG, "onActivityStateChanged onResume");
                Wrapper.getInstance().onResume();
                break;
            case PAUSED:
                Log.i(TAG, "onActivityStateChanged onPaused");
                Wrapper.getInstance().onPause();
                break;
            case STOPPED:
                Log.i(TAG, "onActivityStateChanged onStopped");
                Wrapper.getInstance().onStop();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration arg0) {

    }


    /**
     * Passes the activity and a listener to Wrapper, then another listener to WrapperAd. Each
     * listener method that reports anything dispatches a status event whose code names the outcome
     * and whose level carries the payload text, often empty.
     */
    public void initialise() {
        Log.i(TAG, "NativeContext initialise");
        Wrapper.getInstance().Initialise(getActivity(),
                new Callback.CallbackListener() {
                    @Override
                    public void onExchangeCancelCallBack() {
                    }

                    @Override
                    public void onExchangeFailedCallBack(final String arg0, String arg1) {

                    }

                    @Override
                    public void onExchangeSuccessCallBack(final String arg0, String arg1) {
                    }

                    @Override
                    public void onPurchaseSuccessCallBack(final Const.GameItem item) {
                        // Gson serialises the GameItem's fields to JSON, which goes to
                        // ActionScript as the level of an iabPurchaseSucceeded event.
                        String json = new Gson().toJson(item);
                        Log.i(TAG, "onPurchaseSuccessCallBack arg0 == " + json);
                        NativeExtension.getNativeContext().dispatchStatusEventAsync("iabPurchaseSucceeded", json);

                    }

                    @Override
                    public void onPurchaseCancelCallBack(final Const.GameItem item) {
                        String json = new Gson().toJson(item);
                        Log.i(TAG, "onPurchaseCancelCallBack arg0 == " + json);
                        // Cancel and failure both send iabPurchaseFailed with the item JSON, so
                        // the ActionScript side cannot tell them apart.
                        NativeExtension.getNativeContext().dispatchStatusEventAsync("iabPurchaseFailed", json);
                    }

                    public void	onPurchaseFailedCallBack(final Const.GameItem item) {
                        String json = new Gson().toJson(item);
                        Log.i(TAG, "onPurchaseFailedCallBack arg0 == " + json);
                        NativeExtension.getNativeContext().dispatchStatusEventAsync("iabPurchaseFailed", json);
                    }

                    @Override
                    public void onSupplementPurchaseSuccessCallBack(final Const.GameItem item) {

                    }

                    @Override
                    public void onSupplementPurchaseFailedCallBack( final Const.GameItem item, String arg1 ,
                                                                    String arg2) {

                    }

                    @Override
                    public void onLoginSuccessCallBack(Const.GameUser user) {
                        // This overload serialises the GameUser with Gson, while the String
                        // overload below passes its text through as given; both emit
                        // loginSucceeded.
                        String json = new Gson().toJson(user);
                        Log.i(TAG, "onPurchaseCancelCallBack arg0 == " + json);
                        NativeExtension.getNativeContext().dispatchStatusEventAsync("loginSucceeded", json);
                    }



                    @Override
                    public void onLoginInvalidCallBack() {
                        Log.i(TAG, "onLoginCancelCallBack");
                        // An invalid login gets its own loginInvalid code, unlike cancel and
                        // failure, which share loginFailed.
                        NativeExtension.getNativeContext().dispatchStatusEventAsync("loginInvalid", "");
                    }
                    @Override
                    public void onLoginFailedCallBack() {
                        Log.i(TAG, "onLoginCancelCallBack");
                        NativeExtension.getNativeContext().dispatchStatusEventAsync("loginFailed", "");
                    }
                    @Override
                    public void onLoginCancelCallBack() {
                        Log.i(TAG, "onLoginCancelCallBack");
                        // A cancelled login is reported exactly like a failed one: loginFailed
                        // with an empty level.
                        NativeExtension.getNativeContext().dispatchStatusEventAsync("loginFailed", "");
                    }

                    @Override
                    public void onLoginSuccessCallBack(String json) {
                        Log.i(TAG, "onLoginSuccessCallBack arg0 == " + json);
                        NativeExtension.getNativeContext().dispatchStatusEventAsync("loginSucceeded", json);
                    }

                    @Override
                    public void onChannelAccountLogoutCallBack() {
                        Log.i(TAG, "onChannelAccountLogoutCallBack");
                        NativeExtension.getNativeContext().dispatchStatusEventAsync("channelLogout", "");
                    }

                    @Override
                    public void onChannelAccountSwitchedCallBack(String arg0) {
                        Log.i(TAG, "onChannelAccountSwitchedCallBack arg0 == " + arg0);
                        // The new account text from the SDK is forwarded unchanged as the level.
                        NativeExtension.getNativeContext().dispatchStatusEventAsync("channelSwitchAccount" , arg0);
                    }

                    @Override
                    public void onLicenseSuccess() {
                    }

                    @Override
                    public void onLicenseFailed() {
                    }

                    @Override
                    public void onGameItemState(ArrayList<Const.GameItem> arg0) {
                    }

                    @Override
                    public void onGameItemPackage(ArrayList<Const.PackageGameItem> arg0) {

                    }

                    @Override
                    public void onIsShowAds(boolean showAd) {

                    }
                });

        WrapperAd.getInstance().Initialise(getActivity(), new Callback.VideoAdCallback() {
            @Override
            public void onVideoFailed(int code) {
                Log.i(TAG, "onChannelAccountSwitchedCallBack arg0 == " + code);
                // The numeric failure code is sent as its decimal text, so code 3 arrives as the
                // level "3".
                NativeExtension.getNativeContext().dispatchStatusEventAsync("onVideoFailed" , String.valueOf(code));
            }

            @Override
            public void onVideoCompleted() {
                Log.i(TAG, "onChannelAccountSwitchedCallBack");
                NativeExtension.getNativeContext().dispatchStatusEventAsync("onVideoCompleted" , "");
            }
        });
        Log.i(TAG, "NativeContext initialise end");
    }

    /**
     * The result is not returned but delivered later as a getChannelName status event whose level
     * is JSON such as {"channelName":"x"}.
     */
    public void getChannelName( ) throws JSONException {
        Log.i(TAG, "channelName");
        String channelName = Utils.getCurrentChannel(getActivity());
        Log.i(TAG, "channelNameActivity == " + channelName);
        JSONObject obj = new JSONObject();
        obj.put("channelName", channelName);
        Log.i(TAG, "channelName == " + obj.toString());
        NativeExtension.getNativeContext().dispatchStatusEventAsync("getChannelName" , obj.toString());
    }

    public void loginByType(int type){
        Log.i(TAG, "loginByType type == " + type);
        // type is used as an ordinal into Const.LoginType.values(): 0 picks the first constant,
        // and a value outside the range throws ArrayIndexOutOfBoundsException, which
        // NativeFunctions' catch prints.
        Wrapper.getInstance().login(Const.LoginType.values()[type]);
    }


    /**
     * Non-static inner class, so every instance also holds a reference to its enclosing
     * NativeContext.
     */
    public class PaymentItem{
        Map<String, String> result;
        String itemId;
        PaymentItem(Map<String, String> result, String itemId){
            this.result = result;
            this.itemId = itemId;
        }
    }



    public void purchase(String jsonStr) throws JSONException {
        Log.i(TAG, "purchase josnStr 1");
        // Each field is read with getString, so a missing key throws JSONException before
        // Wrapper.purchase is reached. The exception propagates to NativeFunctions, which prints
        // it and returns null without sending any purchase event.
        JSONObject itemJson = new JSONObject(jsonStr);
        Logger.LOGD("purchase itemJson1 == " + itemJson,true);
        Log.i(TAG, "purchase josnStr 2");
        ConfigProducts.Item item = new ConfigProducts.Item();
        Log.i(TAG, "purchase josnStr 3");
        item.sProductIndex = itemJson.getString("sProductIndex");
        Log.i(TAG, "purchase josnStr 4");
        // Every ￥ character is removed, so "￥6.00" becomes "6.00" before the price reaches the
        // item.
        item.sProductPrice = itemJson.getString("sProductPrice").replace("￥", "");
        Log.i(TAG, "purchase josnStr 5");
        item.sProductName = itemJson.getString("sProductName");
        Log.i(TAG, "purchase josnStr 6");
        item.sUserId = itemJson.getString("sUserId");
        Log.i(TAG, "purchase josnStr 7");
        item.sServerId = itemJson.getString("sServerId");
        Log.i(TAG, "purchase josnStr 8");
        item.sChannelId = itemJson.getString("sChannelId");
        Log.i(TAG, "purchase josnStr 9");
        // Both server URLs come from the item JSON, not from the values NativeFunctions stored at
        // initialize.
        item.sRequestOrderInfoURL = itemJson.getString("sRequestOrderInfoURL");
        Log.i(TAG, "purchase josnStr 10");
        item.sQueryTradeStateURL = itemJson.getString("sQueryTradeStateURL");
        Logger.LOGD("purchase itemJson2 == " + itemJson,true);

        Log.i(TAG, "into sdk purchase");
        // The null check only logs; execution still continues to the purchase call on the next
        // line.
        if ( Wrapper.getInstance() == null){
            Log.i(TAG, "Wrapper.getInstance == null");
        }
        Wrapper.getInstance().purchase(item);
    }

    public void exitGame(){
        Wrapper.getInstance().exitGame();
    }

    public void showRewardVideoAd(){
        WrapperAd.getInstance().ShowVideoAd();
    }


    public boolean isVideoAdAvailable(){
        // Unlike most calls here, the answer comes back synchronously and NativeFunctions returns
        // it directly as an FREObject.
        return WrapperAd.getInstance().IsVideoAdAvailable();
    }


    public TelephonyManager getDeviceInfo(){
        // Returns the service itself; NativeFunctions calls getDeviceId on it.
        return (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
    }


    /**
     * Tries eth1 first, then wlan0. Neither interface, no hardware address, or a SocketException
     * (printed) yields null.
     */
    public String getMacInfo(){
        String strMac=null;
        try {
            NetworkInterface ne=NetworkInterface.getByName("eth1");
            if(ne==null){
                ne=NetworkInterface.getByName("wlan0");
            }
            byte[] mac = ne == null ? null : ne.getHardwareAddress();
            if (mac == null) {
                return null;
            }

            StringBuffer buf = new StringBuffer();
            for ( byte b : mac ) {
               // %02x on a Byte prints the unsigned value as two lowercase hex digits, so bytes
               // 0x02 and -85 give "02:ab:" before the last colon is removed.
               buf.append(String.format("%02x:", b));
            }

            // drop the trailing separator
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            strMac = buf.toString();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return  strMac;
    }

    public String getIdInfo(){
        // Reads the value stored under the ANDROID_ID key through the activity's content resolver
        // and returns it as given.
        return Settings.System.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    }




}
