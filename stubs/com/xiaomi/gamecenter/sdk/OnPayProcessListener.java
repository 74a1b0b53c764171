// Stand-in for the Xiaomi game-center SDK (sign-in, payment, exit prompt), which can't be had here:
// tells the game how a payment ended.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
