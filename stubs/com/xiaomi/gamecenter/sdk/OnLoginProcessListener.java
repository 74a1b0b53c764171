// Stand-in for the Xiaomi game-center SDK (sign-in, payment, exit prompt), which can't be had here:
// tells the game how a sign-in ended.
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
