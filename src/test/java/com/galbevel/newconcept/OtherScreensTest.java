/*
 * Robolectric tests for the theme screen, the app-preferences entry point and the all-words list.
 * Each theme click is checked against both the mode App keeps and AppCompat's default night mode.
 * A fresh SettingsActivity, which is only created, then shows whether the choice reaches the
 * resources of screens opened later. The night mode is static state shared by every test in the
 * process, so an @After hook puts it back to light.
 */
package com.galbevel.newconcept;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import com.galbevel.newconcept.ui.activity.AllWordActivity;
import com.galbevel.newconcept.ui.activity.SettingsActivity;
import com.galbevel.newconcept.ui.activity.ThemeActivity;
import com.laiqihuotongxueci.lqhtxc.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends TestServer {
    /**
     * Runs after every test, so a dark or follow-system mode set in one test cannot carry into the
     * activities of the next.
     */
    @After
    public void lightAgain() {
        App.Companion.setThemeMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Both must match: the mode App stores and the default mode AppCompat applies to new
     * activities.
     */
    private static void assertTheme(int mode) {
        assertEquals(mode, App.Companion.getThemeMode());
        assertEquals(mode, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void themeChoiceIsSavedAndApplied() {
        ThemeActivity a = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // The order dark, then follow-system, then light makes each click change the mode, and the
        // test ends on light.
        a.findViewById(R.id.at_ll_dark).performClick();
        assertTheme(AppCompatDelegate.MODE_NIGHT_YES);
        a.findViewById(R.id.at_sb_system).performClick();
        assertTheme(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        a.findViewById(R.id.at_ll_light).performClick();
        assertTheme(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /** The phone's page for the app opens the theme screen; a screen opened after a choice shows it. */
    @Test
    public void preferencesIntentOpensThemeAndChoiceReachesLaterScreens() throws Exception {
        // Limiting the preferences action to the app's own package checks that its manifest routes
        // the action to ThemeActivity and not to some other handler.
        Intent prefs = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(ThemeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(prefs, 0).activityInfo.name);
        ThemeActivity a = launch(ThemeActivity.class, prefs).get();
        a.findViewById(R.id.at_ll_dark).performClick();
        // The page_bg colour must differ between modes, so it shows the resources changed and not
        // only the flag.
        assertScreen(Configuration.UI_MODE_NIGHT_YES, 0xFF121212);
        a.findViewById(R.id.at_ll_light).performClick();
        assertScreen(Configuration.UI_MODE_NIGHT_NO, 0xFFFFFFFF);
    }

    /** Only created: idling the looper would run AppCompat's posted recreate of every live activity, older tests' too. */
    private static void assertScreen(int night, int pageBg) {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).create().get();
        // The mask keeps only the night bits of uiMode and drops the UI-type bits held in the same
        // int.
        assertEquals(night, s.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertEquals(pageBg, s.getResources().getColor(R.color.page_bg));
    }

    @Test
    public void allWordActivityByIntentShowsTheBooksWordsByLesson() throws Exception {
        // The list for book 1 comes from the content server, and launch settles so its first
        // requests have finished before the adapter is read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllWordActivity.class).putExtra("bookId", 1);
        AllWordActivity a = launch(AllWordActivity.class, intent).get();
        RecyclerView rv = first(a.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(3 + 9, rv.getAdapter().getItemCount()); // 3 lesson headers, 9 words
        // layout() gives the list 6000px of height so position 1 has a view holder; off-screen
        // rows may have none. Its first TextView is expected to hold the word.
        View row = layout(rv).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("morning", first(row, TextView.class).getText().toString());
    }
}
