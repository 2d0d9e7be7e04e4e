/*
 * Logs in as user 10001, opens the my-tests screen and waits for the supported test's name. It
 * then switches to the second tab, taps a requested test, and checks that the started page gets
 * the test's id, 301.
 */
package com.melmerio.assessment.business.module.demand;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.melmerio.assessment.business.module.my.MyAreaTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My tests: the supported and requested tabs list the user's tests; a finished test opens its detail. */
public class FXMyDemandTestActivityTest extends MyAreaTestCase {

    @Test
    public void supportedAndRequestedTabsListTestsAndOpenThem() throws Exception {
        login("10001");
        Activity tests = Robolectric.buildActivity(FXMyDemandTestActivity.class).setup().get();
        // The expected name is read from the store's test 302, so the check follows the seed data.
        String supported = server.StandInServer.store.find("tests", "survey_id", "302").get("name").getAsString();
        waitFor(tests, supported);
        // Index 1 selects the requested tab.
        page(tests, 1);
        waitFor(tests, "婴儿奶粉安全测评");
        click(tests, "婴儿奶粉安全测评");
        assertEquals("301", started(tests).getStringExtra("id"));
    }
}
