/*
 * Singleton that drives downloading a new APK, installing it and opening the store page. download
 * starts an ApkDownloadTask with this object as its first listener, so state and progress mirror
 * the task while callers may attach their own listeners to the same task. installApk looks for the
 * APK under a path derived from the version name and launches the system installer. Cancelling or
 * a failed install check resets state to idle.
 */
package com.galbevel.newconcept.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galbevel.newconcept.App;
import com.galbevel.newconcept.download.ApkDownloadTask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

final public class AppRater implements ApkDownloadTask.ProgressListener {

    /**
     * Created eagerly; Provider only builds a new one if setInstance(null) has cleared it.
     */
    public static AppRater instance = new AppRater();
    public static final AppRater.Provider Companion = new AppRater.Provider();
    public static final AppRater getInstance() {
        return instance;
    }

    public static final void setInstance(AppRater x) {
        instance = x;
    }

    public final int getDownloadStatus() {
        return state;
    }

    public final int getProgress() {
        return progress;
    }

    /**
     * 0 is idle, failed or cancelled, 1 is downloading, 2 is finished.
     */
    private int state;
    private int progress;

    private AppRater(){

    }

    private ApkDownloadTask task;
    private String versionName = "";


    @Override
    public void onDownloadStart() {
        state = 1;
        progress = 0;

    }

    @Override
    public void onProgress(int i) {
        progress = i;
        if(i==-1 || state == 0){
            if (task != null) {
                task.removeListener(this);
            }
            state = 0;
            progress = 0;
        }else{
            state = i<100?1:2;
        }

    }

    public final void download(@NotNull String url, @NotNull String versionName, @Nullable ApkDownloadTask.ProgressListener listener) {
        // Any earlier task is cancelled first, so only one download reports into this object.
        if (task != null) {
            if (task != null) {
                task.cancel(true);
            }
        }

        state = 1;
        progress = 0;
        this.versionName = versionName;
        task = new ApkDownloadTask();
        task.addListener(this);
        if (listener != null) {
            if (task != null) {
                task.addListener(listener);
            }
        }

        if (task != null) {
            // The URL and version name are the two task parameters.
            task.execute(new String[]{url, versionName});
        }
    }

    /**
     * Only reaches the current task; calls made before any download has started have no effect.
     */
    public final void addProgressListener(@NotNull ApkDownloadTask.ProgressListener onDownloadListener) {
        if (task != null) {
            task.addListener(onDownloadListener);
        }
    }

    public final void removeProgressListener(@NotNull ApkDownloadTask.ProgressListener onDownloadListener) {
        if (task != null) {
            task.removeListener(onDownloadListener);
        }
    }

    public final void cancelDownload() {
        if (task != null) {
            // Detaching before cancelling stops the cancelled task's callbacks from reaching this
            // object and overwriting the reset below.
            task.removeListener(this);
        }

        if (task != null) {
            task.cancel(true);
        }

        state = 0;
        progress = 0;
    }
    public final void rate(@NotNull Context context) {
        Uri uri = Uri.parse("market://details?id=com.galbevel.newconcept");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // Needed because the context may not be an Activity; if no app can handle the market URI,
        // startActivity throws and a short toast is shown instead.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast toast = Toast.makeText(context, "打开应用市场失败", Toast.LENGTH_SHORT);

            toast.show();
        }

    }

    public final boolean isDownloaded(@NotNull String versionName) {
        // Builds the same path the installer uses; for version name 2.1 it ends in
        // Download/newconcept2.1.apk.
        return (new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.galbevel.newconcept/files/Download/newconcept" + versionName + ".apk")).exists();
    }

    public final boolean installApk(@NotNull String versionName) {
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.galbevel.newconcept/files/Download/newconcept" + versionName + ".apk");
        if (!file.exists()) {
            // A missing file resets the download state to idle, so getDownloadStatus reports 0
            // afterwards.
            task = null;
            progress = 0;
            state = 0;
            return false;
        } else {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri;
            // From Android N, file URIs handed to another app throw, so a FileProvider content URI
            // with a read grant is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(App.Companion.getAppContext().getApplicationContext(), "com.galbevel.newconcept.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            App.Companion.getAppContext().getApplicationContext().startActivity(intent);
            return true;
        }
    }


    public static final class Provider {
        @NotNull
        public final AppRater getInstance() {
            // Locking on the Provider keeps two threads from each creating an instance when it has
            // been cleared.
            synchronized(this) {
                if (AppRater.getInstance() == null) {
                    AppRater.setInstance(new AppRater());
                }

                return AppRater.getInstance();
            }
        }

        private Provider() {
        }
    }


}
