// Stand-in for the Xiaomi game-center SDK (sign-in, payment, exit prompt), which can't be had here:
// sign-in gives this device's account with a fresh session each time, payment answers unpaid,
// and the exit prompt is a plain dialog.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    public static final int LOGIN_FAILED = -102;
    public static final int PAY_FAILED = -18003;
    public static final int EXIT = 10001;
    public static final int EXIT_CANCELLED = 10002;
    private static final String TAG = "MiCommplatform";

    /** Only test code sets this; the stand-in otherwise answers every payment unpaid. */
    public static boolean paidInTests = false;

    private static MiCommplatform sInstance;
    private MiAppInfo appInfo;
    private final String uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L));

    public static MiCommplatform getInstance() {
        if (sInstance == null) {
            sInstance = new MiCommplatform();
        }
        return sInstance;
    }

    public static void Init(Context context, MiAppInfo appInfo) {
        getInstance().appInfo = appInfo;
    }

    public static void setNeedCheckPayment(boolean needCheckPayment) {
        Log.i(TAG, "setNeedCheckPayment " + needCheckPayment);
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (appInfo == null) {
            listener.finishLoginProcess(LOGIN_FAILED, null);
            return;
        }
        String session = UUID.randomUUID().toString();
        listener.finishLoginProcess(0, new MiAccountInfo(uid, session, "player" + uid));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener)
            throws RemoteException {
        Log.i(TAG, "miUniPay " + buyInfo);
        listener.finishPayProcess(appInfo != null && paidInTests ? 0 : PAY_FAILED);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> listener.onExit(EXIT))
                .setNegativeButton("Cancel", (dialog, which) -> listener.onExit(EXIT_CANCELLED))
                .show();
    }
}
