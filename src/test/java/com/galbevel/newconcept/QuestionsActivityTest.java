/*
 * Robolectric tests for the FAQ screen at a fixed 360x640dp xhdpi size, which makes the image
 * arithmetic exact. Each answer item stays collapsed until its title row is tapped, and a second
 * tap collapses it again. Expanded, it shows a divider, the answer text and an image scaled to the
 * text width. The third item carries a link that starts an ACTION_VIEW intent for the content
 * server's help page. The feedback link starts FeedbackActivity, but when this screen was opened
 * from feedback it finishes instead.
 */
package com.galbevel.newconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galbevel.newconcept.ui.activity.FeedbackActivity;
import com.galbevel.newconcept.ui.activity.QuestionsActivity;
import com.galbevel.newconcept.widget.AnswerItemView;
import com.laiqihuotongxueci.lqhtxc.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 360dp at xhdpi (2 px per dp) gives the 720px-wide screen the image sizes below are worked from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuestionsActivityTest extends TestServer {
    /**
     * Goes through TestServer.launch so the screen's first requests to the content server have
     * settled before the list is read.
     */
    private static QuestionsActivity open(Intent intent) throws Exception {
        return launch(QuestionsActivity.class, intent).get();
    }

    @Test
    public void faqAnswersExpandOnTapWithTextSizedImageAndLink() throws Exception {
        QuestionsActivity a = open(new Intent(App.instance, QuestionsActivity.class));
        LinearLayout list = a.findViewById(R.id.aq_ll_content);
        assertEquals(3, list.getChildCount());
        AnswerItemView first = (AnswerItemView) list.getChildAt(0);
        assertEquals("怎样切换美音和英音？", ((TextView) first.findViewById(R.id.vai_tv_title)).getText().toString());
        ViewGroup answer = first.findViewById(R.id.vai_ll_content);
        // Answers start collapsed, and only the title row's click opens them.
        assertEquals(View.GONE, answer.getVisibility());
        first.findViewById(R.id.vai_ll_title).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        // divider line, text, image
        assertEquals(3, answer.getChildCount());
        // Index 0 is the divider, so the answer text sits at index 1.
        assertEquals("在首页点击右上角的发音按钮，选择美音或英音，课文和单词音频都会随之切换。", ((TextView) answer.getChildAt(1)).getText().toString());
        // 600x400 shown across the 720px screen less 2 x 16dp: 656 x 437
        ImageView image = (ImageView) answer.getChildAt(2);
        // 16dp at xhdpi is 32px per side, so 720 − 2 × 32 = 656. The height keeps the 600:400
        // ratio: 400 × 656 / 600 = 437.33, stored as 437.
        assertEquals(656, image.getLayoutParams().width);
        assertEquals(437, image.getLayoutParams().height);
        first.findViewById(R.id.vai_ll_title).performClick();
        assertEquals(View.GONE, answer.getVisibility());

        // The third item's content is read without expanding it. Its link is the child at index 2.
        ViewGroup third = ((AnswerItemView) list.getChildAt(2)).findViewById(R.id.vai_ll_content);
        TextView link = (TextView) third.getChildAt(2);
        assertEquals("打开帮助页面", link.getText().toString());
        link.performClick();
        // Robolectric records started activities instead of running them, so the browser intent is
        // taken from the activity's shadow.
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The expected URL is built from the server's base URL, so it follows whatever port
        // start(0) was given.
        assertEquals(TestServer.server.getBaseUrl() + "files/help.html", browser.getDataString());
    }

    @Test
    public void theFeedbackLinkOpensFeedbackOrGoesBackToIt() throws Exception {
        QuestionsActivity a = open(new Intent(App.instance, QuestionsActivity.class));
        a.findViewById(R.id.aq_tv_feedback).performClick();
        Intent feedback = shadowOf(a).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // The extra tells FeedbackActivity it was opened from this screen.
        assertTrue(feedback.getBooleanExtra("fromQuestion", false));

        // Opened with fromFeedback, the same link must start nothing and finish this screen
        // instead.
        QuestionsActivity fromFeedback = open(new Intent(App.instance, QuestionsActivity.class).putExtra("fromFeedback", true));
        fromFeedback.findViewById(R.id.aq_tv_feedback).performClick();
        assertNull(shadowOf(fromFeedback).getNextStartedActivity());
        assertTrue(fromFeedback.isFinishing());
    }
}
