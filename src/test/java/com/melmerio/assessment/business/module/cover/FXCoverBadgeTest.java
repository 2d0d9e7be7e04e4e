/*
 * Checks that the dot on the home screen's third tab follows the user's unread messages. The test
 * reads the tab view's private dotVisible field by reflection, marks every message read in the
 * store, and pauses and resumes the activity.
 */
package com.melmerio.assessment.business.module.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.melmerio.assessment.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

public class FXCoverBadgeTest extends HomeCase {

    private boolean dotShown() {
        return ReflectionHelpers.getField(home.findViewById(R.id.tab3), "dotVisible");
    }

    @Test
    public void myTabShowsADotWhileTheUserHasUnreadMessages() throws Exception {
        login();
        // Counts the unread messages of user 10001 in the store, so the test fails early if the
        // seed data gives nothing to show.
        int unread = 0;
        for (JsonObject m : StandInServer.store.table("messages")) {
            unread += m.get("user_id").getAsString().equals("10001") && !m.get("read").getAsBoolean() ? 1 : 0;
        }
        assertTrue(unread > 0);
        openHome();
        idleUntil(this::dotShown);

        // all read: the next return to the home screen hides the dot
        for (JsonObject m : StandInServer.store.table("messages")) {
            m.addProperty("read", true);
        }
        // Pausing and resuming stands for returning to home, which rereads the unread state.
        controller.pause().resume();
        idleUntil(() -> !dotShown());
    }
}
