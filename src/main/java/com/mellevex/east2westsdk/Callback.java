/*
 * Declares the two listener contracts the SDK reports through. CallbackListener covers login,
 * purchase, supplement purchase, exchange, license, item state and ad display outcomes, and
 * VideoAdCallback covers one rewarded video's end.
 */
package com.mellevex.east2westsdk;

import java.util.ArrayList;

public class Callback
{
	public interface CallbackListener
	{
		void onExchangeCancelCallBack();
		void onExchangeFailedCallBack(String arg0, String arg1);
		void onExchangeSuccessCallBack(String arg0, String arg1);
		void onPurchaseSuccessCallBack(Const.GameItem item);
		void onPurchaseCancelCallBack(Const.GameItem item);
		void onPurchaseFailedCallBack(Const.GameItem item);
		void onSupplementPurchaseSuccessCallBack(Const.GameItem item);
		void onSupplementPurchaseFailedCallBack(Const.GameItem item, String arg1, String arg2);
		void onLoginSuccessCallBack(Const.GameUser user);
		/**
		 * An overload of the GameUser form that takes the user as JSON text, so an implementer
		 * must handle both.
		 */
		void onLoginSuccessCallBack(String json);
		void onLoginInvalidCallBack();
		void onLoginFailedCallBack();
		void onLoginCancelCallBack();
		void onChannelAccountLogoutCallBack();
		void onChannelAccountSwitchedCallBack(String arg0);
		void onLicenseSuccess();
		void onLicenseFailed();
		void onGameItemState(ArrayList<Const.GameItem> items);
		void onGameItemPackage(ArrayList<Const.PackageGameItem> items);
		void onIsShowAds(boolean showAd);
	}

	public interface VideoAdCallback
	{
		/**
		 * WrapperAd passes NO_VIDEO_READY, 3, when a show is requested with no video ready.
		 */
		void onVideoFailed(int code);
		void onVideoCompleted();
	}
}
