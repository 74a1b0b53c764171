// Stand-in for the Adobe AIR runtime (can't be had here): holds the host's Activity and tells the
// registered listeners of activity results and state changes, which the host reports to it.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndroidActivityWrapper {
    public enum ActivityState { STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED }

    private static final AndroidActivityWrapper sInstance = new AndroidActivityWrapper();
    private final List<LifeCycle> resultListeners = new CopyOnWriteArrayList<>();
    private final List<LifeCycle> stateListeners = new CopyOnWriteArrayList<>();
    private Activity activity;

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return sInstance;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Host side: the Activity the extension works in. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void addActivityResultListener(LifeCycle listener) {
        resultListeners.add(listener);
    }

    public void removeActivityResultListener(LifeCycle listener) {
        resultListeners.remove(listener);
    }

    public void addActivityStateChangeListner(LifeCycle listener) {
        stateListeners.add(listener);
    }

    public void removeActivityStateChangeListner(LifeCycle listener) {
        stateListeners.remove(listener);
    }

    /** Host side: an activity result arrived. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (LifeCycle listener : resultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Host side: the activity changed state. */
    public void onActivityStateChanged(ActivityState state) {
        for (LifeCycle listener : stateListeners) {
            listener.onActivityStateChanged(state);
        }
    }
}
