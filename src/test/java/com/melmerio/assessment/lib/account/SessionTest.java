/*
 * Covers how a login lasts and ends: logout, syncing profile info, reading expire from a
 * login-info reply, and what follows when the server forgets a token. login("10001") from
 * AppTestCase sets up a logged-in user whose token the server knows. Clearing
 * StandInServer.store.tokens makes the server reject it, either on an explicit sync or on an API
 * call that the executor sends again after the user logs in once more.
 */
package com.melmerio.assessment.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.fenvolin.android.lib.kdaccount.R;
import com.fenvolin.android.lib.kdaccount.handler.LoginInfoHandler;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACLoginActivity;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.service.account.UserSession;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import server.StandInServer;

public class SessionTest extends AccountTestCase {

    private final UserSession session = ServiceLocator.getNetworkService();

    @Test
    public void logoutClearsTheSession() throws Exception {
        login("10001");
        boolean[] done = new boolean[1];
        session.logout(new LoginCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }
        });
        idleUntil(() -> done[0]);
        assertFalse(session.isLogin());
        // Logout also removes the token "tok-10001" from the server's table.
        assertFalse(StandInServer.store.tokens.containsKey("tok-10001"));
        // nor is it read back at the next start
        AccountStore.INSTANCE.setLoginInfo(null);
        // With memory cleared, isLogin stays false, so logout also erased the stored copy that
        // clearSession could read.
        session.clearSession();
        assertFalse(session.isLogin());
    }

    @Test
    public void getinfoFillsNameAndAvatar() throws Exception {
        login("10001");
        // Asks the server for account info; the reply is handled off the main thread.
        AccountManager.getOperations().syncAccount();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("KDAccount", Context.MODE_PRIVATE);
        // the reply's thread sets the name first and stores the filled info after it
        idleUntil(() -> "小林".equals(AccountManager.getLoginInfo().getWxNickName())
                && prefs.getString("sp_key_ac_login_infoStr", "").contains("acAccountInfo"));
        String stored = prefs.getString("sp_key_ac_login_infoStr", "");
        // The stored string is JSON, with the profile under acAccountInfo.info.
        JSONObject info = new JSONObject(stored).getJSONObject("acAccountInfo").getJSONObject("info");
        assertEquals("小林", info.getString("nickName"));
        assertEquals("https://upload.images.example/img/seed-u1.png?w=120&h=120", info.getString("headImgUrl"));
    }

    @Test
    public void aLoginInfoReplyTakesExpireAsSecondsLeft() throws Exception {
        new LoginInfoHandler().handle(new JSONObject("{\"token\": \"tok-10001\", \"expire\": 7200}"));
        long left = AccountStore.INSTANCE.getLoginInfo().getExpire();
        // 7200 seconds are given; the value read back must lie in (7100, 7200], leaving up to 100
        // seconds for the test to run.
        assertTrue(String.valueOf(left), left > 7100 && left <= 7200);
    }

    @Test
    public void aTokenFailureLogsOutAndOffersLogin() throws Exception {
        login("10001");
        PageRouter.getInstance().open(RuntimeEnvironment.getApplication(), "FXSetting");
        // The settings page is open so a foreground activity is there to show the dialog.
        next();
        StandInServer.store.tokens.clear();   // the server no longer knows the login
        ShadowDialog.reset();
        // The sync with a token the server no longer knows brings up a dialog; its positive button
        // logs out and opens the login landing.
        AccountManager.getOperations().syncAccount();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> !session.isLogin());
        assertTrue(next() instanceof ACLoginActivity);
    }

    @Test
    public void aCallAnswered420011OpensLoginAndIsResentAfterIt() throws Exception {
        login("10001");
        StandInServer.store.tokens.clear();   // the login expired on the server
        // Null means the call has not been answered yet.
        Boolean[] allowed = new Boolean[1];
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/group/check_create_condition"),
                new HashMap<String, String>(), new Callback.EmptyCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        allowed[0] = result.optJSONObject("result").optBoolean("check_status");
                    }
                });
        // Instead of failing the call, the executor opens the login landing.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ACLoginActivity landing = next();
        landing.findViewById(R.id.ac_login).performClick();
        Activity input = next();
        type(input, R.id.ac_phonenum_edit, "13800000001");
        type(input, R.id.ac_pwd_edit, "abc123");
        press(input, R.id.ac_submit);
        // After logging in again, the original request is sent once more with the new token, so
        // its callback finally runs.
        idleUntil(() -> allowed[0] != null);
        assertTrue(allowed[0]);
        // The token now held is one the server issued.
        assertTrue(StandInServer.store.tokens.containsKey(AccountManager.getLoginInfo().getToken()));
    }
}
