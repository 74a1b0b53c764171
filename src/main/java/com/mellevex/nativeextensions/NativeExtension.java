package com.mellevex.nativeextensions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The extension's initializer, which the AIR runtime loads. It keeps the context it creates, so
 * the SDK callbacks can reach it through getNativeContext().
 */
public class NativeExtension implements FREExtension {
    private static NativeContext sContext;

    public static NativeContext getNativeContext() {
        return sContext;
    }

    @Override
    public void initialize() {
        Log.i(NativeContext.TAG, "NativeExtension initialize");
    }

    @Override
    public FREContext createContext(String contextType) {
        Log.i(NativeContext.TAG, "NativeExtension createContext " + contextType);
        sContext = new NativeContext();
        return sContext;
    }

    @Override
    public void dispose() {
        Log.i(NativeContext.TAG, "NativeExtension dispose");
    }
}
