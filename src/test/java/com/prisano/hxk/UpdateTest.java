package com.prisano.hxk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.prisano.hxk.ui.Act_Main;
import com.prisano.hxk.ui.DownloadProgressDialog;
import com.prisano.hxk.ui.UpdateDialog;
import com.prisano.hxk.update.AppCache;
import com.prisano.hxk.update.UpdateManager;

import backend.BackendServer;
import host.Phone;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // TestApp.reset sets versionCode 1, so no dialog appears; 2 makes Act_Main's check find an
        // update, and noNewerVersionIsSkippedWithoutDialog sets 1 again.
        BackendServer.release.setProperty("versionCode", "2");
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // Both the type and isShowing are checked, because the latest dialog may still be an
        // earlier one or one not yet shown; idleUntil fails the test after 10 s.
        Phone.idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The button's handler dismisses the dialog through the looper, so the wait keeps later
        // asserts from seeing it still open.
        Phone.idleUntil(() -> !dialog.isShowing());
    }

    /** Checks again and waits until the manager reports the update skipped. */
    private static void checkAgainSkipped(Act_Main activity) {
        boolean[] skipped = {false};
        // A second, separate UpdateManager on the same activity; the listener is only told when
        // the check skips, so the wait fails by timeout if a dialog is offered instead.
        new UpdateManager(activity).setUpdateListener(() -> skipped[0] = true).checkUpdate();
        Phone.idleUntil(() -> skipped[0]);
    }

    @Test
    public void commonUpdateIsOfferedOncePerScn() {
        BackendServer.release.setProperty("prompt", "修复了安装package的问题");
        Act_Main activity = TestApp.main();
        UpdateDialog dialog = shown(UpdateDialog.class);
        assertEquals("修复了安装package的问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Declining a plain update (no updateType set) records version 2, so 2 is no longer new
        // while 3 still is.
        assertFalse(AppCache.getInstance().isNewCommonUpdateVersion(2));
        assertTrue(AppCache.getInstance().isNewCommonUpdateVersion(3));
        checkAgainSkipped(activity);
        // The same dialog object as before shows that the second check opened nothing new.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void reminderUpdateWaitsForTheInterval() {
        // updateType 2 gives a reminder dialog; declining it pushes the next reminder at least 24
        // h (86 400 000 ms) past the time taken before the dialog appeared.
        BackendServer.release.setProperty("updateType", "2");
        Act_Main activity = TestApp.main();
        long before = System.currentTimeMillis();
        UpdateDialog dialog = shown(UpdateDialog.class);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AppCache.getInstance().getImportantUpdateNextTime() >= before + 24L * 60 * 60 * 1000);
        checkAgainSkipped(activity);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateCancelClosesTheApp() {
        // updateType 3 makes the update forced, so declining finishes Act_Main.
        BackendServer.release.setProperty("updateType", "3");
        Act_Main activity = TestApp.main();
        click(shown(UpdateDialog.class), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNewerVersionIsSkippedWithoutDialog() {
        BackendServer.release.setProperty("versionCode", "1");
        Act_Main activity = TestApp.main();
        checkAgainSkipped(activity);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void confirmDownloadsTheApkAndAsksToInstall() throws Exception {
        // Lets the package manager report that this app may request package installs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Act_Main activity = TestApp.main();
        click(shown(UpdateDialog.class), DialogInterface.BUTTON_POSITIVE);
        Phone.idleUntil(activity::isFinishing);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DownloadProgressDialog));
        // The APK is saved in the SD card's root as hxkRelease.apk, and it must match the served
        // file byte for byte.
        File apk = new File(TestApp.sdCard, "hxkRelease.apk");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/hxk-release.apk").toPath()), Files.readAllBytes(apk.toPath()));
        // Fails by timeout unless an activity is started with the APK MIME type.
        Phone.started(i -> "application/vnd.android.package-archive".equals(i.getType()));
    }

    @Test
    public void failedDownloadOffersToContinue() {
        BackendServer.release.setProperty("apk", "missing.apk");
        TestApp.main();
        click(shown(UpdateDialog.class), DialogInterface.BUTTON_POSITIVE);
        // UpdateDialog is itself an AlertDialog, so it is excluded to reach the failure dialog
        // that follows it.
        Phone.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof UpdateDialog));
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("继续下载", failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void reminderTimeFollowsTheUnit() {
        AppCache cache = AppCache.getInstance();
        cache.saveImportantUpdateLastTime(1000);
        cache.saveImportantUpdateInterval(2, "d");
        // Next time is last time plus count times the unit: 1000 + 2 × 86 400 000 = 172 801 000
        // for days.
        assertEquals(1000 + 2 * 86400000L, cache.getImportantUpdateNextTime());
        cache.saveImportantUpdateInterval(2, "h");
        assertEquals(1000 + 2 * 3600000L, cache.getImportantUpdateNextTime());
        cache.saveImportantUpdateInterval(2, "m");
        assertEquals(1000 + 2 * 60000L, cache.getImportantUpdateNextTime());
        cache.saveImportantUpdateInterval(2, "");
        // An empty unit gives 0 for the next time, whatever the stored count and last time.
        assertEquals(0, cache.getImportantUpdateNextTime());
    }
}
