/*
 * Robolectric tests cover the irregular-verb screen, reached the way the home page reaches it.
 * MainActivity is launched and its first book card's irregular_word link is clicked. The intent it
 * would start is then used to launch IrregularWordActivity. The controller is kept in a field so
 * that an @After method can pause, stop and destroy the activity after each test. One test expands
 * a verb group, checks the bound verb fields, and taps each form's frame. It checks the URL
 * PlaybackManager plays, the highlight color while playing, and that the color clears afterwards.
 * The other test launches with the server stopped and checks that the empty-state view's retry
 * loads both groups.
 */
package com.galbevel.newconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.galbevel.newconcept.adapter.IrregularWordAdapter;
import com.galbevel.newconcept.adapter.WordGroupAdapter;
import com.galbevel.newconcept.manager.PlaybackManager;
import com.galbevel.newconcept.ui.activity.IrregularWordActivity;
import com.galbevel.newconcept.ui.activity.MainActivity;
import com.galbevel.newconcept.widget.EmptyStateView;
import com.laiqihuotongxueci.lqhtxc.R;
import java.net.URI;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IrregularWordActivityTest extends TestServer {
    /**
     * Set by open; stays null when a test fails before launching, which close guards against.
     */
    private ActivityController<IrregularWordActivity> controller;

    @After
    public void close() {
        // Takes the activity back down through pause, stop and destroy after each test, so it does
        // not outlive the test that opened it.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Opens the verb list the home page's way (the book card's "irregular verbs" link), the server up or down. */
    private IrregularWordActivity open(boolean serverUp) throws Exception {
        MainActivity main = launch(MainActivity.class, null).get();
        ((ViewPager) main.findViewById(R.id.am_vp_book)).getChildAt(0).findViewById(R.id.irregular_word).performClick();
        // The server is stopped only around the launch, so the activity's first load fails. It is
        // restarted on the same port in finally, so retries and later tests reach it.
        int port = URI.create(TestServer.server.getBaseUrl()).getPort();
        if (!serverUp) TestServer.server.stop();
        try {
            controller = launch(IrregularWordActivity.class, shadowOf(main).getNextStartedActivity());
        } finally {
            if (!serverUp) TestServer.server.start(port);
        }
        return controller.get();
    }

    /** The first verb's base form, past tense or past participle, as the list binds it now. */
    private static TextView form(RecyclerView verbs, int i) {
        // Lays the list out and looks up the row at position 0 on every call, so the view returned
        // is the one bound now. i picks 0 for the base form, 1 for the past tense and 2 for the
        // past participle; any other i throws ArrayIndexOutOfBoundsException.
        IrregularWordAdapter.ViewHolder go = (IrregularWordAdapter.ViewHolder) layout(verbs).findViewHolderForAdapterPosition(0);
        return new TextView[]{go.getPrototypeText(), go.getPastTenseText(), go.getPastParticipleText()}[i];
    }

    @Test
    public void groupsExpandAndEachVerbFormPlaysItsAudio() throws Exception {
        IrregularWordActivity a = open(true);
        // The first RecyclerView in the window is the group list; it is laid out so its view
        // holders can be looked up by position.
        RecyclerView groups = layout(first(a.getWindow().getDecorView(), RecyclerView.class));
        // The screen title sits in the first child of the group list's parent.
        assertEquals("不规则动词", first(((ViewGroup) groups.getParent()).getChildAt(0), TextView.class).getText().toString());
        assertEquals(2, groups.getAdapter().getItemCount());
        // Position 1 is the second of the two groups; its verb list starts out GONE.
        WordGroupAdapter.GroupViewHolder abc = (WordGroupAdapter.GroupViewHolder) groups.findViewHolderForAdapterPosition(1);
        assertEquals("ABC 型", abc.getTitleView().getText().toString());
        assertEquals("原形、过去式、过去分词各不相同", abc.getDescView().getText().toString());
        assertEquals(View.GONE, abc.getListView().getVisibility());

        // Tapping the header toggles the group's verb list; the list is laid out again and its
        // holder fetched again before the check.
        abc.itemView.performClick();
        layout(groups);
        abc = (WordGroupAdapter.GroupViewHolder) groups.findViewHolderForAdapterPosition(1);
        RecyclerView verbs = abc.getListView();
        assertEquals(View.VISIBLE, verbs.getVisibility());
        assertEquals(3, verbs.getAdapter().getItemCount());
        IrregularWordAdapter.ViewHolder go = (IrregularWordAdapter.ViewHolder) verbs.findViewHolderForAdapterPosition(0);
        // All seven fields are joined with spaces and checked in one assertion: form, phonetic,
        // past tense, its phonetic, participle, its phonetic, translation.
        assertEquals("go [ɡəʊ] went [went] gone [ɡɒn] v. 去，走", go.getPrototypeText().getText() + " " + go.getPhoneticText().getText()
                + " " + go.getPastTenseText().getText() + " " + go.getPastTensePhoneticText().getText() + " " + go.getPastParticipleText().getText()
                + " " + go.getPastParticiplePhoneticText().getText() + " " + go.getTranslationText().getText());

        // each form's frame (the parent of its word column) plays that form's file from the server, marked while it plays
        PlaybackManager pm = PlaybackManager.Companion.getInstance();
        // The expected file for each form index, resolved against the server's base URL.
        String[] files = {"files/verb_go.wav", "files/verb_went.wav", "files/verb_gone.wav"};
        for (int i = 0; i < 3; i++) {
            ((View) form(verbs, i).getParent().getParent()).performClick();
            // The path is already set right after the click, before playback has started.
            assertEquals(TestServer.server.getBaseUrl() + files[i], pm.getCurrentPath());
            // until waits for the condition. The mark is checked while the audio plays, then again
            // once the player reports it has stopped.
            until(pm::isPlaying);
            assertEquals(Color.parseColor("#1CB0F6"), form(verbs, i).getCurrentTextColor());
            until(() -> !pm.isPlaying());
            // Any color other than the highlight passes, so the check does not depend on the
            // default text color.
            assertTrue("the mark clears when the audio ends", Color.parseColor("#1CB0F6") != form(verbs, i).getCurrentTextColor());
        }
        // a second tap on the form while it plays pauses it
        ((View) form(verbs, 0).getParent().getParent()).performClick();
        until(pm::isPlaying);
        ((View) form(verbs, 0).getParent().getParent()).performClick();
        // Pausing takes effect at once: isPlaying is false right after the second click, with no
        // waiting.
        assertFalse(pm.isPlaying());

        // A second tap on the header collapses the group again.
        abc.itemView.performClick();
        layout(groups);
        assertEquals(View.GONE, ((WordGroupAdapter.GroupViewHolder) groups.findViewHolderForAdapterPosition(1)).getListView().getVisibility());
    }

    @Test
    public void aFailedLoadOffersARetryThatLoadsTheVerbs() throws Exception {
        // open(false) launches while the server is down, so the empty state shows its refresh
        // area.
        EmptyStateView state = open(false).getLoadingDialog();
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(View.VISIBLE, state.refreshRoot.getVisibility());
        state.refreshLayout.performClick();
        // settle lets the retried request finish before the view state is read.
        TestServer.settle();
        assertEquals(View.GONE, state.getVisibility());
        // Two groups after the retry, the same count a successful first load gives.
        assertEquals(2, first(controller.get().getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount());
    }
}
