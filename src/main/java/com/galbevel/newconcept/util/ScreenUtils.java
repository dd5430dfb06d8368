/*
 * Static helpers for activity state, screen size in pixels, dp conversion and status bar height.
 */
package com.galbevel.newconcept.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.galbevel.newconcept.App;

public class ScreenUtils {
    public static boolean isActivityDestroyed(Activity activity) {
        // isDestroyed exists only from API 17, so older devices rely on the null and isFinishing
        // checks.
        return activity == null || activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    public static int[] getScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) App.Companion.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Index 0 is the width and index 1 the height, both in pixels.
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 rounds to nearest: 10 dp at density 2.625 gives 26.25 + 0.5, which truncates
        // to 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
