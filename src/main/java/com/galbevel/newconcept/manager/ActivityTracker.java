/*
 * Tracks whether the app is in the foreground and which activity was last resumed, using
 * Application lifecycle callbacks. register must be called with the Application and a listener
 * before anything is reported. A counter of started activities fires onForeground when it goes
 * from 0 to 1 and onBackground when it drops back to 0. The resumed activity is held weakly so the
 * tracker never keeps a finished activity alive.
 */
package com.galbevel.newconcept.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ActivityTracker {

    public interface ForegroundListener {
        void onForeground();
        void onBackground();
    }

    private WeakReference<Activity> currentActivity;
    private ForegroundListener listener;
    /**
     * Returns null before any activity has resumed, or once the last resumed activity has been
     * garbage collected.
     */
    public Activity getCurrentActivity(){
        if(currentActivity==null){
            return null;
        }
        return currentActivity.get();
    }
    public void register(Application app, ForegroundListener listener){
        this.listener = listener;
        app.registerActivityLifecycleCallbacks(callbacks);
    }

    private Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        private int startedCount = 0;
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {}
        @Override
        public void onActivityStarted(Activity activity) {
            // Moving from activity A to B starts B before A stops, so the count goes 1, 2, 1 and
            // never hits zero, avoiding a false background event.
            if (++startedCount == 1 && listener!=null) {
                listener.onForeground();
            }
        }
        @Override
        public void onActivityResumed(Activity activity) {
            // Set on resume but not cleared on pause, so it can name an activity that is no longer
            // in front.
            currentActivity = new WeakReference<>(activity);
        }
        @Override
        public void onActivityPaused(Activity activity) {

        }
        @Override
        public void onActivityStopped(Activity activity) {
            if (--startedCount == 0 && listener!=null) {
                listener.onBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

    };
}
