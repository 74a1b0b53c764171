// Stand-in for the Xiaomi game-center SDK (sign-in, payment, exit prompt), which can't be had here:
// tells the game how the exit prompt was answered.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
