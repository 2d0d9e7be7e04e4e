/*
 * Drives the account library's WeChat login under Robolectric. Each test starts the session's
 * login, clicks the WeChat button, lets WXEntryActivity hand over to the bind home page, and then
 * follows whichever page the test server's answer leads to. Pages are taken in the order they are
 * started, so each step must take the activity the previous click opened before acting on it. The
 * shared session is the app's network service seen as a UserSession, and the first test checks its
 * login state both after binding and after logging in again.
 */
package com.melmerio.assessment.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenvolin.android.lib.kdaccount.R;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACBindingNumActivity;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACLoginActivity;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACLoginInputActivity;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACWxBindHomeActivity;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.google.gson.JsonObject;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.service.account.UserSession;
import com.melmerio.assessment.wxapi.WXEntryActivity;
import com.melmerio.assessment.wxapi.WxLoginManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import server.StandInServer;

public class WxLoginTest extends AccountTestCase {

    /**
     * One service object serves login(), logout(), isLogin() and getUserId() for every step of a
     * test.
     */
    private final UserSession session = ServiceLocator.getNetworkService();

    /** The WeChat API the enum made at its first use holds that test's application: make it anew. */
    @Before
    public void weChatOfThisApplication() throws Exception {
        // The field is found by name through reflection, so renaming mApi in WxLoginManager breaks
        // every test here at setup.
        Field api = WxLoginManager.class.getDeclaredField("mApi");
        api.setAccessible(true);
        api.set(WxLoginManager.INSTANCE, WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "YOUR_WECHAT_APP_ID", true));
    }

    @Test
    public void weChatLoginBindsAPhoneWithACode() throws Exception {
        // Starting login opens the landing page, which next() then takes as the first started
        // page.
        session.login(RuntimeEnvironment.getApplication());
        ACLoginActivity landing = next();
        landing.findViewById(R.id.ac_wxlogin).performClick();
        // WeChat answers through the app's WXEntryActivity, with the auth code
        WXEntryActivity wx = next();
        // The entry activity only relays the answer, so it must already be finishing by the time
        // the bind home page is taken.
        assertTrue(wx.isFinishing());
        ACWxBindHomeActivity bindHome = next();
        // the server does not know this WeChat yet (420017): bind a phone to it
        idleUntil(bindHome::isFinishing);
        ACBindingNumActivity binding = next();
        // it shows the default zone, as the login page does
        assertEquals("86", ((TextView) binding.findViewById(R.id.ac_zonecode_edit)).getText().toString());
        assertEquals("中国", ((TextView) binding.findViewById(R.id.ac_zonename_text)).getText().toString());
        // The same number is used for typing, the SMS code lookup and the store search below,
        // since the user row is found by it.
        type(binding, R.id.ac_phonenum_edit, "13900000007");
        binding.findViewById(R.id.ac_getmsg).performClick();
        type(binding, R.id.ac_msgcode_edit, smsCode(binding, "13900000007"));
        press(binding, R.id.ac_submit);
        // Submitting completes asynchronously, so the session is read only once it reports logged
        // in.
        idleUntil(session::isLogin);
        JsonObject user = StandInServer.store.find("users", "phone", "13900000007");
        assertEquals(user.get("user_id").getAsString(), session.getUserId());
        // The stored user now carries the WeChat id, which is how the second login finds it
        // without a binding page.
        assertTrue(user.has("wx_openid"));

        // the same WeChat logs in at once next time (a user without a password is first asked to set one: 44020)
        user.addProperty("password", AccountUtil.signValue("pass123"));
        // Logout is waited on too, so the login below starts from a signed-out session.
        session.logout(RuntimeEnvironment.getApplication());
        idleUntil(() -> !session.isLogin());
        session.login(RuntimeEnvironment.getApplication());
        ((ACLoginActivity) next()).findViewById(R.id.ac_wxlogin).performClick();
        // The relaying WXEntryActivity is taken and dropped; only the bind home page matters on
        // this pass.
        next();
        ACWxBindHomeActivity again = next();
        idleUntil(again::isFinishing);
        // No binding page is taken here: once the bind home page closes, the session is already
        // logged in as the same user.
        assertTrue(session.isLogin());
        assertEquals(user.get("user_id").getAsString(), session.getUserId());
    }

    @Test
    public void aPhoneBoundToAnotherWeChatIsOfferedLogin() throws Exception {
        session.login(RuntimeEnvironment.getApplication());
        ACLoginActivity landing = next();
        landing.findViewById(R.id.ac_wxlogin).performClick();
        next();
        ACWxBindHomeActivity bindHome = next();
        idleUntil(bindHome::isFinishing);
        ACBindingNumActivity binding = next();
        type(binding, R.id.ac_phonenum_edit, "13800000001");
        binding.findViewById(R.id.ac_getmsg).performClick();
        // Asking for a code with a number the server holds for another WeChat shows a dialog; its
        // positive button accepts the offer to log in.
        waitForDialog();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        ACLoginInputActivity input = next();
        // The login input page receives the number and shows it grouped 3-4-4, so 13800000001
        // reads as 138 0000 0001.
        assertEquals("138 0000 0001", ((TextView) input.findViewById(R.id.ac_phonenum_edit)).getText().toString());
    }

    @Test
    public void theBackKeyOnTheBindingPageAsksFirst() throws Exception {
        session.login(RuntimeEnvironment.getApplication());
        ((ACLoginActivity) next()).findViewById(R.id.ac_wxlogin).performClick();
        next();
        ACWxBindHomeActivity bindHome = next();
        idleUntil(bindHome::isFinishing);
        ACBindingNumActivity binding = next();
        // Clears dialogs recorded by earlier pages, so getLatestDialog below can only be the one
        // the back key opens.
        ShadowDialog.reset();
        // Both the down and the up event are sent, as one full press of the back key.
        binding.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        binding.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // the page stays until the dialog's leave button is pressed
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(binding.isFinishing());
        // The negative button is the leave choice here; only after it does the page finish.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(binding.isFinishing());
    }
}
