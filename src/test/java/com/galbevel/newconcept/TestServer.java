package com.galbevel.newconcept;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import contentserver.ContentServer;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the test classes: runs the content server stand-in for them and points the app at it; settle() lets requests and
 * the main looper finish. It also holds the view helpers they share.
 */
public abstract class TestServer {
    /**
     * Shared by every test class in the run; start() reuses it while it is set.
     */
    public static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        start();
    }

    @AfterClass
    public static void stopServer() {
        stop();
    }

    public static String start() throws Exception {
        // as on the phone: Retrofit then hands its callbacks to the main thread (it picks that by the VM's name)
        System.setProperty("java.vm.name", "Dalvik");
        // stop() clears it after each class, so the next class gets a new server and a new base
        // URL.
        if (server == null) {
            server = new ContentServer();
            // Port 0 takes any free port; the property must be set before the app builds its first
            // request.
            System.setProperty("newconcept.api.base", server.start(0));
        }
        return server.getBaseUrl();
    }

    public static void stop() {
        // Without a running server this only clears the field.
        if (server != null) server.stop();
        server = null;
    }

    public static void settle() throws InterruptedException {
        // 30 rounds of 20 ms give background requests about 0.6 s of real time, idling the main
        // looper between them so their callbacks run; the last idle runs what arrived in the final
        // sleep.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper's tasks one at a time while the player works in real time, until the condition holds (at most
     * about a minute, for a slow machine). Robolectric's audio track takes a file at once, so the player's ready and ended
     * reports can wait in the queue together; one task at a time stops between them.
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long end = System.nanoTime() + 60_000_000_000L; !condition.getAsBoolean() && System.nanoTime() < end; ) {
            if (main.isIdle()) {
                // The fake clock lets delayed main-looper tasks fall due; the real sleep lets the
                // player's own threads move on.
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        // Fails the test if the minute ran out first.
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the activity as the system would (created, started, resumed) and lets its first requests finish. */
    static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller;
    }

    /** First view, depth first, that matches. */
    static View first(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        // Leaf views end the loop at once through the ViewGroup check in its condition.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = first(((ViewGroup) v).getChildAt(i), p);
            if (found != null) return found;
        }
        return null;
    }

    static <T extends View> T first(View v, Class<T> cls) {
        // Class.cast gives null for null, so no match returns null.
        return cls.cast(first(v, cls::isInstance));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lays a list out tall enough that all its rows have views. */
    static RecyclerView layout(RecyclerView rv) {
        // 6000px is tall enough that every row of the lists these tests use gets a view.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }
}
