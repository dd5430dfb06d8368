/*
 * Robolectric tests for the settings screen, chiefly its update row. The row's text and what a tap
 * does depend on the update extras in the launching intent and on the download state AppRater
 * keeps for the whole process. Downloads fetch from the content server, so tests poll with
 * settle() until the row text changes. An @After hook cancels any download so it cannot run into
 * the next test. Other tests tap each remaining row and check the intent, dialog or toast it
 * produces. They also check that the content-setting switches land in shared preferences.
 */
package com.galbevel.newconcept;

import static com.galbevel.newconcept.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import com.galbevel.newconcept.manager.AppRater;
import com.galbevel.newconcept.ui.activity.ContentSettingActivity;
import com.galbevel.newconcept.ui.activity.FeedbackActivity;
import com.galbevel.newconcept.ui.activity.ProtocolActivity;
import com.galbevel.newconcept.ui.activity.QuestionsActivity;
import com.galbevel.newconcept.ui.activity.SettingsActivity;
import com.galbevel.newconcept.widget.SwitchButton;
import com.laiqihuotongxueci.lqhtxc.R;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends TestServer {
    /**
     * NEW is the row text while an update is offered but not downloaded, and DONE is the text once
     * the file is complete.
     */
    private static final String NEW = "有新版本更新";
    private static final String DONE = "新版本下载完成，立即更新";

    /**
     * AppRater's instance outlives each test, so a download left running would change the row
     * state seen by later tests.
     */
    @After
    public void stopDownload() {
        AppRater.Companion.getInstance().cancelDownload();
    }

    /** Settings as home opens it, with the stand-in's update 1.1.0 at files/<file>. */
    private static SettingsActivity open(String file, int jumpStore) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        // With a null file no update extras are added, so the screen sees no newer version.
        if (file != null) {
            // A jump_store of 1 sends the tap to the store, as jumpStoreSendsTheRowToTheStore
            // checks. The tests pass 0 to keep the download in the app.
            intent.putExtra("new_version", "1.1.0").putExtra("jump_store", jumpStore).putExtra("jump_other_store", 0)
                    .putExtra("download_url", TestServer.server.getBaseUrl() + "files/" + file);
        }
        // setup() without settle, so a download that a tap starts is still pending when the test
        // reads the row.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static String tapRow(SettingsActivity a) {
        a.findViewById(R.id.as_ll_update).performClick();
        // Returns the latest toast so callers can check what the tap said. Callers that ignore the
        // result use it just as a tap.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String row(SettingsActivity a) {
        return text(a, R.id.as_tv_update);
    }

    private static File apk() {
        // The file name carries the version 1.1.0 that open() puts in the intent.
        return new File(Environment.getExternalStorageDirectory() + "/Android/data/com.galbevel.newconcept/files/Download/newconcept1.1.0.apk");
    }

    private static Intent nextFromApp() {
        // Activities started through the application context are recorded on the application's
        // shadow, which is where the install intent is looked for.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void withoutUpdateTheRowShowsTheVersionAndSaysItIsLatest() {
        SettingsActivity a = open(null, 0);
        assertEquals("1.0.0", row(a));
        assertEquals("当前已是最新版本", tapRow(a));
    }

    @Test
    public void newVersionDownloadsWithProgressThenInstallsThroughTheFileProvider() throws Exception {
        SettingsActivity a = open("app-update.apk", 0);
        assertEquals(NEW, row(a));
        assertEquals("正在下载最新版本", tapRow(a));
        // Polls for up to 50 settle rounds of about 30 × 20ms each, so about 30 seconds at most,
        // stopping as soon as the row reads DONE.
        for (int i = 0; i < 50 && !DONE.equals(row(a)); i++) TestServer.settle();
        assertEquals(DONE, row(a));
        assertEquals(2, AppRater.Companion.getInstance().getDownloadStatus());
        // Comparing sizes with the served file checks that the whole body was written.
        assertEquals(new File("stubs/contentserver/data/files/app-update.apk").length(), apk().length());
        Intent install = nextFromApp();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must use the FileProvider content URI for the downloaded apk.
        assertEquals("content://com.galbevel.newconcept.fileprovider/download/newconcept1.1.0.apk", install.getDataString());

        // A second screen picks up the finished state from AppRater. Tapping it again starts an
        // install with the same URI.
        SettingsActivity again = open("app-update.apk", 0);
        assertEquals(DONE, row(again));
        tapRow(again);
        assertEquals(install.getData(), nextFromApp().getData());
        // Deleting the apk makes the next tap report the missing file and drops the row back to
        // NEW.
        apk().delete();
        assertEquals("文件不存在，请重新下载", tapRow(again));
        assertEquals(NEW, row(again));
    }

    @Test
    public void whileDownloadingTheRowShowsProgressAndCancelStopsIt() {
        List<Runnable> held = new ArrayList<>();
        // The AsyncTask executor's runnables are kept instead of run, so the download stays at 0%
        // while the test taps the row.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // The first screen's tap starts the download, and a second screen opened meanwhile shows
        // its progress.
        tapRow(open("app-update.apk", 0));
        SettingsActivity a = open("app-update.apk", 0);
        assertEquals("正在下载最新版本：0%", row(a));
        tapRow(a);
        // A tap during a download opens a dialog. Its cancel button closes it and leaves the
        // status at 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.pcd_tv_cancel).performClick();
        assertEquals(1, AppRater.Companion.getInstance().getDownloadStatus());
        tapRow(a);
        // The ok button does cancel the download, toasting and restoring the NEW text.
        ShadowDialog.getLatestDialog().findViewById(R.id.pcd_tv_ok).performClick();
        assertEquals("已取消下载更新", ShadowToast.getTextOfLatestToast());
        assertEquals(NEW, row(a));
        // Running the held work after the cancel checks that it neither writes the apk nor changes
        // the row.
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apk().exists());
        assertEquals(NEW, row(a));
    }

    @Test
    public void failedDownloadShowsItsMessage() throws Exception {
        // missing.apk is not on the server, so the download fails. The loop waits until the row
        // returns to NEW.
        SettingsActivity a = open("missing.apk", 0);
        tapRow(a);
        for (int i = 0; i < 50 && !NEW.equals(row(a)); i++) TestServer.settle();
        assertEquals("下载失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(NEW, row(a));
    }

    @Test
    public void jumpStoreSendsTheRowToTheStore() {
        SettingsActivity a = open("app-update.apk", 1);
        tapRow(a);
        assertEquals("market://details?id=com.galbevel.newconcept", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void contentRowOpensContentSettingsWhoseSwitchesSetTheLessonRows() {
        SettingsActivity a = open(null, 0);
        // The content tag is visible until the content row has been opened once. A fresh screen
        // after that hides it.
        assertEquals(View.VISIBLE, a.findViewById(R.id.as_tv_content).getVisibility());
        a.findViewById(R.id.as_ll_content).performClick();
        assertEquals(ContentSettingActivity.class.getName(), started(a));
        assertEquals(View.GONE, open(null, 0).findViewById(R.id.as_tv_content).getVisibility());

        ContentSettingActivity c = Robolectric.buildActivity(ContentSettingActivity.class).setup().get();
        SwitchButton title = c.findViewById(R.id.acs_sb_title);
        assertTrue(title.isChecked());
        title.performClick();
        c.findViewById(R.id.acs_sb_question).performClick();
        // Each switch is stored in a preferences file named after its key, under that same key.
        // Reading with a default of true shows that false was written.
        for (String key : new String[] {"content_show_title", "content_show_question"}) {
            assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(key, 0).getBoolean(key, true));
        }
        // A new screen reads the stored value back, so the title switch starts off.
        c = Robolectric.buildActivity(ContentSettingActivity.class).setup().get();
        assertFalse(((SwitchButton) c.findViewById(R.id.acs_sb_title)).isChecked());
    }

    @Test
    public void feedbackFaqPrivacyAndAgreementRowsOpenTheirPages() throws Exception {
        SettingsActivity a = open(null, 0);
        a.findViewById(R.id.as_ll_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), started(a));
        a.findViewById(R.id.as_ll_question).performClick();
        assertEquals(QuestionsActivity.class.getName(), started(a));
        String[][] pages = {{"隐私政策", "privacy.html"}, {"用户协议", "protocol.html"}};
        int[] rows = {R.id.as_ll_privacy, R.id.as_ll_protocol};
        for (int i = 0; i < 2; i++) {
            a.findViewById(rows[i]).performClick();
            // Robolectric does not start the activity, so the recorded intent is replayed into a
            // ProtocolActivity.
            ProtocolActivity p = Robolectric.buildActivity(ProtocolActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            assertEquals(pages[i][0], text(p, R.id.at_tv_back));
            assertEquals("file:///android_asset/" + pages[i][1], shadowOf((WebView) p.findViewById(R.id.ap_web)).getLastLoadedUrl());
            // The asset must open, and its first byte must be neither zero nor the end-of-stream
            // -1.
            assertTrue(p.getAssets().open(pages[i][1]).read() > 0);
        }
    }

    @Test
    public void shareShowsTheWeChatDialogAndSaysWeChatIsMissing() throws Exception {
        SettingsActivity a = open(null, 0);
        a.findViewById(R.id.as_ll_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.weixin_friends).performClick();
        // Polls up to 50 settle rounds until some toast exists, then checks its text.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) TestServer.settle();
        assertEquals("微信客户端未安装", ShadowToast.getTextOfLatestToast());
        // The dialog's close button is found by the id cancle.
        share.findViewById(R.id.cancle).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void recommendedAppRowOpensItsDownloadPage() {
        SettingsActivity a = open(null, 0);
        a.findViewById(R.id.as_ll_phonetic).performClick();
        assertEquals("http://www.phonetic-app.example/download/phonetic/", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
