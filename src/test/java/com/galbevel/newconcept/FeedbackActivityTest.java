/*
 * Robolectric tests drive the feedback screen against the shared test server. They fill its two
 * text fields, tap the commit view with real touch events, and wait with TestServer.settle. Then
 * they read what the server received and the latest toast. One test stops the server for the
 * length of a tap and restarts it on the same port. The last test checks that the FAQ link
 * normally starts the questions screen, but with the fromQuestion extra it only finishes the
 * activity.
 */
package com.galbevel.newconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.galbevel.newconcept.ui.activity.FeedbackActivity;
import com.galbevel.newconcept.ui.activity.QuestionsActivity;
import com.laiqihuotongxueci.lqhtxc.R;
import java.net.URI;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends TestServer {
    /**
     * Launches through the inherited launch helper and returns the live activity held by its
     * controller.
     */
    private static FeedbackActivity open(Intent intent) throws Exception {
        return launch(FeedbackActivity.class, intent).get();
    }

    /** A finger's tap, which (unlike performClick) does nothing on a view that is not clickable. */
    static void tap(View v, float x, float y) {
        // Both events share down time t and the up event comes 50 ms later, so the pair reads as
        // one short tap at (x, y) in the view's own coordinates.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Android posts the click from ACTION_UP instead of running it at once, so the main looper
        // is idled to run it before tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText edit(FeedbackActivity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void feedbackIsSentOnlyWithContentAndTheFieldsAreCleared() throws Exception {
        FeedbackActivity a = open(new Intent(App.instance, FeedbackActivity.class));
        View commit = a.findViewById(R.id.af_tv_commit);
        // The server's last feedback map before any tap; it is later compared by identity to show
        // that no new post arrived.
        Map<String, String> before = TestServer.server.getLastFeedback();
        edit(a, R.id.af_et_contact).setText("anna@example.com");
        // With only the contact filled, nothing must be sent; tap is used so that a non-clickable
        // commit view really ignores the touch.
        tap(commit, 5, 5);
        TestServer.settle();
        // Identity check: the server must still hold the very map object seen before the tap.
        assertSame(before, TestServer.server.getLastFeedback());
        edit(a, R.id.af_et_content).setText("Please add lesson 4.");

        tap(commit, 5, 5);
        TestServer.settle();
        Map<String, String> sent = TestServer.server.getLastFeedback();
        assertEquals("Please add lesson 4.", sent.get("content"));
        assertEquals("anna@example.com", sent.get("contact"));
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", edit(a, R.id.af_et_content).getText().toString());
        assertEquals("", edit(a, R.id.af_et_contact).getText().toString());
        // After both fields are cleared, the commit view is no longer clickable.
        assertFalse(commit.isClickable());
    }

    @Test
    public void aFailedPostIsReportedAndKeepsTheText() throws Exception {
        FeedbackActivity a = open(new Intent(App.instance, FeedbackActivity.class));
        edit(a, R.id.af_et_content).setText("The audio stops.");
        // The port is kept so the server comes back at the address the app is already configured
        // with.
        int port = URI.create(TestServer.server.getBaseUrl()).getPort();
        TestServer.server.stop();
        try {
            tap(a.findViewById(R.id.af_tv_commit), 5, 5);
            TestServer.settle();
        } finally {
            // Restarting in finally keeps the server up for later tests even if the tap or settle
            // throws.
            TestServer.server.start(port);
        }
        assertEquals("反馈失败", ShadowToast.getTextOfLatestToast());
        // Unlike the success path, which clears both fields, a failed post leaves the typed text
        // in place.
        assertEquals("The audio stops.", edit(a, R.id.af_et_content).getText().toString());
    }

    @Test
    public void theFaqLinkOpensTheFaqOrGoesBackToIt() throws Exception {
        FeedbackActivity a = open(new Intent(App.instance, FeedbackActivity.class));
        a.findViewById(R.id.at_tv_question).performClick();
        Intent faq = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionsActivity.class.getName(), faq.getComponent().getClassName());
        // The questions screen learns through this boolean extra that it was opened from feedback.
        assertTrue(faq.getBooleanExtra("fromFeedback", false));
        assertFalse(a.isFinishing());

        // Opened with fromQuestion, the same link starts nothing and finishes this activity
        // instead.
        FeedbackActivity fromFaq = open(new Intent(App.instance, FeedbackActivity.class).putExtra("fromQuestion", true));
        fromFaq.findViewById(R.id.at_tv_question).performClick();
        assertNull(shadowOf(fromFaq).getNextStartedActivity());
        assertTrue(fromFaq.isFinishing());
    }
}
