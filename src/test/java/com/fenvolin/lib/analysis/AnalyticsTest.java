package com.fenvolin.lib.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.EditText;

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
        AppKeyHolder.userId = null;
    }

    @Test
    public void aPageViewAndACustomEventReachTheAnalyticsEndpoint() throws Exception {
        ActivityController<FXSearchPreActivity> search = openSearch();
        ((EditText) search.get().findViewById(R.id.search_edit)).setText("面霜");
        search.get().findViewById(R.id.search_btn).performClick();
        search.pause();

        waitReported(() -> contents("uas_di_trans").toString().contains("\"type\":\"page\""));
        String sent = contents("uas_di_trans").toString();
        assertTrue(sent, sent.contains("\"activity\":\".business.module.search.FXSearchPreActivity\""));
        assertTrue(sent, sent.contains("\"eventId\":\"2101\""));
        assertTrue(sent, sent.contains("\"params\":{\"id\":\"search_btn\"}"));
        assertTrue(sent, sent.contains("\"keyword\":\"面霜\""));
    }

    @Test
    public void aCrashIsRecordedOfflineAndReportedWithTheUserIdOnTheNextRound() throws Exception {
        StandInServer.store.table("analyticsConf").get(0).addProperty("crashSwitch", 1);
        login();
        AccountManager.getOperations().syncAccount();
        idleUntil(() -> "10001".equals(AppKeyHolder.userId));
        openSearch();
        idleUntil(StatisticsConfigManager::isCrashSwitchOpen);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The JVM's default handler is shared with the app instances of earlier tests and other
        // sandboxes (and their Bugly); the crash goes to this app's reporter, as at its first start.
        Thread.UncaughtExceptionHandler jvmDefault = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(CrashReporter.getInstance());
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("测评详情页崩溃");
        });
        crashing.start();
        crashing.join();
        Thread.setDefaultUncaughtExceptionHandler(jvmDefault);
        idleUntil(() -> CrashReporter.getInstance().getLogCount() > 0);
        assertTrue(contents("uas_rt_crash").isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        waitReported(() -> contents("uas_rt_crash").toString().contains("测评详情页崩溃"));
        JsonObject upload = uploads("uas_rt_crash").get(0);
        assertEquals("10001", upload.getAsJsonObject("header").get("userid").getAsString());
        idleUntil(() -> CrashReporter.getInstance().getLogCount() == 0);
    }

    private ActivityController<FXSearchPreActivity> openSearch() {
        PageRouter.getInstance().open(app, "FXSearch", new Bundle());
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(FXSearchPreActivity.class, intent).setup();
    }

    /** Lets the reporters' 20 s rounds run, one a second, until the condition holds (30 s at most). */
    private void waitReported(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("not reported", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            Thread.sleep(1000);
        }
    }

    private static List<JsonObject> uploads(String kind) {
        List<JsonObject> uploads = new ArrayList<>();
        for (JsonObject upload : StandInServer.store.table("analytics")) {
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
            contents.add(upload.getAsJsonObject("body"));
        }
        return contents;
    }
}
