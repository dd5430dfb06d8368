package com.galbevel.newconcept;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import com.galbevel.newconcept.ui.activity.AllWordActivity;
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
    @After
    public void lightAgain() {
        App.Companion.setThemeMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    private static void assertTheme(int mode) {
        assertEquals(mode, App.Companion.getThemeMode());
        assertEquals(mode, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void themeChoiceIsSavedAndApplied() {
        ThemeActivity a = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        a.findViewById(R.id.at_ll_dark).performClick();
        assertTheme(AppCompatDelegate.MODE_NIGHT_YES);
        a.findViewById(R.id.at_sb_system).performClick();
        assertTheme(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        a.findViewById(R.id.at_ll_light).performClick();
        assertTheme(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void allWordActivityByIntentShowsTheBooksWordsByLesson() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllWordActivity.class).putExtra("bookId", 1);
        AllWordActivity a = launch(AllWordActivity.class, intent).get();
        RecyclerView rv = first(a.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(3 + 9, rv.getAdapter().getItemCount()); // 3 lesson headers, 9 words
        View row = layout(rv).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("morning", first(row, TextView.class).getText().toString());
    }
}
