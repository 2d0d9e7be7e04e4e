/*
 * Drives the account library's login screens end to end against the server's store. openLoginInput
 * starts from UserSession.login as the app does, then follows the landing's login button to the
 * phone and password page. submit types both fields and presses submit, which press refuses if the
 * button is disabled. The server's answer for each seeded phone picks the path: a direct login, an
 * SMS second step, an offer to register, a password to set, or an error toast. next() builds
 * whatever was started last, so each step must follow the screen that opens it.
 */
package com.melmerio.assessment.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.android.lib.kdaccount.R;
import com.fenvolin.android.lib.kdaccount.outward.ACConfig;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACCheckMsgCodeActivity;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACLoginActivity;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACLoginInputActivity;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACRegisterInputActivity;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACSelectZoneActitvity;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACSetPwdActivity;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.service.account.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

public class LoginTest extends AccountTestCase {

    /**
     * One session object per test instance; isLogin and getUserId are read from it after each
     * flow.
     */
    private final UserSession session = ServiceLocator.getNetworkService();

    /** The login landing, as UserSession.login opens it, then its "login" button: the phone + password page. */
    private ACLoginInputActivity openLoginInput(LoginCallback callback) throws Exception {
        // The callback may be null; tests that pass null watch the session state or the toasts
        // instead.
        session.login(RuntimeEnvironment.getApplication(), callback);
        ACLoginActivity landing = next();
        // next() reads the most recently started intent, so it is called right after each click
        // that opens a page.
        landing.findViewById(R.id.ac_login).performClick();
        return next();
    }

    private void submit(Activity input, String phone, String password) {
        type(input, R.id.ac_phonenum_edit, phone);
        type(input, R.id.ac_pwd_edit, password);
        press(input, R.id.ac_submit);
    }

    @Test
    public void passwordLoginIsStoredAndReadAfterRestart() throws Exception {
        // A one-element array lets the anonymous callback set a flag that the idleUntil lambda can
        // read.
        boolean[] success = new boolean[1];
        ACLoginInputActivity input = openLoginInput(new LoginCallback() {
            @Override
            public void onSuccess() {
                success[0] = true;
            }
        });
        submit(input, "13800000001", "abc123");
        // Login finishes asynchronously; idleUntil keeps running loopers until the callback fires.
        idleUntil(() -> success[0]);
        assertTrue(session.isLogin());
        assertTrue(input.isFinishing());

        // a new process: nothing in memory, the Application's start reads the stored login
        String token = session.getToken();
        // Clearing the in-memory login info and appContext and undoing one-time inits before
        // calling onCreate again leaves only what was persisted, as on a cold start.
        AccountStore.INSTANCE.setLoginInfo(null);
        ACConfig.appContext = null;
        undoOneTimeInits();
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(session.isLogin());
        // Phone 13800000001 is user 10001 in the seeded data, and both values come back from
        // storage.
        assertEquals("10001", session.getUserId());
        assertEquals("13800000001", session.getPhoneNum());
        // and, as the login expires within 8 hours, refreshes it
        idleUntil(() -> !token.equals(session.getToken()));
        assertTrue(session.isLogin());
        // The refreshed token must map to user 10001 in the server's token table, so it is one the
        // server issued.
        assertEquals("10001", StandInServer.store.tokens.get(session.getToken()));
    }

    @Test
    public void wrongPasswordShowsTheServersReason() throws Exception {
        ACLoginInputActivity input = openLoginInput(null);
        submit(input, "13800000001", "abc999");
        // The toast shows the server's message word for word; the test waits because the reply
        // comes asynchronously.
        idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(session.isLogin());
    }

    @Test
    public void secondStepCodeLogsIn() throws Exception {
        // For 13800000002, the server answers a correct password with a code step. That page
        // starts asynchronously, so the test peeks (which does not consume the intent) before
        // next().
        submit(openLoginInput(null), "13800000002", "abc123");
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ACCheckMsgCodeActivity codePage = next();
        // ac_getmsg asks for the SMS; smsCode waits for the countdown to show and then reads the
        // code from the server's store.
        codePage.findViewById(R.id.ac_getmsg).performClick();
        type(codePage, R.id.ac_msgcode_edit, smsCode(codePage, "13800000002"));
        press(codePage, R.id.ac_submit);
        idleUntil(session::isLogin);
        assertEquals("10002", session.getUserId());
    }

    @Test
    public void zonePickerReturnsACountryCode() throws Exception {
        ACLoginInputActivity input = openLoginInput(null);
        input.findViewById(R.id.ac_zonename_view).performClick();
        // The intent is peeked before next() consumes it, because receiveResult needs the original
        // request.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ACSelectZoneActitvity zones = next();
        ListView list = zones.findViewById(R.id.zoneListView);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is inflated through the adapter with no recycled view, and the row named
            // 中国香港 is clicked; rows without a zone_name view are skipped by the null check.
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.zone_name);
            if (name != null && "中国香港".equals(name.getText().toString())) {
                row.performClick();
            }
        }
        assertTrue(zones.isFinishing());
        // The zone page's result code and intent are handed back to the input page by hand.
        shadowOf(input).receiveResult(pick, shadowOf(zones).getResultCode(), shadowOf(zones).getResultIntent());
        assertEquals("852", ((TextView) input.findViewById(R.id.ac_zonecode_edit)).getText().toString());
        assertEquals("中国香港", ((TextView) input.findViewById(R.id.ac_zonename_text)).getText().toString());
    }

    @Test
    public void anUnregisteredPhoneIsOfferedRegistration() throws Exception {
        // 13900000001 is not registered; the positive button of the dialog that follows opens
        // registration with the phone carried over.
        submit(openLoginInput(null), "13900000001", "abc123");
        waitForDialog();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        ACRegisterInputActivity register = next();
        // The phone is shown in groups of 3, 4 and 4 digits separated by spaces.
        assertEquals("139 0000 0001", ((TextView) register.findViewById(R.id.ac_phonenum_edit)).getText().toString());
    }

    @Test
    public void anAccountWithoutPasswordSetsOneAndIsLoggedIn() throws Exception {
        // 13800000004 has no password. The positive answer opens the set-password page, which
        // sends the code as it opens, so smsCode waits for its countdown.
        submit(openLoginInput(null), "13800000004", "abc123");
        waitForDialog();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        ACSetPwdActivity setPwd = next();
        type(setPwd, R.id.ac_msgcode_edit, smsCode(setPwd, "13800000004"));
        type(setPwd, R.id.ac_pwd_edit, "wx1234");
        press(setPwd, R.id.ac_submit);
        idleUntil(session::isLogin);
        assertEquals("10004", session.getUserId());
    }

    @Test
    public void aShortOrWrongCodeIsRefused() throws Exception {
        submit(openLoginInput(null), "13800000002", "abc123");
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ACCheckMsgCodeActivity codePage = next();
        codePage.findViewById(R.id.ac_getmsg).performClick();
        String code = smsCode(codePage, "13800000002");
        // Five digits are refused on the device with the format-error toast before any request, so
        // the toast is checked at once.
        type(codePage, R.id.ac_msgcode_edit, "12345");
        press(codePage, R.id.ac_submit);
        assertEquals(codePage.getString(R.string.ac_msgcode_format_error), ShadowToast.getTextOfLatestToast());
        // Picks a six-digit code sure to differ from the real one, so the server refuses it with
        // its own toast.
        type(codePage, R.id.ac_msgcode_edit, code.equals("000000") ? "111111" : "000000");
        press(codePage, R.id.ac_submit);
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(session.isLogin());
    }
}
