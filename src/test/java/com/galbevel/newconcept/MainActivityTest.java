package com.galbevel.newconcept;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.galbevel.newconcept.ui.activity.MainActivity;
import com.laiqihuotongxueci.lqhtxc.R;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    @Test
    public void homeShowsTheBooksOfTheServer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.settle();
        ViewPager pager = activity.findViewById(R.id.am_vp_book);
        assertEquals(2, pager.getChildCount());
        assertEquals("English Starter", ((TextView) pager.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("English Onward", ((TextView) pager.getChildAt(1).findViewById(R.id.title)).getText().toString());
    }
}
