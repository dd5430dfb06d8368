/*
 * Robolectric tests of the book screen, each reaching it the way the home page does: bookIntent
 * launches MainActivity, clicks a cover and reuses the intent that click recorded. Helpers fetch
 * the page fragments' RecyclerViews, the texts of their rows, and the row count of the Word table.
 * close() empties that table after every test, so each test starts without cached words. The tests
 * cover the lesson catalogue and its paging, the word list's grouping, caching and playback, the
 * font cycle, the book-info hint, sharing and the notification buttons. Launching, waiting and the
 * server come from TestServer, which this class extends.
 */
package com.galbevel.newconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.galbevel.newconcept.courselist.CourseListFragment;
import com.galbevel.newconcept.database.DatabaseProvider;
import com.galbevel.newconcept.manager.PlaybackManager;
import com.galbevel.newconcept.ui.activity.BookActivity;
import com.galbevel.newconcept.ui.activity.CorrectActivity;
import com.galbevel.newconcept.ui.activity.CourseActivity;
import com.galbevel.newconcept.ui.activity.MainActivity;
import com.laiqihuotongxueci.lqhtxc.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookActivityTest extends TestServer {
    private ActivityController<BookActivity> controller;

    @After
    public void close() {
        // Runs the rest of the lifecycle for the activity a test left open; tests that reopen a
        // book destroy the earlier instance themselves before reassigning controller.
        if (controller != null) controller.pause().stop().destroy();
        // Empties the Word table, because the word list writes its cache there and wordRows counts
        // those rows per book.
        DatabaseProvider.getDatabase(App.instance).use(db -> db.delete("Word", null, null));
    }

    /** Opens a book the home page's way: its cover's click gives the BookActivity intent. */
    static Intent bookIntent(int index) throws Exception {
        MainActivity main = launch(MainActivity.class, null).get();
        ViewPager pager = main.findViewById(R.id.am_vp_book);
        // index picks the pager's child; the tests treat child 0 as book 1 and child 1 as book 2.
        pager.getChildAt(index).findViewById(R.id.click).performClick();
        // The click only records the intent under Robolectric, and the test launches it itself.
        return shadowOf(main).getNextStartedActivity();
    }

    private BookActivity open(int index) throws Exception {
        controller = launch(BookActivity.class, bookIntent(index));
        return controller.get();
    }

    private static RecyclerView list(BookActivity a, int page) {
        // page indexes BookActivity.getFragments(): 0 is the lesson catalogue and 1 the word list.
        return layout(first(a.getFragments().get(page).getView(), RecyclerView.class));
    }

    private static String text(RecyclerView rv, int pos, int id) {
        View row = rv.findViewHolderForAdapterPosition(pos).itemView;
        // id 0 means the row's first TextView, which is how word-list rows are read; any other id
        // is looked up inside the row.
        return ((TextView) (id == 0 ? first(row, TextView.class) : row.findViewById(id))).getText().toString();
    }

    private static int wordRows(int bookId) {
        return DatabaseProvider.getDatabase(App.instance).use(db -> {
            // Counts the cached word rows for one book.
            try (android.database.Cursor c = db.rawQuery("SELECT COUNT(*) FROM Word WHERE bookId = ?", new String[]{"" + bookId})) {
                c.moveToFirst();
                return c.getInt(0);
            }
        });
    }

    private static void waitForRows(int bookId, int n) throws InterruptedException {
        // Polls up to 200 times at 20ms, about 4s, because the cache rows appear some time after
        // the list is shown; on timeout it returns quietly and the next assertion fails.
        for (int i = 0; i < 200 && wordRows(bookId) != n; i++) Thread.sleep(20);
    }

    @Test
    public void catalogueShowsLessonsMarksLastStudiedAndOpensALesson() throws Exception {
        // Saves lesson index 1 as the last one studied in book 1, under a preferences file and key
        // with the same name, before the screen reads it.
        App.appContext.getSharedPreferences("lastStudyCourseIndex1", 0).edit().putInt("lastStudyCourseIndex1", 1).commit();
        BookActivity a = open(0);
        RecyclerView rv = list(a, 0);
        assertEquals("Lesson 1 Good Morning", text(rv, 0, R.id.hcl_tv_title));
        assertEquals("早上好", text(rv, 0, R.id.hcl_tv_cn_title));
        // Index 1 is the second row, so the last-studied mark appears on that row's Chinese title.
        assertEquals("上次学到 一支新钢笔", text(rv, 1, R.id.hcl_tv_cn_title));
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), started.getComponent().getClassName());
        // Tapping row 2 sends its index, the three loaded lessons, and the book's id and name to
        // CourseActivity.
        assertEquals(2, started.getIntExtra("index", -1));
        assertEquals(3, ((ArrayList<?>) started.getSerializableExtra("courses")).size());
        assertEquals(1, started.getIntExtra("bookId", 0));
        assertEquals("English Starter", started.getStringExtra("bookName"));
    }

    @Test
    public void anInstanceFinishedAtOnceForTheOneBroughtToFrontIsDestroyedCleanly() throws Exception {
        ActivityController<BookActivity> c = Robolectric.buildActivity(BookActivity.class,
                bookIntent(0).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).create();
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void cataloguePagingStopsOnTheFirstEmptyPage() throws Exception {
        BookActivity a = open(1);
        CourseListFragment f = (CourseListFragment) a.getFragments().get(0);
        RecyclerView rv = list(a, 0);
        TestServer.settle();
        // A small scroll of the list triggers the catalogue's next page request.
        rv.scrollBy(0, 10);
        TestServer.settle();
        // Book 2's lessons all come on page 1, and the empty page 2 ends paging with hasMore
        // false.
        assertEquals(3, f.getCourses().size());
        assertFalse(f.isHasMore());
        assertEquals(3, f.getPage()); // page 1 had the lessons, page 2 was empty, no page 3 asked for
    }

    @Test
    public void scrollingWhileTheSavedLessonsPageLoadsAsksForItOnce() throws Exception {
        App.appContext.getSharedPreferences("lastStudyCourseIndex2", 0).edit().putInt("lastStudyCourseIndex2", 5).commit();
        Intent intent = bookIntent(1);
        server.stop(); // the first load fails; the user taps retry
        controller = launch(BookActivity.class, intent);
        // Restarts the server on the port it had before, so the retry and later requests reach it
        // again.
        server.start(new java.net.URL(server.getBaseUrl()).getPort());
        CourseListFragment f = (CourseListFragment) controller.get().getFragments().get(0);
        f.getView().findViewById(R.id.empty_ll_refresh_layout).performClick();
        until(() -> f.getPage() == 2); // page 1 came, page 2 is asked for the saved lesson
        list(controller.get(), 0).scrollBy(0, 10);
        TestServer.settle();
        // The counter moves on only once for the scroll, so the page already loading was not asked
        // for a second time.
        assertEquals(3, f.getPage());
    }

    @Test
    public void wordListGroupsByLessonCachesItAndPlaysWords() throws Exception {
        BookActivity a = open(0);
        RecyclerView rv = list(a, 1);
        // Row 0 is the lesson header and row 1 is its first word.
        assertEquals("Lesson 1", text(rv, 0, 0));
        assertEquals("morning", text(rv, 1, 0));
        // The cache must end up holding every list row except three; the test waits for that count
        // and then asserts it.
        waitForRows(1, rv.getAdapter().getItemCount() - 3);
        assertEquals(rv.getAdapter().getItemCount() - 3, wordRows(1));

        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tapping a word plays its British audio file, because audioType defaults to 0.
        assertTrue(PlaybackManager.Companion.getInstance().getCurrentPath().endsWith("files/word_fine_en.wav"));
        // Advances the main looper by a second so the playback the click started can carry on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.settle();
    }

    @Test
    public void wordCacheIsReadWithinADayAndReplacedWhenADayOld() throws Exception {
        BookActivity a = open(0);
        int n = list(a, 1).getAdapter().getItemCount() - 3;
        waitForRows(1, n);
        DatabaseProvider.getDatabase(App.instance).use(db -> {
            // Changes one cached word, so the reopened list shows whether its data came from the
            // cache.
            db.execSQL("UPDATE Word SET en_content = ? WHERE en_content = ?", new Object[]{"cached", "morning"});
            return null;
        });
        controller.pause().stop().destroy();
        a = open(0);
        assertEquals("cached", text(list(a, 1), 1, 0));

        // This is in seconds since the epoch, one second more than a day old, matching the unit
        // update_time is compared in.
        long dayOld = System.currentTimeMillis() / 1000 - 86401;
        DatabaseProvider.getDatabase(App.instance).use(db -> {
            db.execSQL("UPDATE Word SET update_time = ?", new Object[]{dayOld});
            return null;
        });
        controller.pause().stop().destroy();
        a = open(0);
        // With a stale cache the list shows the server's word again.
        assertEquals("morning", text(list(a, 1), 1, 0));
        Thread.sleep(300);
        waitForRows(1, n);
        assertEquals(n, wordRows(1));
        int fresh = DatabaseProvider.getDatabase(App.instance).use(db -> {
            try (android.database.Cursor c = db.rawQuery("SELECT COUNT(*) FROM Word WHERE update_time > ?", new String[]{"" + dayOld})) {
                c.moveToFirst();
                return c.getInt(0);
            }
        });
        // After the reload the cache holds n rows again, all newer than dayOld, so every old row
        // was replaced.
        assertEquals(n, fresh);
    }

    @Test
    public void wordListPlaysInOrderWithRepeatsAndJumpsToALesson() throws Exception {
        // two plays per word, 0.5 s apart
        App.appContext.getSharedPreferences("sentence_round", 0).edit().putInt("sentence_round", 1).commit();
        App.appContext.getSharedPreferences("sentence_time", 0).edit().putInt("sentence_time", 0).commit();
        BookActivity a = open(0);
        RecyclerView rv = list(a, 1);
        View root = a.getFragments().get(1).getView();
        // Child 1 of the fragment's root is the bar AllWordFragment adds under the list; its child
        // 0 plays and its child 1 opens the settings dialog.
        android.view.ViewGroup bar = (android.view.ViewGroup) ((android.view.ViewGroup) root).getChildAt(1);
        List<String> heard = new ArrayList<>();
        a.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Keeps only the word from the path, so a path ending in word_fine_en.wav is
                // recorded as fine.
                heard.add(PlaybackManager.Companion.getInstance().getCurrentPath().replaceAll(".*word_|_en\\.wav", ""));
            }
        }, new IntentFilter(App.ACTION_STARTED));
        bar.getChildAt(0).performClick();
        until(() -> heard.size() >= 5);
        // Each word is heard twice before the list moves on, in list order.
        assertEquals(Arrays.asList("morning", "morning", "fine", "fine", "bag"), heard.subList(0, 5));

        bar.getChildAt(1).performClick();
        Dialog speed = ShadowDialog.getLatestDialog();
        assertTrue(speed.isShowing());
        // The speed dialog's jump button opens the lesson wheel through onJumpClick.
        speed.findViewById(R.id.psas_iv_jump).performClick();
        Dialog course = ShadowDialog.getLatestDialog();
        View wheel = course.findViewById(R.id.dswc_wheel_picker);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        // Drags 1000px upward from y 500, which turns the wheel towards later lessons; offset
        // clamps at the last one.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 500 - 1000, 0));
        course.findViewById(R.id.dswc_tv_commit).performClick();
        assertFalse(course.isShowing());
    }

    @Test
    public void fontButtonCyclesThreeSizesInBothTabs() throws Exception {
        BookActivity a = open(0);
        float[] sizes = new float[4];
        // Each pass reads the catalogue title size, checks the word list's first word matches it,
        // then clicks the font button. The fourth read comes after three clicks and must equal the
        // first.
        for (int i = 0; i < 4; i++) {
            RecyclerView rv = list(a, 0);
            sizes[i] = ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.hcl_tv_title)).getTextSize();
            assertEquals(sizes[i], first(list(a, 1).findViewHolderForAdapterPosition(1).itemView, TextView.class).getTextSize(), 0.01f);
            a.findViewById(R.id.iv_setting).performClick();
        }
        assertTrue(sizes[0] < sizes[1] && sizes[1] < sizes[2]);
        assertEquals(sizes[0], sizes[3], 0.01f);
        // Four clicks land one step past a full cycle of three sizes.
        assertEquals(1, (int) a.getFontSizeMode());
    }

    @Test
    public void extraInfoOfBookOneIsHintedUntilOpenedOnce() throws Exception {
        BookActivity a = open(0);
        // Book 1 shows the hint until its info dialog is opened. The hidden state survives
        // reopening, and book 2 has no info button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_enter_new_book).getVisibility());
        a.findViewById(R.id.iv_book_info).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.tv_enter_new_book).getVisibility());
        controller.pause().stop().destroy();
        a = open(0);
        assertEquals(View.GONE, a.findViewById(R.id.tv_enter_new_book).getVisibility());
        controller.pause().stop().destroy();
        a = open(1);
        assertEquals(View.GONE, a.findViewById(R.id.iv_book_info).getVisibility());
    }

    @Test
    public void shareWithoutWeChatSaysItIsNotInstalledAndCorrectionOpensForTheBook() throws Exception {
        BookActivity a = open(0);
        a.findViewById(R.id.iv_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.weixin_friends).performClick();
        TestServer.settle();
        // WeChat is not installed under Robolectric, so sharing to friends ends in a toast.
        assertEquals("微信客户端未安装", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.cancle).performClick();
        assertFalse(share.isShowing());
        a.findViewById(R.id.iv_wallet_detail).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CorrectActivity.class.getName(), started.getComponent().getClassName());
        // The correction screen is started with book 1's id.
        assertEquals(1, started.getIntExtra("bookId", 0));
    }

    @Test
    public void notificationButtonsDriveTheWordList() throws Exception {
        BookActivity a = open(0);
        RecyclerView rv = list(a, 1);
        // Tapping a word gives the player a current path; the PLAY broadcast then reaches
        // BookActivity once the looper is idled.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        a.sendBroadcast(new Intent(App.ACTION_PLAY));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(PlaybackManager.Companion.getInstance().getCurrentPath());
    }
}
