// Stand-in for the Tencent GDT ad SDK (not served by any registry): only the members this app calls; it loads no ad and says so through the listener.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    // error code of a request that got no ad
    private static final int NO_AD = 5004;

    private final SplashADListener listener;

    /**
     * Keeps only the listener; the SDK uses all other arguments.
     */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(NO_AD, "no ad")));
    }
}
