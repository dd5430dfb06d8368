/*
 * Robolectric tests for the lesson screen: its sentence list and word list fragments, the shared
 * PlaybackManager singleton, notification actions, mode buttons and word translation dialogs.
 * Lesson intents come from clicking a row of the real book screen's catalogue, so the screen gets
 * the same extras as in the app. Each test starts on faked Wi-Fi with the mobile-data allowance
 * cleared. Player progress is checked either by counting state broadcasts the application has
 * recorded or by feeding the sentence adapter positions and completion callbacks directly, against
 * the English audio's known start times. Tests that stop the shared server restart it in finally.
 */
package com.galbevel.newconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.galbevel.newconcept.adapter.LessonAdapter;
import com.galbevel.newconcept.adapter.SentenceAdapter;
import com.galbevel.newconcept.courselist.SentenceFragment;
import com.galbevel.newconcept.manager.PlaybackManager;
import com.galbevel.newconcept.ui.activity.BookActivity;
import com.galbevel.newconcept.ui.activity.CorrectActivity;
import com.galbevel.newconcept.ui.activity.CourseActivity;
import com.galbevel.newconcept.widget.WordSelectTextView;
import com.laiqihuotongxueci.lqhtxc.R;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest extends TestServer {
    /**
     * Set only by open; lessonIntent and the brought-to-front test manage their own controllers.
     */
    private ActivityController<CourseActivity> controller;

    @Before
    public void wifi() {
        App.Companion.setMobileDataAllowed(false);
        setWifi(true);
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    static void setWifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) App.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the Wi-Fi entry on the shadow ConnectivityManager; detailed state and state
        // flip together, subtype is 0 and the network stays marked available either way.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** A catalogue row's click on the book screen gives the lesson intent. */
    static Intent lessonIntent(int row) throws Exception {
        // Row 0 gives the first lesson (id 101, current index 0) and row 1 the second (id 102), as
        // the share test checks.
        ActivityController<BookActivity> book = launch(BookActivity.class, BookActivityTest.bookIntent(0));
        // The catalogue RecyclerView is the first child of fragment 0's root; layout makes its
        // view holders exist.
        RecyclerView rv = layout((RecyclerView) ((ViewGroup) book.get().getFragments().get(0).getView()).getChildAt(0));
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent intent = shadowOf(book.get()).getNextStartedActivity();
        // The book screen is torn down at once so only the intent remains.
        book.pause().stop().destroy();
        return intent;
    }

    private CourseActivity open(Intent intent) throws Exception {
        controller = launch(CourseActivity.class, intent);
        return controller.get();
    }

    private static SentenceFragment sentences(CourseActivity a) {
        // Fragment 0 is the sentence list and fragment 1 the word list.
        return (SentenceFragment) a.getFragments().get(0);
    }

    private static RecyclerView sentenceList(CourseActivity a) {
        return layout(sentences(a).getView().findViewById(R.id.fs_recycler_view));
    }

    private static RecyclerView wordList(CourseActivity a) {
        return layout((RecyclerView) ((ViewGroup) a.getFragments().get(1).getView()).getChildAt(0));
    }

    private static String row(RecyclerView rv, int pos) {
        // Reads the first TextView in the row's item view.
        return first(rv.findViewHolderForAdapterPosition(pos).itemView, TextView.class).getText().toString();
    }

    /** How often the player has sent this broadcast in this test. */
    private static long broadcasts(String action) {
        // Counts all matching broadcasts recorded since the test began, so callers compare against
        // a value taken earlier or against a threshold.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    /** Opens the first lesson and plays it from this row until the player plays (after its seek to the row's start). */
    private CourseActivity playing(int row) throws Exception {
        CourseActivity a = open(lessonIntent(0));
        sentences(a).getAdapter().playSentence(row);
        // Play starts asynchronously after the seek, so this waits on the singleton until it
        // reports playing.
        until(PlaybackManager.Companion.getInstance()::isPlaying);
        return a;
    }

    private static int position() {
        return PlaybackManager.Companion.getInstance().getCurrentPosition();
    }

    @Test
    public void lessonShowsTitleQuestionAndSentencesFromTheServer() throws Exception {
        CourseActivity a = open(lessonIntent(0));
        RecyclerView rv = sentenceList(a);
        assertEquals("Lesson 1 Good Morning", row(rv, 0));
        assertEquals("Who does Anna meet?", row(rv, 1));
        assertEquals("Good morning, Tom.", row(rv, 2));
        // Four sentences plus the title and question rows plus the footer row.
        assertEquals(4 + 2 + 1, rv.getAdapter().getItemCount());
    }

    @Test
    public void withoutAnIndexNoLessonIsShown() throws Exception {
        Intent intent = lessonIntent(0);
        // With no "index" extra the current index is -1 and no sentences load, yet the correction
        // button still opens CorrectActivity.
        intent.removeExtra("index");
        CourseActivity a = open(intent);
        assertEquals(-1, a.getCurrentIndex());
        assertEquals(0, sentences(a).getSentences().size());
        ((ViewGroup) a.getToolbar().getShareIcon().getParent()).getChildAt(1).performClick();
        assertEquals(CorrectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInstanceFinishedAtOnceForTheOneBroughtToFrontIsDestroyedCleanly() throws Exception {
        // Only create is run; the brought-to-front flag makes the screen finish inside onCreate,
        // and destroy must then run without error.
        ActivityController<CourseActivity> c = Robolectric.buildActivity(CourseActivity.class,
                lessonIntent(0).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).create();
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void tappingASentencePlaysTheLessonAudioFromThatRow() throws Exception {
        CourseActivity a = open(lessonIntent(0));
        RecyclerView rv = sentenceList(a);
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Row 2 is the first sentence; lesson id 101's English audio is what gets played.
        assertTrue(PlaybackManager.Companion.getInstance().getCurrentPath().endsWith("files/lesson101_en.wav"));
        assertEquals(2, sentences(a).getAdapter().getPlayingIndex());
        // Robolectric plays the whole file at once and the progress timer stops at its end, so how far the row gets
        // by itself varies; sentenceIndexForAPositionInEachSentenceMode feeds it the positions instead
        until(() -> broadcasts(App.ACTION_STARTED) > 0);
    }

    @Test
    public void aRecreatedSentenceViewShowsTheKeptLessonAndPlaysATappedRow() throws Exception {
        CourseActivity a = open(lessonIntent(0));
        // Detach and attach rebuild the fragment's view while the fragment object and its lesson
        // stay; commitNow applies each at once before the list is read.
        a.getSupportFragmentManager().beginTransaction().detach(sentences(a)).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(sentences(a)).commitNow();
        sentenceList(a).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, sentences(a).getAdapter().getPlayingIndex());
        until(() -> broadcasts(App.ACTION_STARTED) > 0);
    }

    @Test
    public void notificationButtonsDriveTheLesson() throws Exception {
        CourseActivity a = playing(2);
        NotificationManager notifications = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // The player posts its notification once playing; exactly one must be present.
        until(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        // the notification's buttons send these actions: play-pause, next, previous
        a.sendBroadcast(new Intent(App.ACTION_PAUSE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlaybackManager.Companion.getInstance().isPlaying());
        a.sendBroadcast(new Intent(App.ACTION_PLAY));
        until(PlaybackManager.Companion.getInstance()::isPlaying);
        a.sendBroadcast(new Intent(App.ACTION_NEXT));
        // The next lesson is loaded from the server, so pending work is settled rather than just
        // the main looper idled.
        TestServer.settle();
        assertEquals(1, a.getCurrentIndex());
        assertEquals("Lesson 3 A New Pen", row(sentenceList(a), 0));
        a.sendBroadcast(new Intent(App.ACTION_PREVIOUS));
        // Going back needs only the main looper idled here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, a.getCurrentIndex());
    }

    @Test
    public void notificationPlayAfterPauseGoesOnWhereItPaused() throws Exception {
        CourseActivity a = playing(3);
        // Waits until well past row 3's start at 3.9 s, so a jump back to that start would show in
        // the position.
        until(() -> position() > 4500);
        // the notification's play-pause and play buttons, handed to the receivers at once, so the player reports nothing between
        notify(a, App.ACTION_PAUSE);
        int paused = position();
        notify(a, App.ACTION_PLAY);
        assertEquals(paused, position());
        // the player reports it plays again: it stays there, not back at the row's start, 3.9 s
        PlaybackManager.Companion.getInstance().onIsPlayingChanged(true);
        assertEquals(paused, position());
    }

    private static void notify(CourseActivity a, String action) {
        Intent intent = new Intent(action);
        // Calls every receiver registered with the application for this action directly and in
        // turn, with the activity as context, instead of queuing a broadcast.
        for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) r.onReceive(a, intent);
    }

    @Test
    public void nextLessonIsFetchedWhenNotLoadedAndAFailedFetchStays() throws Exception {
        Intent intent = lessonIntent(0);
        ArrayList<?> all = (ArrayList<?>) intent.getSerializableExtra("courses");
        // The course list is cut to the first lesson, so going to the next one must fetch it.
        intent.putExtra("courses", new ArrayList<>(all.subList(0, 1)));
        CourseActivity a = open(intent);
        RecyclerView rv = sentenceList(a);
        // The footer is the last adapter position; its child 1 is the next-lesson button.
        View footer = rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView;
        ((ViewGroup) footer).getChildAt(1).performClick();
        TestServer.settle();
        assertEquals(1, a.getCurrentIndex());
        // The fetched lesson is appended, growing the list from 1 to 2.
        assertEquals(2, a.getCourses().size());
        assertEquals("Lesson 3 A New Pen", row(sentenceList(a), 0));

        // With the server down, fetching the third lesson fails.
        TestServer.stop();
        try {
            rv = sentenceList(a);
            ((ViewGroup) rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView).getChildAt(1).performClick();
            TestServer.settle();
            // Gives the failing request real time to finish before settling again.
            Thread.sleep(300);
            TestServer.settle();
            assertEquals("加载课程失败", ShadowToast.getTextOfLatestToast());
            // The failed fetch leaves the screen on the second lesson.
            assertEquals(1, a.getCurrentIndex());
        } finally {
            // Restores the server for later tests.
            TestServer.start();
        }
    }

    @Test
    public void mobileDataWarningAndDontRemindAgainIsRemembered() throws Exception {
        // Wi-Fi is off before opening, so the first play raises the mobile-data warning.
        setWifi(false);
        CourseActivity a = open(lessonIntent(0));
        sentenceList(a).findViewHolderForAdapterPosition(2).itemView.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // While the warning shows, the lesson's audio has not been loaded: the path is null or
        // another file.
        assertTrue(PlaybackManager.Companion.getInstance().getCurrentPath() == null || !PlaybackManager.Companion.getInstance().getCurrentPath().contains("lesson101"));
        // The "continue and don't remind again" button is found by its text.
        first(d.getWindow().getDecorView(), v -> v instanceof TextView && "继续播放且不再提醒".equals(((TextView) v).getText().toString())).performClick();
        assertFalse(d.isShowing());
        assertTrue(PlaybackManager.Companion.getInstance().getCurrentPath().endsWith("lesson101_en.wav"));
        sentenceList(a).findViewHolderForAdapterPosition(3).itemView.performClick();
        // No new dialog appears for the next row: the choice is remembered.
        assertTrue(d == ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareCorrectionFontAndGuide() throws Exception {
        CourseActivity a = open(lessonIntent(1));
        // The second lesson opens with the long-press guide shown.
        assertTrue(a.getShowLongClickTranslateView());
        a.getToolbar().getShareIcon().performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.weixin_friends).performClick();
        TestServer.settle();
        // With no WeChat client installed, sharing to friends ends in a toast.
        assertEquals("微信客户端未安装", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.cancle).performClick();
        ((ViewGroup) a.getToolbar().getShareIcon().getParent()).getChildAt(1).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CorrectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(102, (int) ((com.galbevel.newconcept.bean.CourseBean) started.getSerializableExtra("course")).getId());
        a.getToolbar().fontIcon.performClick();
        // One click of the font icon moves the font size mode to 1.
        assertEquals(1, (int) a.getFontSizeMode());
        // the first Back only closes the long-press guide, for good
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertFalse(a.getShowLongClickTranslateView());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void playPauseNextAndPreviousButtonsSeekToEachSentenceStart() throws Exception {
        CourseActivity a = open(lessonIntent(0));
        SentenceFragment f = sentences(a);
        SentenceAdapter adapter = f.getAdapter();
        PlaybackManager pm = PlaybackManager.Companion.getInstance();
        View playButton = f.getView().findViewById(R.id.fs_iv_play);
        playButton.performClick();
        assertEquals(0, adapter.getPlayingIndex());
        assertTrue(pm.getCurrentPath().endsWith("files/lesson101_en.wav"));
        until(pm::isPlaying);
        playButton.performClick();
        assertTrue(pm.isPaused());
        // the English audio's start times: title 0.3 s, question 1.3 s, sentences 2.5, 3.9, 5.3 and 6.7 s
        sentenceList(a).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2500, position());
        f.getNextIcon().performClick();
        assertEquals(3, adapter.getPlayingIndex());
        assertEquals(3900, position());
        // From row 3, three clicks reach row 0 and the fourth stays there; the previous icon is
        // then dimmed to alpha 0.38.
        for (int i = 0; i < 4; i++) f.getPrevIcon().performClick();
        assertEquals(0, adapter.getPlayingIndex());
        assertEquals(300, position());
        assertEquals(0.38f, f.getPrevIcon().getAlpha(), 0.001f);
        until(pm::isPlaying);
        playButton.performClick();
        assertFalse(pm.isPlaying());
        // a paused player goes on rendering what it holds, which Robolectric's audio track takes at once: its end is
        // reported within a second of player time, so that passes before the button is fed the states
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestServer.settle();
        // the button follows the states the player reports
        String[] states = {App.ACTION_STARTED, App.ACTION_LOADING, App.ACTION_STOPPED};
        int[] icons = {R.drawable.ic_icon_notify_pause, R.drawable.icon_loading_white, R.drawable.ic_icon_notify_play};
        for (int i = 0; i < states.length; i++) {
            a.sendBroadcast(new Intent(states[i]));
            shadowOf(Looper.getMainLooper()).idle();
            // Each reported state sets its icon: started shows pause, loading shows the loading
            // image, stopped shows play.
            assertEquals(icons[i], shadowOf(((ImageView) playButton).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void sentenceIndexForAPositionInEachSentenceMode() throws Exception {
        CourseActivity a = playing(2);
        SentenceAdapter adapter = sentences(a).getAdapter();
        PlaybackManager pm = PlaybackManager.Companion.getInstance();
        // the positions below come as the player reports them; the looper stays still, so the real audio adds none
        adapter.setPlayingIndex(2);
        adapter.onPositionChanged(2500);
        // At 3200 the next start, 3900, is 0.7 s away, so row 2 stays; at 3400 it is 0.5 s away,
        // inside the 0.6 s margin, so row 3 takes over.
        adapter.onPositionChanged(3200);
        assertEquals(2, adapter.getPlayingIndex());
        adapter.onPositionChanged(3400);
        assertEquals("in order, 0.6 s before the next start is the next sentence", 3, adapter.getPlayingIndex());

        // Single-sentence mode keeps row 2 and pauses at its end instead of moving on.
        adapter.setPlayMode(1);
        adapter.setPlayingIndex(2);
        adapter.onPositionChanged(3400);
        assertEquals(2, adapter.getPlayingIndex());
        assertTrue("a single sentence stops at its end", pm.isPaused());

        // Sentence-loop mode seeks back to row 2's start, 2500, at the same position.
        adapter.setPlayMode(2);
        adapter.onPositionChanged(3400);
        assertEquals(2, adapter.getPlayingIndex());
        assertEquals("a looped sentence starts again", 2500, position());
        until(pm::isPlaying);

        adapter.setPlayMode(0);
        adapter.setPlayingIndex(5);
        // Row 5 starts at 6.7 s and no row follows, so 8000 keeps it in order mode.
        adapter.onPositionChanged(8000);
        assertEquals("past the lesson's last start, in order, it stays on the last sentence", 5, adapter.getPlayingIndex());
        // Lesson-loop mode sends a position past the last start back to the title at 300.
        adapter.setLoopMode(1);
        adapter.onPositionChanged(8000);
        assertEquals("a looped lesson starts again at its title", 0, adapter.getPlayingIndex());
        assertEquals(300, position());
    }

    @Test
    public void aLessonOfTitleAndQuestionOnlyStaysOnTheQuestionPastItsEnd() throws Exception {
        SentenceFragment f = sentences(open(lessonIntent(0)));
        // the server sends the lesson no sentences: the list is title, question, footer
        f.showSentences(new ArrayList<>(), false);
        SentenceAdapter adapter = f.getAdapter();
        adapter.setPlayingIndex(1);
        // 2400 is within 0.6 s of where the first sentence started, but no row follows the
        // question, so index 1 stays.
        adapter.onPositionChanged(2400);
        assertEquals(1, adapter.getPlayingIndex());
    }

    @Test
    public void endOfTheLessonInEachLoopMode() throws Exception {
        CourseActivity a = playing(5);
        SentenceAdapter adapter = sentences(a).getAdapter();
        // In the default modes, the end of the audio keeps the last row and the same lesson.
        adapter.onCompletion();
        assertEquals(5, adapter.getPlayingIndex());
        assertEquals(0, a.getCurrentIndex());

        adapter.setPlayMode(2);
        // Sentence-loop mode replays the last row from its start, 6700.
        adapter.onCompletion();
        assertEquals(5, adapter.getPlayingIndex());
        assertEquals(6700, position());

        adapter.setPlayMode(0);
        adapter.setLoopMode(1);
        // Lesson-loop mode restarts at the title, 300.
        adapter.onCompletion();
        assertEquals(0, adapter.getPlayingIndex());
        assertEquals(300, position());

        adapter.setLoopMode(2);
        // Book-loop mode moves on to the next lesson.
        adapter.onCompletion();
        assertEquals("a looped book goes on to the next lesson", 1, a.getCurrentIndex());
    }

    @Test
    public void modeButtonsTextModesAndSpeedDialog() throws Exception {
        CourseActivity a = open(lessonIntent(0));
        SentenceFragment f = sentences(a);
        SentenceAdapter adapter = f.getAdapter();
        String[] sentenceModes = {"开启单句播放", "开启单句循环播放", "关闭单句播放"};
        String[] roundModes = {"本篇循环播放", "本册循环播放", "本篇顺序播放"};
        // Each click advances the mode 1, 2, 0, hence mode % 3, and the toast names the new mode;
        // the round button cycles the loop mode the same way.
        for (int mode = 1; mode <= 3; mode++) {
            f.getSentencePlayIcon().performClick();
            assertEquals(sentenceModes[mode - 1], ShadowToast.getTextOfLatestToast());
            assertEquals(mode % 3, adapter.getPlayMode());
            f.getView().findViewById(R.id.fs_ll_round).performClick();
            assertEquals(roundModes[mode - 1], ShadowToast.getTextOfLatestToast());
            assertEquals(mode % 3, adapter.getLoopMode());
        }

        View content = f.getView().findViewById(R.id.fs_ll_en_cn);
        // The text button cycles English only, Chinese only, then both, read on the first sentence
        // row.
        int[][] shown = {{View.VISIBLE, View.GONE}, {View.GONE, View.VISIBLE}, {View.VISIBLE, View.VISIBLE}};
        for (int[] expected : shown) {
            content.performClick();
            SentenceAdapter.SentenceViewHolder holder = (SentenceAdapter.SentenceViewHolder) sentenceList(a).findViewHolderForAdapterPosition(2);
            assertEquals(expected[0], holder.getWordView().getVisibility());
            assertEquals(expected[1], holder.getTranslationView().getVisibility());
        }

        f.getView().findViewById(R.id.fs_ll_speed).performClick();
        Dialog speed = ShadowDialog.getLatestDialog();
        SeekBar bar = speed.findViewById(R.id.psas_seek_bar);
        // The seek bar snaps 70 to 75, which the dialog applies as a 1.5x sentence speed.
        bar.setProgress(70);
        assertEquals(75, bar.getProgress());
        assertEquals(1.5f, PlaybackManager.Companion.getInstance().getSentenceSpeed(), 0f);
        speed.findViewById(R.id.psas_iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(speed.isShowing());
        // After closing, the speed button shows the plain speed icon again.
        assertEquals(R.drawable.icon_speed, shadowOf(f.getSpeedIcon().getDrawable()).getCreatedFromResId());
    }

    @Test
    public void longPressedWordShowsItsTranslationPlaysItAndTheLessonResumes() throws Exception {
        CourseActivity a = playing(3);
        SentenceAdapter adapter = sentences(a).getAdapter();
        PlaybackManager pm = PlaybackManager.Companion.getInstance();
        // "Is this your bag?": the text view reports the word held under the finger
        WordSelectTextView text = ((SentenceAdapter.SentenceViewHolder) sentenceList(a).findViewHolderForAdapterPosition(5)).getWordView();
        WordSelectTextView.WordRange bag = text.new WordRange();
        // In "Is this your bag?" the word "bag" runs from index 13 to 15, "?" being 16, so both
        // bounds are inclusive.
        bag.setStart(13);
        bag.setEnd(15);
        text.getOnEventListener().onWordSelected(bag);
        assertTrue(pm.isPaused());
        // The paused position is kept for resuming and is at least row 3's start.
        assertTrue(adapter.getPausedPosition() >= 3900);
        // The word's translation comes from the server before the dialog fills in.
        TestServer.settle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("bag", ((TextView) d.findViewById(R.id.pwt_tv_content)).getText().toString());
        TextView phonetic = d.findViewById(R.id.pwt_tv_en);
        assertEquals("[bæɡ]", phonetic.getText().toString());
        // The phonetic text uses its own typeface, not the default.
        assertTrue(phonetic.getTypeface() != Typeface.DEFAULT);
        assertEquals("n. 包", ((TextView) d.findViewById(R.id.pwt_tv_trans)).getText().toString());
        d.findViewById(R.id.pwt_iv_en_play).performClick();
        assertTrue(pm.getCurrentPath().endsWith("files/word_bag_en.wav"));
        d.findViewById(R.id.pwt_iv_am_play).performClick();
        assertTrue(pm.getCurrentPath().endsWith("files/word_bag_am.wav"));

        // Taken before closing so only starts after the resume count.
        long starts = broadcasts(App.ACTION_STARTED);
        // Closing the dialog reloads the lesson audio and plays it again.
        d.findViewById(R.id.pwt_iv_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertTrue(pm.getCurrentPath().endsWith("files/lesson101_en.wav"));
        until(() -> broadcasts(App.ACTION_STARTED) > starts);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longPressOnTheLastLetterOfAWordSelectsIt() throws Exception {
        CourseActivity a = open(lessonIntent(0));
        // "Is this your bag?": the finger is held on its "g" (native graphics, so the letters have their widths)
        WordSelectTextView text = ((SentenceAdapter.SentenceViewHolder) sentenceList(a).findViewHolderForAdapterPosition(5)).getWordView();
        Layout layout = text.getLayout();
        // x is the midpoint between the edges of characters 15 and 16, the middle of "g"; y is
        // half the first line's bottom.
        float x = (layout.getPrimaryHorizontal(15) + layout.getPrimaryHorizontal(16)) / 2;
        // Only a down event is sent; the one-second idle lets the long-press timeout fire.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, layout.getLineBottom(0) / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.settle();
        assertEquals("bag", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pwt_tv_content)).getText().toString());
    }

    @Test
    public void wordsTabPlaysOneWordOnceOrInALoop() throws Exception {
        CourseActivity a = open(lessonIntent(0));
        RecyclerView list = wordList(a);
        LessonAdapter adapter = (LessonAdapter) list.getAdapter();
        LessonAdapter.WordViewHolder morning = (LessonAdapter.WordViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("morning", morning.getEnText().getText().toString());
        // Three words plus one more row.
        assertEquals(3 + 1, adapter.getItemCount());
        PlaybackManager pm = PlaybackManager.Companion.getInstance();

        morning.getItemView().performClick();
        assertTrue(pm.getCurrentPath().endsWith("files/word_morning_en.wav"));
        assertEquals(0, adapter.getPlayingIndex());
        // One play ends by clearing the playing index to -1, after exactly one start broadcast.
        until(() -> adapter.getPlayingIndex() == -1);
        assertEquals(1, broadcasts(App.ACTION_STARTED));

        morning.getLoopIcon().performClick();
        assertTrue(adapter.isLooping());
        // With looping on, the word restarts: at least two more starts after the first.
        until(() -> broadcasts(App.ACTION_STARTED) >= 3);
        assertEquals(0, adapter.getPlayingIndex());
        morning.getLoopIcon().performClick();
        assertFalse(adapter.isLooping());
        // Turning the loop off clears the playing index at once.
        assertEquals(-1, adapter.getPlayingIndex());
    }

    @Test
    public void loopIconOnAWordPlayingOnceLoopsThatPlay() throws Exception {
        CourseActivity a = open(lessonIntent(0));
        RecyclerView list = wordList(a);
        LessonAdapter adapter = (LessonAdapter) list.getAdapter();
        LessonAdapter.WordViewHolder morning = (LessonAdapter.WordViewHolder) list.findViewHolderForAdapterPosition(0);
        morning.getItemView().performClick();
        // Turning the loop on during a single play keeps index 0 and repeats that word.
        morning.getLoopIcon().performClick();
        assertTrue(adapter.isLooping());
        assertEquals(0, adapter.getPlayingIndex());
        until(() -> broadcasts(App.ACTION_STARTED) >= 2);
    }
}
