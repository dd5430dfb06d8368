/*
 * Classifies the device's current connection by asking ConnectivityManager for the Wi-Fi and
 * mobile network states, and returns an integer code.
 */
package com.galbevel.newconcept.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetworkUtils {

    /**
     * Returns 0 when Wi-Fi is connected, 1 when mobile data is connected, -1 otherwise.
     */
    fun getNetworkType(mContext: Context): Int {
        val connectivityManager = mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        val mMobileNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        // Wi-Fi is checked first, so when both are connected the result is 0; a null NetworkInfo,
        // as for a network type the device lacks, counts as not connected.
        if (wifiNetworkInfo != null && wifiNetworkInfo.state == NetworkInfo.State.CONNECTED) {
            return 0
        } else if (mMobileNetworkInfo != null && mMobileNetworkInfo.state == NetworkInfo.State.CONNECTED) {
            return 1
        }
        return -1
    }

}
