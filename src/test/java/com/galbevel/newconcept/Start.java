/*
 * When -Dlaunch is set, starts the content server, builds the chosen activity with extras parsed
 * from a property, prints the visible view tree and draws the decor view into a PNG. Without it,
 * startServer does nothing, launch returns at once, and stopServer is harmless because
 * TestServer.stop checks for a null server. Native graphics mode lets root.draw produce real
 * pixels for the PNG. Unlike the test classes, it does not extend TestServer, so the server starts
 * only on request.
 */
package com.galbevel.newconcept;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the README's way: the content server stand-in on this machine, then an activity under Robolectric
 * (MainActivity unless -Dlaunch.activity names another, with -Dlaunch.extras=key=value,... as string/int extras);
 * prints the screen's view tree with its texts and writes it as a PNG (-Dlaunch.png, default target/screen.png).
 * It does its work only when -Dlaunch is given, so the regular test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server only when a launch is asked for, so the normal test run opens no port
        // here.
        if (System.getProperty("launch") != null) TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        if (System.getProperty("launch") == null) return;
        String name = System.getProperty("launch.activity", "com.galbevel.newconcept.ui.activity.MainActivity");
        // Class.forName fails the run if the property names no class. The unchecked cast trusts
        // that the class is an Activity.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Intent intent = new Intent(App.instance, cls);
        String extras = System.getProperty("launch.extras", "");
        // With "bookId=1,title=x", bookId becomes the int 1 and title the string "x". Pieces
        // without '=', including the empty default, are skipped.
        for (String pair : extras.split(",")) {
            if (!pair.contains("=")) continue;
            // The split is at the first '=', so a value may itself contain '='.
            String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
            // Optional minus and digits only count as an int. Digits beyond int range make
            // parseInt throw NumberFormatException.
            if (value.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(value)); else intent.putExtra(key, value);
        }
        // TestServer.launch settles after setup, so data the screen requests has arrived before
        // the tree is printed.
        Activity activity = TestServer.launch(cls, intent).get();
        View root = activity.getWindow().getDecorView();
        System.out.println("LAUNCHED " + name);
        dump(root, "");
        // createBitmap rejects a zero width or height, so an unmeasured root still gets a 1×1
        // bitmap.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The path is made absolute so getParentFile is not null for a bare file name.
        File f = new File(System.getProperty("launch.png", "target/screen.png")).getAbsoluteFile();
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT " + f);
    }

    private static void dump(View v, String indent) {
        // Views that are not VISIBLE are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        // Ids of zero or below are skipped, such as NO_ID (-1). An id with no resource entry
        // throws and is left blank.
        try { if (v.getId() > 0) id = "@" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception ignored) { }
        System.out.println(indent + v.getClass().getSimpleName() + " " + id
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
