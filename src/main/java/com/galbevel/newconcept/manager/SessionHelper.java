/*
 * Maintains one ongoing media-control notification, id 100, for course or word-list playback.
 * Callers pass display data to showCourseNotification or showWordListNotification. isChanged
 * compares that data with the values last stored in the single NotificationUpdater, and only on a
 * difference are the fields overwritten and the updater reposted to the handler. The updater fills
 * the RemoteViews with the play or pause icon, the grayed or normal arrows and the texts, then
 * buildNotification wires the broadcast click intents, builds or reuses the Notification, starts
 * the Glide cover load and posts it. The layout and Notification are rebuilt after more than 100
 * updates.
 */
package com.galbevel.newconcept.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.target.NotificationTarget;

import com.galbevel.newconcept.App;
import com.galbevel.newconcept.AppRequestBuilder;
import com.galbevel.newconcept.ImageLoader;
import com.galbevel.newconcept.bean.CourseBean;
import com.galbevel.newconcept.util.ScreenUtils;
import com.laiqihuotongxueci.lqhtxc.R;

import java.lang.reflect.Method;

public class SessionHelper {

    /**
     * The application context, so the singleton holds no Activity.
     */
    private Context context;

    private NotificationManager manager;
    private RemoteViews views;
    private Notification notification;

    /**
     * Counts updater runs. On run 101 the count becomes 101, run recreates the RemoteViews and
     * buildNotification drops the Notification and resets the count to 0.
     */
    private int updateCount = 0;
    /**
     * Bound to the looper of the thread that first calls getInstance; the updater runs there.
     */
    private Handler handler = new Handler();
    private NotificationUpdater updater = new NotificationUpdater();

