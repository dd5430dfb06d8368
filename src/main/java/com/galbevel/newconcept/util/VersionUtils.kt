/*
 * Compares dotted version strings and reads the app's own version name from the package manager.
 */
package com.galbevel.newconcept.util

import android.text.TextUtils
import com.galbevel.newconcept.App

object VersionUtils {

    /**
     * Compares dotted version strings segment by segment: a longer segment is larger,
     * equal-length segments are compared as text, then the segment count decides.
     */
    fun compareVersion(currentVersion: String, comparedVersion: String): Int {
        // An empty version sorts below any non-empty one, and two empty ones are equal; only the
        // sign of the result carries meaning.
        if (TextUtils.isEmpty(currentVersion) && TextUtils.isEmpty(comparedVersion))
            return 0
        if (TextUtils.isEmpty(currentVersion))
            return -1
        if (TextUtils.isEmpty(comparedVersion))
            return 1

        // Empty trailing pieces are dropped, so "1.2." splits to [1, 2].
        val currentArray = currentVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val comparedArray = comparedVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val len = Math.min(currentArray.size, comparedArray.size)
        var temp = 0
        for (index in 0 until len) {
            // For "1.10" against "1.9", the second segments differ in length, so temp = 2 - 1 = 1
            // and 1.10 ranks higher; segments of equal length fall back to text order.
            if (currentArray[index].length - comparedArray[index].length != 0) {
                temp = currentArray[index].length - comparedArray[index].length
                break
            } else if (currentArray[index].compareTo(comparedArray[index]) != 0) {
                temp = currentArray[index].compareTo(comparedArray[index])
                break
            }
        }

        // When all shared segments match, more segments wins: "1.2.1" against "1.2" gives 3 - 2 =
        // 1.
        return if (temp == 0) currentArray.size - comparedArray.size else temp
    }

    /**
     * Returns "1.0" if the package lookup or any other step inside the try throws.
     */
    fun getVersionName(): String {
        return try {
            App.instance.applicationContext.packageManager
                    .getPackageInfo(App.instance.applicationContext.packageName, 0).versionName
        } catch (e: Exception) {
            "1.0"
        }
    }
}
