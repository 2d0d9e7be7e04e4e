package com.melmerio.assessment.business.debug;

import static com.melmerio.assessment.business.module.StartTest.next;
import static com.melmerio.assessment.business.module.StartTest.open;
import static com.melmerio.assessment.business.module.StartTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.R;
import com.melmerio.assessment.application.EnvironmentConfig;
import com.melmerio.assessment.business.module.cover.FXCoverActivity3;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import server.StandInServer;

public class DebugTest extends AppTestCase {

    @Test
    public void sixLogoTapsOpenTheDebugScreenWhereAnEnvironmentRowSwitchesTheApiHost() throws Exception {
        start();
        ActivityController<FXCoverActivity3> homeScreen = Robolectric.buildActivity(FXCoverActivity3.class, next()).setup();
        Activity home = homeScreen.get();
        View logo = home.findViewById(R.id.view_logo);
        // Five taps, each followed by idling, must start nothing; only the sixth opens the debug
        // screen.
        for (int i = 0; i < 5; i++) {
            logo.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        logo.performClick();
        // Home is paused as when another screen covers it, so the resume() below follows a valid
        // lifecycle.
        homeScreen.pause();
        Activity debug = open(next());
        assertEquals(FXTestActivity.class, debug.getClass());

        RecyclerView list = debug.findViewById(R.id.recycler);
        assertEquals("✓", rowValue(list, "测试环境"));
        row(list, "预上线环境").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pre_online", EnvironmentConfig.getEnv());
        assertEquals("✓", rowValue(list, "预上线环境"));
        assertEquals("", rowValue(list, "测试环境"));

        List<JsonObject> requests = StandInServer.store.table("requests");
        // Only requests from this index on count, so no badge request made before the switch can
        // satisfy the check.
        int before = requests.size();
        debug.finish();
        // Back on home, its resume asks the server for the message count again.
        homeScreen.resume();
        idleUntil(() -> badgeRequest(requests, before) != null);
        assertEquals("gwapp-pre.test.api.sample.example", badgeRequest(requests, before).get("host").getAsString());
    }

    /**
     * Returns the first request recorded from index from whose path ends with the badge path, or
     * null so that idleUntil keeps waiting.
     */
    private static JsonObject badgeRequest(List<JsonObject> requests, int from) {
        for (JsonObject r : requests.subList(from, requests.size())) {
            if (r.get("path").getAsString().endsWith("/fxx/forum/msg/badge_num")) {
                return r;
            }
        }
        return null;
    }

    /**
     * Searches only the laid-out children; when no row's key matches, the test fails with an
     * AssertionError naming the key.
     */
    private static View row(RecyclerView list, String key) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView k = row.findViewById(R.id.key);
            if (k != null && key.equals(k.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + key);
    }

    private static String rowValue(RecyclerView list, String key) {
        return ((TextView) row(list, key).findViewById(R.id.value)).getText().toString();
    }
}