    /**
     * Click intents are placed on this.views, the field run has just filled before calling in.
     */
    private void buildNotification( RemoteViews views, boolean lastDisabled, boolean nextDisabled,
                                    String cover){


        if (!lastDisabled) {
            Intent intent = new Intent();
            intent.setAction(App.ACTION_PREVIOUS);
            // Distinct request codes 1, 2, 6, 3 and 7 keep each action's broadcast PendingIntent
            // separate under FLAG_UPDATE_CURRENT.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            this.views.setOnClickPendingIntent(R.id.nap_iv_last, pendingIntent);
        }

        // While playing, the button sends pause, otherwise play, matching the icon run has just
        // chosen.
        if (PlaybackManager.Companion.getInstance().isPlaying()) {
            Intent intent = new Intent();
            intent.setAction(App.ACTION_PAUSE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            this.views.setOnClickPendingIntent(R.id.nap_iv_play, pendingIntent);
        } else {
            Intent intent = new Intent();
            intent.setAction(App.ACTION_PLAY);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 6, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            this.views.setOnClickPendingIntent(R.id.nap_iv_play, pendingIntent);
        }

        if (!nextDisabled) {
            Intent intent = new Intent();
            intent.setAction(App.ACTION_NEXT);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            this.views.setOnClickPendingIntent(R.id.nap_iv_next, pendingIntent);
        }

        Intent intent = new Intent();
        intent.setAction(App.ACTION_OPEN);
        PendingIntent settings =  PendingIntent.getBroadcast(context, 7, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.views.setOnClickPendingIntent(R.id.nap_root, settings);

        if(updateCount>100){
            notification = null;
            updateCount = 0;
        }
        if(notification==null){
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            // Android O and later require a channel; creating one with an existing ID leaves that
            // channel's settings unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel  mChannel = new NotificationChannel("1", "my_channel",
                        NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.enableLights(false);
                mChannel.setLightColor(4);
                mChannel.setShowBadge(false);
                mChannel.enableVibration(false);
                mChannel.setVibrationPattern(new long[0]);
                mChannel.setSound(null, null);
                manager.createNotificationChannel(mChannel);
                builder.setChannelId("1");
            }
            builder.setVibrate(new long[0]);
            builder.setSound(null);
            builder.setSmallIcon(R.drawable.ic_launcher_notify);
            // Keeps the frequent re-notify calls from sounding or vibrating each time.
            builder.setOnlyAlertOnce(true);
            notification = builder.build();
        }
        // The same layout serves both the collapsed and expanded views.
        notification.bigContentView = notification.contentView = this.views;
        // Stops the user from swiping the notification away; cancelNotification removes it.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.icon = R.drawable.ic_launcher;

        // When the bitmap arrives, the target sets it into nap_iv_cover and re-posts notification
        // id 100, the same id used below.
        NotificationTarget target = new NotificationTarget(context, R.id.nap_iv_cover,
                views, notification, 100);

        AppRequestBuilder<Bitmap> requestBuilder = ImageLoader.with(context)
                .asBitmap()
                .load(cover);
        requestBuilder.overrideSize(ScreenUtils.dpToPx(20.0F),ScreenUtils.dpToPx(30.0F));
        requestBuilder.into(target);
        // Posted at once without waiting for the cover; the target updates it when the image is
        // ready.
        manager.notify(100, notification);
    }

    private SessionHelper() {
        context = App.Companion.getAppContext().getApplicationContext();
        manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    /**
     * First call returns true because the stored strings are still null. Texts and cover compare
     * ignoring case, the flags compare exactly, and a playback change alone also counts: the same
     * lesson paused since the last run gives true.
     */
    private boolean isChanged(String title, String description, boolean lastDisabled, boolean nextDisabled, String cover){
        NotificationUpdater u = updater;
        if(u==null){
            return true;
        }
        if(u.title==null || u.description==null || u.cover==null){
            return true;
        }
        if (!u.title.equalsIgnoreCase(title)) {
            return true;
        }else if (!u.description.equalsIgnoreCase(description)) {
            return true;
        }else if (u.lastDisabled != lastDisabled) {
            return true;
        }else if (u.nextDisabled != nextDisabled) {
            return true;
        }else if (!u.cover.equalsIgnoreCase(cover)) {
            return true;
        }else if (!u.playing == PlaybackManager.Companion.getInstance().isPlaying()) {
            return true;
        }
        return false;
    }
    private static SessionHelper instance;

    /**
     * Collapses the notification shade by reflection on the platform's status bar service, calling
     * collapse up to Jelly Bean and collapsePanels later. A missing class or method lands in the
     * catch and is only printed.
     */
    public static void collapseStatusBar() {

        Object statusBarService = App.Companion.getAppContext().getSystemService("statusbar");
        if (statusBarService == null) {
            return;
        }
        try {
            Class.forName("android.app.StatusBarManager");

            Method collapse;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarService.getClass().getMethod("collapse");
            } else {
                collapse = statusBarService.getClass().getMethod("collapsePanels");
            }
            collapse.setAccessible(true);
            collapse.invoke(statusBarService);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public static SessionHelper getInstance() {
        // Created lazily on the first call, on the caller's thread.
        if(instance == null){
            instance = new SessionHelper();
        }
        return instance;
    }

    public void cancelNotification(){
        manager.cancel(100);
    }
    /**
     * Previous is disabled at index 0 and next at the last index; with 10 courses, index 9 gives 9
     * >= 9, so next is disabled.
     */
    public void showCourseNotification(CourseBean bean) {
        String title = "Lesson " + bean.getNo();
        String description = bean.getBook_name();
        // Unboxing the index means a null current_index throws here.
        int ncIndex = bean.getCurrent_index();
        boolean last = ncIndex == 0;
        boolean next = bean.getCurrent_index().intValue() >= bean.getCourse_count().intValue() - 1;
        String cover = bean.getBook_cover();
        if(isChanged(title,description,last,next,cover)){
            updater.title = "Lesson " + bean.getNo();
            updater.lastDisabled = bean.getCurrent_index().intValue() == 0;
            updater.nextDisabled = bean.getCurrent_index().intValue() >= bean.getCourse_count().intValue() - 1;
            updater.description = bean.getBook_name();
            updater.cover = bean.getBook_cover();
            // Removing a pending post first means rapid changes yield one run, which reads the
            // latest fields.
            handler.removeCallbacks(updater);
            handler.post(updater);
        }


    }

    public void showWordListNotification(String title,boolean last,boolean next,String cover){
        // The title is a fixed string resource and the word-list title becomes the description
        // line.
        if(!isChanged(context.getResources().getString(R.string.notify_all_word),title,last,next, cover)){
            return;
        }
        updater.title = context.getResources().getString(R.string.notify_all_word);
        updater.description = title;
        updater.lastDisabled = last;
        updater.nextDisabled = next;
        updater.cover = cover;
        handler.removeCallbacks(updater);
        handler.post(updater);
    }

    private class NotificationUpdater implements Runnable{
        private String title;
        private String description;
        private boolean lastDisabled;
        private boolean nextDisabled;
        private String cover;
        /**
         * Set on each run and compared in isChanged against the live playback state.
         */
        private boolean playing = false;

        @Override
        public void run() {
            updateCount++;
            // Views are null on the first run and replaced when the update count passes 100.
            if(views == null || updateCount>100){
                views = new RemoteViews(context.getPackageName(), R.layout.notification_audio_player);

            }
            if (PlaybackManager.Companion.getInstance().isPlaying()) {
                playing = true;
                views.setImageViewResource(R.id.nap_iv_play, R.drawable.ic_icon_notify_pause);
            } else {
                playing = false;
                views.setImageViewResource(R.id.nap_iv_play, R.drawable.ic_icon_notify_play);
            }
            int icon;
            if(lastDisabled) {
                icon = R.drawable.ic_icon_last_course_gray;
            } else {
                icon = R.drawable.ic_icon_last_course;
            }
            views.setImageViewResource(R.id.nap_iv_last, icon);
            if(nextDisabled) {
                icon = R.drawable.ic_icon_next_course_gray;
            } else {
                icon = R.drawable.ic_icon_next_course;
            }

            views.setImageViewResource(R.id.nap_iv_next, icon);
            views.setTextViewText(R.id.nap_tv_title, title);
            views.setTextViewText(R.id.nap_tv_description, description);

            buildNotification(views,lastDisabled,nextDisabled,cover);
        }
    }

}
