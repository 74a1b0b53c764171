// Stand-in for the Adobe AIR runtime (can't be had here): an extension context. Its activity is
// the one the host gave AndroidActivityWrapper; status events are recorded for the host to read
// and printed.
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FREContext {
    /** Each dispatched status event as {code, level}, in order. */
    public final List<String[]> events = new CopyOnWriteArrayList<>();

    public abstract java.util.Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    public void dispatchStatusEventAsync(String code, String level) {
        events.add(new String[] {code, level});
        System.out.println("[event] " + code + " " + level);
    }
}
