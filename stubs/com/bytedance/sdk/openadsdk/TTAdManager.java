// Stand-in for the Pangle ad SDK (not served by any registry): only the members this app calls; it loads no ad and says so through the listener.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
