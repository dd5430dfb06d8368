/*
 * Checks whether this app's process is in the foreground and, if not, raises one of its tasks.
 * bringAppToFront calls isAppForeground first to decide whether any work is needed.
 */
package com.galbevel.newconcept.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * description: tool of activity
 */
public class ActivityUtils {

    public static boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Matches only a foreground process whose name equals this app's own process name.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                if (appProcess.processName.equals(context.getApplicationInfo().processName))
                    return true;
        }

        return false;
    }

    public static void bringAppToFront(Context context) {
        if (!isAppForeground(context)) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Scans at most 100 tasks and moves the first whose top activity belongs to this
            // package; moveTaskToFront requires the REORDER_TASKS permission.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                    activityManager.moveTaskToFront(task.id, 0);
                    return;
                }
            }
        }
    }

}
