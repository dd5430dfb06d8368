/*
 * Robolectric tests cover the home screen's startup flows against the shared test server. These
 * include the book pager and its dots, first-run consent and the accent picker, and splash timing
 * with ads. They also cover the empty state with retry, book-card navigation, the daily sentence,
 * the settings entry, and the open counter behind the rating prompt. Earlier-run state is written
 * straight into SharedPreferences before launching, each key in a file of the same name. Some
 * tests start a second ContentServer and repoint the app through the newconcept.api.base property
 * and ApiClient.init. The @After method stops that server, cancels any update download and
 * restores the property.
 */
package com.galbevel.newconcept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.galbevel.newconcept.bean.BookBean;
import com.galbevel.newconcept.custom.BookItemView;
import com.galbevel.newconcept.manager.AppRater;
import com.galbevel.newconcept.net.ApiClient;
import com.galbevel.newconcept.ui.activity.BookActivity;
import com.galbevel.newconcept.ui.activity.FeedbackActivity;
import com.galbevel.newconcept.ui.activity.IrregularWordActivity;
import com.galbevel.newconcept.ui.activity.MainActivity;
import com.galbevel.newconcept.ui.activity.ProtocolActivity;
import com.galbevel.newconcept.ui.activity.SettingsActivity;
import com.galbevel.newconcept.util.VersionUtils;
import com.galbevel.newconcept.widget.EmptyStateView;
import com.laiqihuotongxueci.lqhtxc.R;
import contentserver.ContentServer;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestServer {
    /**
     * A second content server that a test starts for itself; stopped in restore when set.
     */
    private ContentServer other;

    @Before
    public void britishAccent() {
        // Resets the accent to type 0, whose label accentDialogChangesTheAccentAndItsLabel expects
        // at launch, so every test starts from the same accent.
        App.Companion.setAudioType(0);
    }

    @After
    public void restore() {
        // Cancels any update download a test started, so its status does not carry into the next
        // test.
        AppRater.Companion.getInstance().cancelDownload();
        if (other != null) other.stop();
        // Resets the base property to the shared server after tests that pointed the app
        // elsewhere.
        System.setProperty("newconcept.api.base", TestServer.server.getBaseUrl());
    }

    static String started(Activity a) {
        // Throws NullPointerException when no activity was started, so it also acts as a check
        // that one was.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static void pref(String key, Object value) {
        // Each preference lives in a file named after its own key, opened with mode 0
        // (MODE_PRIVATE). Only Boolean and Integer values work, since anything else fails the
        // Integer cast. commit writes synchronously, so the next launch reads the value.
        android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences(key, 0).edit();
        (value instanceof Boolean ? e.putBoolean(key, (Boolean) value) : e.putInt(key, (Integer) value)).commit();
    }

    /** Consent given and accent chosen on an earlier run. */
    private static void laterRun() {
        // Marks the privacy prompt and the accent picker as already handled, so launches skip
        // both.
        pref("show_privacy", false);
        pref("show_select_audio_type", false);
    }

    /** Points the app at another server, as App.onCreate does with the configured base. */
    private static void pointAt(String base) {
        System.setProperty("newconcept.api.base", base);
        // The property is set before init, so init works from the new base.
        ApiClient.Companion.getInstance().init();
    }

    /** Points the app at a server of its own whose data differs from the stand-in's in this one file. */
    private void serveWith(String file, String json) throws Exception {
        // Copies the data files into a fresh temp directory and then overwrites the one named file
        // with json, so the checked-in data never changes.
        Path data = Files.createTempDirectory("data");
        // Subdirectories are skipped; if the directory is missing, listFiles returns null and the
        // loop throws.
        for (File f : new File("stubs/contentserver/data").listFiles()) {
            if (f.isFile()) Files.copy(f.toPath(), data.resolve(f.getName()));
        }
        Files.write(data.resolve(file), json.getBytes());
        other = new ContentServer(data);
        // start(0) takes any free port and returns the base URL that the app is then pointed at.
        pointAt(other.start(0));
    }

    private static MainActivity launchApp() throws Exception {
        return launch(MainActivity.class, null).get();
    }

    /** The splash's minimum 3 s passes. */
    private static void splashTime() throws Exception {
        // Four seconds of main-looper time covers the 3 s minimum with margin; settle then lets
        // the network work it released complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TestServer.settle();
    }

    private static View page(ViewPager pager, int index) {
        // Pages are matched by their BookItemView index rather than child position, because a
        // ViewPager's child order need not follow page order.
        return first(pager, v -> v instanceof BookItemView && ((BookItemView) v).getIndex() == index);
    }

    @Test
    public void homeShowsTheBooksOfTheServer() throws Exception {
        MainActivity activity = launchApp();
        ViewPager pager = activity.findViewById(R.id.am_vp_book);
        // Both books of the server data become pager children; the first card's description and
        // course count are checked too.
        assertEquals(2, pager.getChildCount());
        assertEquals("English Starter", ((TextView) pager.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("English Onward", ((TextView) pager.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("入门 · 日常会话", ((TextView) pager.getChildAt(0).findViewById(R.id.desc)).getText().toString());
        assertEquals("共3课", ((TextView) pager.getChildAt(0).findViewById(R.id.course_count)).getText().toString());
    }

    @Test
    public void homeShowsADotForEachBook() throws Exception {
        // One indicator dot per book, so two.
        assertEquals(2, ((ViewGroup) launchApp().findViewById(R.id.am_pager_indicator)).getChildCount());
    }

    @Test
    public void firstRunAgreeThenAccentPickerSavesAndShowsTheChoiceAndReleasesTheQueuedUpdate() throws Exception {
        // A fresh run with no stored preferences: the privacy panel shows and no dialog appears
        // until the user agrees.
        MainActivity activity = launchApp();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.am_ll_privacy).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.am_tv_agree).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.am_ll_privacy).getVisibility());
        Dialog picker = ShadowDialog.getLatestDialog();
        // Picks the accent whose label is checked below, then confirms it with the sure button.
        picker.findViewById(R.id.psat_fl_am).performClick();
        picker.findViewById(R.id.psat_tv_sure).performClick();
        TestServer.settle();
        assertEquals("已切换为美音", ShadowToast.getTextOfLatestToast());
        assertEquals("美音版", text(activity, R.id.am_tv_change_audio_type));

        // the ad flow asks for phone-state and storage; the user denies
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Index 1 of the requested permissions is storage; both requests are then answered with
        // -1, which is PERMISSION_DENIED.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[1]);
        activity.onRequestPermissionsResult(1024, asked, new int[] {-1, -1});
        // After the denial and the splash time, the loading cover is gone and a new dialog, not
        // the picker, is showing.
        splashTime();
        assertEquals(View.GONE, activity.findViewById(R.id.am_fl_loading).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog().isShowing());

        // A second launch in the same test shows that both the consent and the chosen accent were
        // saved.
        MainActivity next = launchApp();
        assertEquals(View.GONE, next.findViewById(R.id.am_ll_privacy).getVisibility());
        assertEquals("美音版", text(next, R.id.am_tv_change_audio_type));
    }

    @Test
    public void firstRunLinksOpenAgreementAndPolicyAndExitCloses() throws Exception {
        MainActivity activity = launchApp();
        Spanned tips = (Spanned) ((TextView) activity.findViewById(R.id.am_tv_privacy_tips)).getText();
        // The tips text holds the two clickable spans; by 1 - i, the first opens type 1 and the
        // second type 0.
        ClickableSpan[] links = tips.getSpans(0, tips.length(), ClickableSpan.class);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(activity.findViewById(R.id.am_tv_privacy_tips));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(1 - i, intent.getIntExtra("type", -1));
        }
        // Exit finishes the activity without saving consent, so the next launch shows the privacy
        // panel again.
        activity.findViewById(R.id.am_tv_out).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(View.VISIBLE, launchApp().findViewById(R.id.am_ll_privacy).getVisibility());
    }

    @Test
    public void laterRunWithoutAdsHidesCoverShowsBadgeAndPopupWhoseTapDownloadsAndOpensSettings() throws Exception {
        // With consent, accent and content settings stored, the cover is gone at launch, and the
        // update badge and popup show.
        laterRun();
        pref("content_setted", true);
        MainActivity activity = launchApp();
        assertEquals(View.GONE, activity.findViewById(R.id.am_fl_loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.am_tv_new_version).getVisibility());
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup's tap target is found as the first ImageView that has a click listener.
        first(popup.getWindow().getDecorView(), v -> v instanceof ImageView && v.hasOnClickListeners()).performClick();
        assertEquals("正在下载最新版本", ShadowToast.getTextOfLatestToast());
        // The tap sets the download status to 1; restore cancels this download afterwards.
        assertEquals(1, AppRater.Companion.getInstance().getDownloadStatus());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1.1.0", intent.getStringExtra("new_version"));
        // The download URL is the server base plus the relative path from its data.
        assertEquals(TestServer.server.getBaseUrl() + "files/app-update.apk", intent.getStringExtra("download_url"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void adConfigOneTriesBothSplashesThenHidesCoverAndReleasesDialogs() throws Exception {
        // Only config.json differs from the shared data here.
        serveWith("config.json", "{\"2\":{\"show_ad\":1,\"platform\":2,\"ad_channel\":1}}");
        laterRun();
        // Granting both permissions up front skips the request that the first-run test answers by
        // hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = launchApp();
        // The cover stays and no dialog shows until the splash time has passed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.am_fl_loading).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        splashTime();
        assertEquals(View.GONE, activity.findViewById(R.id.am_fl_loading).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedBookLoadShowsTheEmptyStateAndTappingItRetries() throws Exception {
        // A server is started only to get a free port and then stopped, so the app points at an
        // address where nothing listens and the book load fails.
        other = new ContentServer();
        String base = other.start(0);
        other.stop();
        pointAt(base);
        MainActivity activity = launchApp();
        EmptyStateView empty = (EmptyStateView) ((ViewGroup) activity.findViewById(R.id.am_fl_empty)).getChildAt(0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_ll_refresh_root).getVisibility());
        // A new server is started on that same port before the retry, so the retried request
        // succeeds.
        other = new ContentServer();
        other.start(new URL(base).getPort());
        empty.findViewById(R.id.empty_ll_refresh_layout).performClick();
        TestServer.settle();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.am_vp_book)).getChildCount());
    }

    @Test
    public void lastStudiedBookIsRestoredAndCoverStudyAndIrregularWordsOpenTheirScreens() throws Exception {
        // A stored index of 1 makes the pager open on the second page.
        pref("lastStudyBookIndex", 1);
        MainActivity activity = launchApp();
        ViewPager pager = activity.findViewById(R.id.am_vp_book);
        assertEquals(1, pager.getCurrentItem());
        // Opening the first card's book stores its index, which the next launch restores as page
        // 0.
        page(pager, 0).findViewById(R.id.click).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("English Starter", ((BookBean) intent.getSerializableExtra("book")).getName());
        // A second activity is launched only to read the restored page; the first activity and its
        // pager stay in use afterwards.
        assertEquals(0, launchApp().<ViewPager>findViewById(R.id.am_vp_book).getCurrentItem());
        page(pager, 1).findViewById(R.id.study).performClick();
        // The second book carries id 2.
        assertEquals(Integer.valueOf(2), ((BookBean) shadowOf(activity).getNextStartedActivity().getSerializableExtra("book")).getId());
        page(pager, 0).findViewById(R.id.irregular_word).performClick();
        assertEquals(IrregularWordActivity.class.getName(), started(activity));
    }

    @Test
    public void dailySentenceShowsTheServersSentence() throws Exception {
        MainActivity activity = launchApp();
        assertEquals("Every day is a new chance to learn.", text(activity, R.id.am_tv_en_sentence));
        assertEquals("每一天都是学习的新机会。", text(activity, R.id.am_tv_cn_sentence));
    }

    @Test
    public void accentDialogChangesTheAccentAndItsLabel() throws Exception {
        laterRun();
        MainActivity activity = launchApp();
        assertEquals("英音版", text(activity, R.id.am_tv_change_audio_type));
        // Whatever dialog is up at launch is dismissed first, so the accent dialog opened next is
        // the latest one.
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.am_tv_change_audio_type).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.psat_fl_am).performClick();
        dialog.findViewById(R.id.psat_tv_sure).performClick();
        TestServer.settle();
        // The stored audio type moves from 0 to 1.
        assertEquals(1, App.Companion.getAudioType());
        assertEquals("美音版", text(activity, R.id.am_tv_change_audio_type));
    }

    @Test
    public void settingsIconOpensSettingsWithTheUpdateExtras() throws Exception {
        MainActivity activity = launchApp();
        activity.findViewById(R.id.am_iv_download).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1.1.0", intent.getStringExtra("new_version"));
        // jump_store is 0 on this path; the -1 default shows the extra is present.
        assertEquals(0, intent.getIntExtra("jump_store", -1));
    }

    /** The preference that counts the opens of this version. */
    private static String opensKey() {
        // Keyed by version name, so each version counts its own opens, starting from the default
        // of 0.
        return "versionTotalOpenTime" + VersionUtils.INSTANCE.getVersionName();
    }

    private static int opens() {
        // Uses the same one-key-per-file layout as pref; returns 0 when the key was never written.
        return RuntimeEnvironment.getApplication().getSharedPreferences(opensKey(), 0).getInt(opensKey(), 0);
    }

    private static Dialog openAfter(int opens) throws Exception {
        return openAfter(opens, false);
    }

    /**
     * Opens the app on a later run and lets the splash time pass; returns the dialog showing then, if any. With
     * updateFirst (content settings done, so the badge means an update), it first waits for the update badge, so the
     * update is known before the queued dialogs are released.
     */
    private static Dialog openAfter(int opens, boolean updateFirst) throws Exception {
        // The count is written before launch, so the launch's own counting starts from it.
        pref(opensKey(), opens);
        // The latest dialog before launch, kept so a dialog left from an earlier launch is not
        // taken for a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        View badge = launchApp().findViewById(R.id.am_tv_new_version);
        if (updateFirst) until(() -> badge.getVisibility() == View.VISIBLE);
        splashTime();
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no new dialog appeared or it is no longer showing.
        return d != before && d != null && d.isShowing() ? d : null;
    }

    @Test
    public void ratingPromptOnTheFiftiethOpenRatesInTheStoreOpensFeedbackOrCloses() throws Exception {
        // With has_new at 0 no update popup shows, so the rating prompt is the new dialog after 50
        // opens.
        serveWith("new_version.json", "{\"has_new\":0}");
        laterRun();
        // Expected per button: evaluate opens the store URI, feedback opens FeedbackActivity, and
        // close starts nothing (null).
        String[] opened = {"market://details?id=com.galbevel.newconcept", FeedbackActivity.class.getName(), null};
        int[] buttons = {R.id.pe_tv_evaluate, R.id.pe_tv_feedback, R.id.pe_iv_close};
        for (int i = 0; i < 3; i++) {
            // Each pass starts again from a count of 50, so the prompt shows every time.
            Dialog prompt = openAfter(50);
            prompt.findViewById(buttons[i]).performClick();
            assertFalse(prompt.isShowing());
            // openAfter does not return the activity, so the started intent is read through the
            // application.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Index 0 compares the data URI and the others compare the component class; a null
            // intent maps to null.
            assertEquals(opened[i], intent == null ? null : i == 0 ? intent.getDataString() : intent.getComponent().getClassName());
        }
    }

    @Test
    public void opensAreCountedToFiftyThePromptShowsOnceAndAnUpdatePopupPutsItOff() throws Exception {
        laterRun();
        pref("content_setted", true);
        // An update is known first, so its popup is the dialog that shows instead of the prompt.
        Dialog update = openAfter(50, true);
        assertTrue("an update known first: its popup shows and the prompt waits", update.findViewById(R.id.pe_tv_evaluate) == null);
        // The count stays at 50 while the update popup takes the prompt's place, so the prompt is
        // still due on the next open.
        assertEquals(50, opens());

        // From here on the server reports no update.
        serveWith("new_version.json", "{\"has_new\":0}");
        // Starting from 49, the open is counted up to 50, but no prompt shows yet.
        assertNull(openAfter(49));
        assertEquals(50, opens());
        // Starting from 50, the prompt shows and the count moves on to 51.
        assertTrue(openAfter(50).findViewById(R.id.pe_tv_evaluate) != null);
        assertEquals(51, opens());
        // Past 50 the prompt does not show again.
        assertNull(openAfter(51));
    }
}
