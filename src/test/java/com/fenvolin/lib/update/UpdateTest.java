/*
 * Covers the version check and the update flow under Robolectric. Most tests add a newer row to
 * StandInServer's "versions" table with `newVersion` and then trigger a check, either by starting
 * the home screen, by calling AppUpdater.checkUpdate, or by making an API call that the update
 * test expects to be answered with code 21011. `openDialog` then waits for the UpdateActivity
 * start intent and builds that activity. `runDownload` steps the main looper one task at a time,
 * so each download notification can be inspected before the installer intent appears. `sdCard`
 * runs before each test and mounts external storage with free space, so the apk has somewhere to
 * be written.
 */
package com.fenvolin.lib.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.module.cover.FXCoverActivity3;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import server.StandInServer;

/** The version check of the home screen and of code 21011, the update dialog and the apk download. */
public class UpdateTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void sdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The external storage directory is given 100000 blocks, all free and available, so StatFs
        // queries on it report room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void aNewerVersionShowsTheDialogAndUpdateNowDownloadsTheApk() throws Exception {
        // Update type 1 is treated as optional here: the "update now" layout stays hidden.
        newVersion("1.1.0", 1, "修复了若干问题");
        Robolectric.buildActivity(FXCoverActivity3.class).setup();
        // Started intents are drained by `openDialog` until it finds the UpdateActivity intent.
        UpdateActivity dialog = openDialog();
        assertEquals("1.1.0", text(dialog, R.id.lib_update_id_version_mark));
        assertEquals("0.07M", text(dialog, R.id.lib_update_id_size_mark));
        assertEquals("修复了若干问题", text(dialog, R.id.lib_update_id_content));
        // Only a forced update shows `lib_update_now`; the 21011 test checks the opposite.
        assertEquals(View.GONE, dialog.findViewById(R.id.lib_update_now).getVisibility());

        dialog.findViewById(R.id.lib_update_id_ok).performClick();
        // The dialog finishes as soon as it is clicked, while the download goes on without it, so
        // the test runs the looper itself.
        assertTrue(dialog.isFinishing());
        List<Integer> progress = new ArrayList<>();
        Intent install = runDownload(progress);
        // The progress list is the failure message; the first recorded value must fall in 1..100,
        // since zero values are never recorded.
        assertTrue(progress.toString(), progress.size() > 0 && progress.get(0) > 0 && progress.get(0) <= 100);
        File apk = new File(install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must hash to the filemd5 held in row 1 of StandInServer's versions
        // table.
        assertEquals(StandInServer.store.table("versions").get(1).get("filemd5").getAsString(), UpdateUtils.getFileMd5(apk));
        // Once the installer has started, no download notification is left.
        assertTrue(notifications().isEmpty());

        // the next check offers the downloaded apk for install at once
        new AppUpdater(app).checkUpdate();
        // A second check finds the apk already on disk. It shows `lib_update_toast` and an install
        // label, and clicking starts ACTION_VIEW directly, with no new download.
        dialog = openDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lib_update_toast).getVisibility());
        assertEquals("立即安装", text(dialog, R.id.lib_update_id_ok));
        dialog.findViewById(R.id.lib_update_id_ok).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void theSameVersionShowsNothing() throws Exception {
        Robolectric.buildActivity(FXCoverActivity3.class).setup();
        // Waits until the app has reported one check; the version it sent, 1.0.0, matches the
        // latest version, so no dialog is expected.
        idleUntil(() -> StandInServer.store.table("updateChecks").size() == 1);
        assertEquals("1.0.0", StandInServer.store.table("updateChecks").get(0).get("version").getAsString());
        // Waiting 500 ms and idling again gives a late answer time to post before every started
        // intent is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Drains all started intents, so an UpdateActivity started anywhere in the queue fails the
        // test.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(i.toString(), UpdateActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    @Test
    public void anApkWhoseMd5DoesNotMatchIsNotInstalled() throws Exception {
        // The row's filemd5 is replaced by a value that the served apk cannot match.
        newVersion("1.1.0", 1, "修复了若干问题").addProperty("filemd5", "0123456789abcdef0123456789abcdef");
        new AppUpdater(app).checkUpdate();
        openDialog().findViewById(R.id.lib_update_id_ok).performClick();
        // Waits for the final failure toast; the corrupt-file toast is expected to have been shown
        // before it.
        idleUntil(() -> "升级失败，请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("文件损坏，请稍候重新下载"));
        // The mismatched download is deleted, and no installer is started.
        assertFalse(UpdateUtils.getUpdateApkFile(app).exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anOptionalUpdateLeavesTheVolumeKeysToTheSystem() throws Exception {
        newVersion("1.1.0", 1, "修复了若干问题");
        new AppUpdater(app).checkUpdate();
        UpdateActivity dialog = openDialog();
        // Returning false leaves the volume key unconsumed, so the system can handle it; the
        // dialog stays open.
        assertFalse(dialog.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void code21011FromAnApiCallShowsAForcedUpdate() throws Exception {
        // update_type 2 with a min_version above the running 1.0.0 is what this test expects to
        // bring code 21011 on the API call below.
        newVersion("1.1.0", 2, "旧版本已停止服务").addProperty("min_version", "1.1.0");
        final ErrorInfo[] failed = new ErrorInfo[1];
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/ugc/article_detail"), new HashMap<String, String>(),
                new Callback.EmptyCallback<JSONObject>() {
                    @Override
                    public void onFail(ErrorInfo error) {
                        failed[0] = error;
                    }
                });
        UpdateActivity dialog = openDialog();
        assertEquals("旧版本已停止服务", text(dialog, R.id.lib_update_id_content));
        // a forced update offers only "update now", and back does not close it
        assertEquals(View.GONE, dialog.findViewById(R.id.lib_update_button).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lib_update_now).getVisibility());
        // The back key does not finish a forced update dialog.
        assertFalse(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(dialog.isFinishing());
        // Up to the moment the dialog opens, the 21011 answer has not reached onFail.
        assertNull(failed[0]);
    }

    /**
     * Returns the stored row so a test can add fields such as filemd5 or min_version to it.
     */
    private JsonObject newVersion(String name, int updateType, String description) {
        JsonObject v = new JsonObject();
        v.addProperty("version_name", name);
        v.addProperty("update_type", updateType);
        v.addProperty("description", description);
        StandInServer.store.table("versions").add(v);
        return v;
    }

    /** Waits for the update dialog the check starts, and shows it. */
    private UpdateActivity openDialog() throws Exception {
        // A one-element array lets the lambda hand the found intent back out, because a captured
        // local must be effectively final.
        final Intent[] started = new Intent[1];
        idleUntil(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && UpdateActivity.class.getName().equals(i.getComponent().getClassName())) {
                started[0] = i;
            }
            return started[0] != null;
        });
        // The activity is built from the captured intent, so the extras the check put there reach
        // it.
        return Robolectric.buildActivity(UpdateActivity.class, started[0]).setup().get();
    }

    /**
     * Runs the main looper one message at a time while the apk downloads, noting the progress the
     * notification shows, until the installer is started; returns the installer's intent.
     */
    private Intent runDownload(List<Integer> progress) throws Exception {
        // A ten-second budget, shorter than idleUntil's thirty.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // When the looper is idle, the download thread has posted nothing yet, so the loop
            // sleeps briefly instead of spinning.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
                continue;
            }
            // One task at a time, rather than `idle()`, so each progress update can be seen before
            // a later one replaces the notification.
            shadowOf(Looper.getMainLooper()).runOneTask();
            for (Notification n : notifications()) {
                int p = n.extras.getInt(Notification.EXTRA_PROGRESS);
                // Only new positive values are added, so the list holds each distinct progress
                // once, in the order first seen.
                if (p > 0 && !progress.contains(p)) {
                    progress.add(p);
                }
                // Every notification seen during the download must carry the download title.
                assertEquals("正在下载新版本", n.extras.getString(Notification.EXTRA_TITLE));
            }
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                return i;
            }
        }
        // Reached when ten seconds pass with no ACTION_VIEW intent started.
        throw new AssertionError("no install after the download");
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(UpdateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
