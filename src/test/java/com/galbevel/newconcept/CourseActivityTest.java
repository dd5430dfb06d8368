package com.galbevel.newconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.galbevel.newconcept.adapter.SentenceAdapter;
import com.galbevel.newconcept.courselist.SentenceFragment;
import com.galbevel.newconcept.manager.PlaybackManager;
import com.galbevel.newconcept.ui.activity.BookActivity;
import com.galbevel.newconcept.ui.activity.CorrectActivity;
import com.galbevel.newconcept.ui.activity.CourseActivity;
import com.laiqihuotongxueci.lqhtxc.R;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {
    private ActivityController<CourseActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    @Before
    public void wifi() {
        App.Companion.setAudioType2(false);
        setWifi(true);
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    static void setWifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) App.channelLazy.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** A catalogue row's click on the book screen gives the lesson intent. */
    static Intent lessonIntent(int row) throws Exception {
        ActivityController<BookActivity> book = Robolectric.buildActivity(BookActivity.class, BookActivityTest.bookIntent(0)).setup();
        TestServer.settle();
        RecyclerView rv = layout((RecyclerView) ((ViewGroup) book.get().getFragments().get(0).getView()).getChildAt(0));
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent intent = shadowOf(book.get()).getNextStartedActivity();
        book.pause().stop().destroy();
        return intent;
    }

    private CourseActivity open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(CourseActivity.class, intent).setup();
        TestServer.settle();
        return controller.get();
    }

    static RecyclerView layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private static SentenceFragment sentences(CourseActivity a) {
        return (SentenceFragment) a.getFragments().get(0);
    }

    private static RecyclerView sentenceList(CourseActivity a) {
        return layout(sentences(a).getView().findViewById(R.id.fs_recycler_view));
    }

    private static TextView firstText(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = firstText(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    private static String row(RecyclerView rv, int pos) {
        return firstText(rv.findViewHolderForAdapterPosition(pos).itemView).getText().toString();
    }

    /** Idles the main looper while the player loads and plays the stand-in's file; returns the first position it reports. */
    private static int play(int rounds) throws InterruptedException {
        int first = 0;
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
            Integer p = PlaybackManager.Companion.getInstance().getCurrentPosition();
            if (first == 0 && p != null && p > 0) first = p;
        }
        return first;
    }

    @Test
    public void lessonShowsTitleQuestionAndSentencesFromTheServer() throws Exception {
        CourseActivity a = open(lessonIntent(0));
        RecyclerView rv = sentenceList(a);
        assertEquals("Lesson 1 Good Morning", row(rv, 0));
        assertEquals("Who does Anna meet?", row(rv, 1));
        assertEquals("Good morning, Tom.", row(rv, 2));
        assertEquals(4 + 2 + 1, rv.getAdapter().getItemCount());
    }

    @Test
    public void tappingASentencePlaysTheLessonAudioFromItsStartAndTheRowFollows() throws Exception {
        CourseActivity a = open(lessonIntent(0));
        RecyclerView rv = sentenceList(a);
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(PlaybackManager.Companion.getInstance().getCurrentPath().endsWith("files/lesson101_en.wav"));
        SentenceAdapter adapter = sentences(a).getAdapter();
        assertEquals(2, adapter.getPlayingIndex());
        // the lesson plays to its end in order: the row followed to the last sentence (the audio runs in real time)
        for (int i = 0; i < 20 && adapter.getPlayingIndex() != 5; i++) play(300);
        assertEquals(5, adapter.getPlayingIndex());
    }

    @Test
    public void notificationButtonsDriveTheLesson() throws Exception {
        CourseActivity a = open(lessonIntent(0));
        sentenceList(a).findViewHolderForAdapterPosition(2).itemView.performClick();
        play(30);
        a.sendBroadcast(new Intent(App.Companion.onAppPaused()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlaybackManager.Companion.getInstance().isPlaying());
        a.sendBroadcast(new Intent(App.Companion.onAppResumed()));
        TestServer.settle();
        assertEquals(1, a.getCurrentIndex());
        assertEquals("Lesson 3 A New Pen", row(sentenceList(a), 0));
    }

    @Test
    public void nextLessonIsFetchedWhenNotLoadedAndAFailedFetchStays() throws Exception {
        Intent intent = lessonIntent(0);
        ArrayList<?> all = (ArrayList<?>) intent.getSerializableExtra("courses");
        intent.putExtra("courses", new ArrayList<>(all.subList(0, 1)));
        CourseActivity a = open(intent);
        RecyclerView rv = sentenceList(a);
        View footer = rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView;
        ((ViewGroup) footer).getChildAt(1).performClick();
        TestServer.settle();
        assertEquals(1, a.getCurrentIndex());
        assertEquals(2, a.getCourses().size());
        assertEquals("Lesson 3 A New Pen", row(sentenceList(a), 0));

        TestServer.stop();
        try {
            rv = sentenceList(a);
            ((ViewGroup) rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView).getChildAt(1).performClick();
            TestServer.settle();
            Thread.sleep(300);
            TestServer.settle();
            assertEquals("加载课程失败", ShadowToast.getTextOfLatestToast());
            assertEquals(1, a.getCurrentIndex());
        } finally {
            TestServer.start();
        }
    }

    @Test
    public void mobileDataWarningAndDontRemindAgainIsRemembered() throws Exception {
        setWifi(false);
        CourseActivity a = open(lessonIntent(0));
        sentenceList(a).findViewHolderForAdapterPosition(2).itemView.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(PlaybackManager.Companion.getInstance().getCurrentPath() == null || !PlaybackManager.Companion.getInstance().getCurrentPath().contains("lesson101"));
        clickText(d.getWindow().getDecorView(), "继续播放且不再提醒");
        assertFalse(d.isShowing());
        assertTrue(PlaybackManager.Companion.getInstance().getCurrentPath().endsWith("lesson101_en.wav"));
        sentenceList(a).findViewHolderForAdapterPosition(3).itemView.performClick();
        assertTrue(d == ShadowDialog.getLatestDialog());
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void shareCorrectionFontAndGuide() throws Exception {
        CourseActivity a = open(lessonIntent(1));
        assertTrue(a.getShowLongClickTranslateView());
        a.getToolbar().getShareIcon().performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.weixin_friends).performClick();
        TestServer.settle();
        assertEquals("微信客户端未安装", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.cancle).performClick();
        ((ViewGroup) a.getToolbar().getShareIcon().getParent()).getChildAt(1).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CorrectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(102, (int) ((com.galbevel.newconcept.bean.CourseBean) started.getSerializableExtra("course")).getId());
        a.getToolbar().fontIcon.performClick();
        assertEquals(1, (int) a.getFontSizeMode());
    }
}
