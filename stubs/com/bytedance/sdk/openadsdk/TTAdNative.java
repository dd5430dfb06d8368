// Stand-in for the Pangle ad SDK (not served by any registry): only the members this app calls; it loads no ad and says so through the listener.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    // error code of a request that got no ad
    private static final int NO_AD = 20001;

    TTAdNative() {
    }

    /**
     * Ignores timeout, so onTimeout never comes, unlike the SDK.
     */
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_AD, "no ad"));
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
