package com.melmerio.assessment.business.module.test.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.test.TestScreenCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FXTestUserTest extends TestScreenCase {

    @Test
    public void listsTheUsersRequestsAndADoneOneOpensItsReport() throws Exception {
        login();
        FXTestUserActivity activity = open("FXTestUser", null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.dd_refresh_content);
        idleUntil(() -> rowWith(list, "小象纸尿裤透气性测评") != null);
        assertNotNull(rowWith(list, "晨光儿童牙膏"));
        assertNotNull(rowWith(list, "金穗食用油众测"));
        // A request the user has no link to is left out, so the list is filtered by user rather
        // than showing every request.
        assertNull(rowWith(list, "桶装矿泉水"));

        tap(rowWith(list, "晨光儿童牙膏"));
        // A waiting request has no page, so the tap starts no activity.
        assertNull(nextStarted());
        tap(rowWith(list, "小象纸尿裤透气性测评"));
        Intent web = nextStarted();
        assertEquals("FXWebViewActivity", className(web));
        assertEquals("https://h5.app.example/report/305.html", web.getStringExtra("url"));
    }

    @Test
    public void loggedOutItAsksForLoginFirst() throws Exception {
        // The router is called directly instead of the harness's open, so its login check runs and
        // starts the login screen without creating this activity.
        PageRouter.getInstance().open(RuntimeEnvironment.getApplication(), "FXTestUser", null);
        assertTrue(className(nextStarted()).contains("Login"));
    }
}
