// Stand-in for the Tencent GDT ad SDK (not served by any registry): only the members this app calls; it loads no ad and says so through the listener.
package com.qq.e.ads.nativ;

public class NativeExpressADView {

    public void destroy() {
    }
}
