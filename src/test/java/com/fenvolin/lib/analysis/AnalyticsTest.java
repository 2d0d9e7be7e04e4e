/*
 * Drives the analytics library inside a Robolectric app and reads what reached the server from
 * StandInServer's store. Each test starts from the library state reset in freshAnalysisState.
 * openSearch opens a page through the router, and waitReported advances the main looper so the
 * reporters' timed rounds run. uploads and contents filter the stored analytics uploads by report
 * kind. Other tests cover a multipart upload whose stream fails, error logging with an exception
 * and the marker layer's drawing.
 */
package com.fenvolin.lib.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.multipart.InputStreamPart;
import com.fenvolin.lib.analysis.multipart.MultipartForm;
import com.fenvolin.lib.analysis.multipart.MultipartHttpEntity;
import com.fenvolin.lib.analysis.view.MarkerLayerFrameView;
import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.search.FXSearchPreActivity;
import com.melmerio.assessment.lib.account.AccountManager;
import com.fenvolin.lib.statistics.AppKeyHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

/** Page views, custom events and crashes as the analytics library reports them to its host. */
public class AnalyticsTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The library's state of an earlier test in this JVM goes: its config (fetched again at the
     * first page), its user id, and its report thread, whose next round is due on that test's clock.
     */
    @Before
    public void freshAnalysisState() throws Exception {
        // The singleton sits in a static field, so it outlives each test unless it is read and
        // cleared through reflection.
        Field instance = AnalysisThread.class.getDeclaredField("instance");
        instance.setAccessible(true);
        AnalysisThread old = (AnalysisThread) instance.get(null);
        if (old != null) {
            Field thread = AnalysisThread.class.getDeclaredField("thread");
            thread.setAccessible(true);
            ((HandlerThread) thread.get(old)).quit();
            instance.set(null, null);
        }
        Field config = StatisticsConfigManager.class.getDeclaredField("mSwitchModel");
        config.setAccessible(true);
        config.set(null, null);
        // Otherwise a user id left by the login test would show up in later uploads.
        AppKeyHolder.userId = null;
    }

    @Test
    public void aPageViewAndACustomEventReachTheAnalyticsEndpoint() throws Exception {
        ActivityController<FXSearchPreActivity> search = openSearch();
        ((EditText) search.get().findViewById(R.id.search_edit)).setText("面霜");
        // This click on search_btn should appear as custom event 2101 with the button's id.
        search.get().findViewById(R.id.search_btn).performClick();
        search.pause();

        waitReported(() -> contents("uas_di_trans").toString().contains("\"type\":\"page\""));
        String sent = contents("uas_di_trans").toString();
        // Each assertion carries the whole payload as its message, so a failure shows what was
        // sent.
        assertTrue(sent, sent.contains("\"activity\":\".business.module.search.FXSearchPreActivity\""));
        assertTrue(sent, sent.contains("\"eventId\":\"2101\""));
        assertTrue(sent, sent.contains("\"params\":{\"id\":\"search_btn\"}"));
        assertTrue(sent, sent.contains("\"keyword\":\"面霜\""));
    }

    @Test
    public void aCrashIsRecordedOfflineAndReportedWithTheUserIdOnTheNextRound() throws Exception {
        // Turns crash reporting on in the server's config row before the first page fetches the
        // config.
        StandInServer.store.table("analyticsConf").get(0).addProperty("crashSwitch", 1);
        login();
        AccountManager.getOperations().syncAccount();
        // Waits until syncing the account has set the library's user id, which the upload header
        // must carry.
        idleUntil(() -> "10001".equals(AppKeyHolder.userId));
        openSearch();
        idleUntil(StatisticsConfigManager::isCrashSwitchOpen);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the crash stays stored offline, which the empty crash uploads
        // confirm.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The JVM's default handler is shared with the app instances of earlier tests and other
        // sandboxes (and their Bugly); the crash goes to this app's reporter, as at its first start.
        Thread.UncaughtExceptionHandler jvmDefault = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(CrashReporter.getInstance());
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("测评详情页崩溃");
        });
        crashing.start();
        // join returns only after the handler has run, because an uncaught exception is handed to
        // the handler on the crashing thread before that thread ends.
        crashing.join();
        // Restored at once so later crashes in this JVM don't reach this app's reporter.
        Thread.setDefaultUncaughtExceptionHandler(jvmDefault);
        // Saving may finish after join, so the test waits for the stored count.
        idleUntil(() -> CrashReporter.getInstance().getLogCount() > 0);
        assertTrue(contents("uas_rt_crash").isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, the next round uploads the stored crash.
        waitReported(() -> contents("uas_rt_crash").toString().contains("测评详情页崩溃"));
        JsonObject upload = uploads("uas_rt_crash").get(0);
        assertEquals("10001", upload.getAsJsonObject("header").get("userid").getAsString());
        // A count back at zero shows the reported crash was removed from storage.
        idleUntil(() -> CrashReporter.getInstance().getLogCount() == 0);
    }

    @Test
    public void aCrashWithALongChineseStackIsStoredWithThatStack() throws Exception {
        StandInServer.store.table("analyticsConf").get(0).addProperty("crashSwitch", 1);
        openSearch();
        idleUntil(StatisticsConfigManager::isCrashSwitchOpen);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // a stack over the 950 KB it keeps in UTF-8 bytes, under it in characters
        StringBuilder cause = new StringBuilder();
        // Each append adds two characters, so the loop stops at exactly 180000 characters.
        while (cause.length() < 180000) {
            cause.append("崩溃");
        }
        Thread.UncaughtExceptionHandler jvmDefault = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(CrashReporter.getInstance());
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("测评详情页崩溃", new RuntimeException(cause.toString()));
        });
        crashing.start();
        crashing.join();
        Thread.setDefaultUncaughtExceptionHandler(jvmDefault);
        idleUntil(() -> CrashReporter.getInstance().getLogCount() > 0);

        List<?> stored = CrashReporter.getInstance().loadUnreportedLogs();
        String report = ((CrashLog) stored.get(stored.size() - 1)).reportJson.getString("report");
        // Both the top exception line and the start of the Caused by line must survive storing the
        // oversized stack.
        assertTrue(report.startsWith("java.lang.IllegalStateException: 测评详情页崩溃"));
        assertTrue(report.contains("Caused by: java.lang.RuntimeException: 崩溃崩溃"));
        // Deleting the crash table keeps this crash out of later tests' counts and uploads.
        AbsReportHelper.dbHelper.getWritableDatabase().delete("crash", null, null);
    }

    @Test
    public void aLogFileWhoseReadingBreaksOffFailsItsUpload() throws Exception {
        // Reads four bytes, then the read fails (a file gone bad while it is sent).
        InputStream breaking = new InputStream() {
            private int left = 4;

            @Override
            public int read() throws IOException {
                if (left == 0) {
                    throw new IOException("读取中断");
                }
                left--;
                return 'a';
            }

            // available matches the bytes still readable before the failure.
            @Override
            public int available() {
                return left;
            }
        };
        MultipartForm form = new MultipartForm();
        form.addPart(new InputStreamPart("file", breaking, "log.txt", null));
        try {
            // The exception has to come out of writeTo itself, carrying the stream's own message,
            // rather than being swallowed or replaced.
            new MultipartHttpEntity(form).writeTo(new ByteArrayOutputStream());
            fail("a cut-short file was sent as complete");
        } catch (IOException expected) {
            assertEquals("读取中断", expected.getMessage());
        }
    }

    @Test
    public void anErrorLoggedWithItsExceptionKeepsTheException() {
        // Cleared first so that index 0 is this error's entry.
        ShadowLog.clear();
        Logger2.getLogger("analysis_net").error("上报失败", new IOException("连接已断开"));
        String logged = ShadowLog.getLogsForTag("analysis_net").get(0).msg;
        assertTrue(logged, logged.startsWith("上报失败"));
        // The exception's type and message must appear in the same entry as the text.
        assertTrue(logged, logged.contains("java.io.IOException: 连接已断开"));
    }

    private ActivityController<FXSearchPreActivity> openSearch() {
        PageRouter.getInstance().open(app, "FXSearch", new Bundle());
        // The router starts the activity through the app, so the intent is taken from the shadow
        // and built by Robolectric with setup, which runs the activity up to resumed.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(FXSearchPreActivity.class, intent).setup();
    }

    /** Lets the reporters' 20 s rounds run, one a second, until the condition holds (30 s at most). */
    private void waitReported(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("not reported", System.currentTimeMillis() < end);
            // Advancing 21 s on the main looper's clock makes each 20 s round due, and the real
            // second gives other threads time to upload.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            Thread.sleep(1000);
        }
    }

    /** In configuration mode the marker layer labels each clickable view that has a description. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMarkerLayerDrawsEachLabelOverItsBackground() {
        // Native graphics mode makes the canvas really paint pixels, which the count below needs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        View region = new View(host);
        region.setContentDescription("WWW");
        region.setClickable(true);
        root.addView(region, new FrameLayout.LayoutParams(400, 200));
        host.setContentView(root);
        // Idling lays out the root so the region has its 400 by 200 bounds before the layer is
        // built over it.
        shadowOf(Looper.getMainLooper()).idle();
        MarkerLayerFrameView layer = new MarkerLayerFrameView(host, root);
        Bitmap drawn = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(drawn));
        int white = 0;   // pixels of the white label at the region's bottom-left corner
        for (int x = 0; x < 100; x++) {
            for (int y = 150; y < 200; y++) {
                white += drawn.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        assertTrue(white > 0);
    }

    private static List<JsonObject> uploads(String kind) {
        List<JsonObject> uploads = new ArrayList<>();
        for (JsonObject upload : StandInServer.store.table("analytics")) {
            // Matching on the kind with slashes around it keeps a kind from matching another kind
            // whose name contains it.
            if (upload.get("path").getAsString().contains("/" + kind + "/")) {
                uploads.add(upload);
            }
        }
        return uploads;
    }

    /** The records the uploads of one kind carried. */
    private static List<JsonElement> contents(String kind) {
        List<JsonElement> contents = new ArrayList<>();
        for (JsonObject upload : uploads(kind)) {
            // Keeps only the body of each upload; the header is read through uploads.
            contents.add(upload.getAsJsonObject("body"));
        }
        return contents;
    }
}
