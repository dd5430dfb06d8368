/*
 * Robolectric tests for the correction screen, reached through real navigation either from the
 * book screen's button or from a lesson screen's correction icon. Each test first taps submit
 * before the post can go out and checks that the server's last recorded correction is still the
 * same map object, so nothing was sent. It then enters text, picks or inherits a lesson, and
 * checks the posted content and lesson_id, the toast and whether the activity finishes. The
 * controller field keeps the launched activity so close can take it down after each test. The
 * second test stops the shared server to make one post fail, then restarts it on the same port.
 */
package com.galbevel.newconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.galbevel.newconcept.ui.activity.BookActivity;
import com.galbevel.newconcept.ui.activity.CorrectActivity;
import com.galbevel.newconcept.ui.activity.CourseActivity;
import com.galbevel.newconcept.ui.activity.MainActivity;
import com.galbevel.newconcept.util.ScreenUtils;
import com.galbevel.newconcept.widget.CustomWheelPicker;
import com.galbevel.newconcept.widget.dialog.WordCourseDialog;
import com.laiqihuotongxueci.lqhtxc.R;
import java.net.URI;
import java.time.Duration;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CorrectActivityTest extends TestServer {
    /**
     * Set only by correct; it stays null when a test fails before reaching the correction screen,
     * hence the check in close.
     */
    private ActivityController<CorrectActivity> controller;

    @After
    public void close() {
        // Takes the launched correction screen through pause, stop and destroy after each test so
        // it does not carry into the next.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The first book's screen, opened by its cover on the home page. */
    private static BookActivity book() throws Exception {
        MainActivity main = launch(MainActivity.class, null).get();
        ((ViewPager) main.findViewById(R.id.am_vp_book)).getChildAt(0).findViewById(R.id.click).performClick();
        return launch(BookActivity.class, shadowOf(main).getNextStartedActivity()).get();
    }

    private CorrectActivity correct(Intent intent) throws Exception {
        controller = launch(CorrectActivity.class, intent);
        return controller.get();
    }

    /**
     * Matches by the drawable's source resource rather than by view id, returning the first
     * ImageView under v inflated from res.
     */
    private static View withImage(View v, int res) {
        return first(v, x -> x instanceof ImageView && ((ImageView) x).getDrawable() != null
                && shadowOf(((ImageView) x).getDrawable()).getCreatedFromResId() == res);
    }

    @Test
    public void fromTheBookScreenTheUserPicksALessonOnTheWheelAndSubmits() throws Exception {
        BookActivity book = book();
        // The wallet-detail button on the book screen is the entry that starts the correction
        // screen here.
        book.findViewById(R.id.iv_wallet_detail).performClick();
        CorrectActivity a = correct(shadowOf(book).getNextStartedActivity());
        View submit = a.findViewById(R.id.correct_submit_button);
        ((EditText) a.findViewById(R.id.input_edittext)).setText("Tom is spelt Tim.");
        // Compared by identity below: a post from the submit tap would replace this map with a new
        // one.
        Map<String, String> before = TestServer.server.getLastCorrection();
        FeedbackActivityTest.tap(submit, 5, 5);
        TestServer.settle();
        assertSame(before, TestServer.server.getLastCorrection());

        a.findViewById(R.id.lesson_layout).performClick();
        AlertDialog dialog = WordCourseDialog.getDialog();
        assertTrue(dialog.isShowing());
        // a tap one row below the middle of the wheel turns it to the second lesson
        CustomWheelPicker wheel = dialog.findViewById(R.id.dswc_wheel_picker);
        // The y value is the wheel's middle plus twice 21 dp in pixels, e.g. 100 + 42 = 142 on a
        // 200 px wheel at density 1; the 500 ms idle lets the wheel settle before the commit
        // click.
        FeedbackActivityTest.tap(wheel, 10, wheel.getHeight() / 2f + 2 * ScreenUtils.dpToPx(21f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        dialog.findViewById(R.id.dswc_tv_commit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Lesson 3~4", text(a, R.id.lesson_title));

        FeedbackActivityTest.tap(submit, 5, 5);
        TestServer.settle();
        Map<String, String> sent = TestServer.server.getLastCorrection();
        assertEquals("Tom is spelt Tim.", sent.get("content"));
        // The second wheel entry, titled "Lesson 3~4", is posted as lesson id 102, sent as a
        // string.
        assertEquals("102", sent.get("lesson_id"));
        assertEquals("纠错内容提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void fromALessonItHasThatLessonAndAFailedPostIsReported() throws Exception {
        BookActivity book = book();
        // Position 2 of the first fragment's catalogue list is the lesson opened here; layout is
        // applied so its view holder exists.
        RecyclerView rv = layout(first(book.getFragments().get(0).getView(), RecyclerView.class));
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        CourseActivity lesson = launch(CourseActivity.class, shadowOf(book).getNextStartedActivity()).get();
        // The lesson screen's correction icon is found by its drawable.
        withImage(lesson.getWindow().getDecorView(), R.drawable.ic_icon_correct).performClick();
        CorrectActivity a = correct(shadowOf(lesson).getNextStartedActivity());
        // The lesson comes preset from the intent, so the title already shows its pair and the hit
        // icon is hidden.
        assertEquals("Lesson 5~6", text(a, R.id.lesson_title));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.hit_icon).getVisibility());
        View submit = a.findViewById(R.id.correct_submit_button);
        Map<String, String> before = TestServer.server.getLastCorrection();
        FeedbackActivityTest.tap(submit, 5, 5);
        TestServer.settle();
        assertSame(before, TestServer.server.getLastCorrection());

        ((EditText) a.findViewById(R.id.input_edittext)).setText("Wrong audio.");
        // Only the port is kept, so the restarted server answers at the same base URL the app
        // already uses.
        int port = URI.create(TestServer.server.getBaseUrl()).getPort();
        TestServer.server.stop();
        try {
            FeedbackActivityTest.tap(submit, 5, 5);
            TestServer.settle();
        } finally {
            // In finally so the server is back for the retry below and for later tests even if the
            // tap throws.
            TestServer.server.start(port);
        }
        assertEquals("纠错内容提交失败", ShadowToast.getTextOfLatestToast());
        // A failed post keeps the screen open with its text.
        assertFalse(a.isFinishing());
        // the text is kept, so sending again once the server is back posts the lesson's id
        FeedbackActivityTest.tap(submit, 5, 5);
        TestServer.settle();
        assertEquals("Wrong audio.", TestServer.server.getLastCorrection().get("content"));
        assertEquals("103", TestServer.server.getLastCorrection().get("lesson_id"));
        assertTrue(a.isFinishing());
    }
}
