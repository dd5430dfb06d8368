package com.galbevel.newconcept;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import contentserver.ContentServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Runs the content server stand-in for the test classes that extend it and points the app at it; settle() lets requests and the main looper finish. */
public abstract class TestServer {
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
        if (server == null) {
            server = new ContentServer();
            System.setProperty("newconcept.api.base", server.start(0));
        }
        return server.getBaseUrl();
    }

    public static void stop() {
        if (server != null) server.stop();
        server = null;
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
