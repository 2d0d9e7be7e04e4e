/*
 * Covers registration, forgotten and changed passwords, server password rules, the picture code
 * and the SMS countdown. openRegister starts from UserSession.login, takes the landing's register
 * button, types a phone and submits; the server's answer then shows a dialog or starts a
 * picture-code page. setPassword handles the step these flows share: it reads the code the server
 * keeps for the phone and submits it with a password. storedPassword reads the users table back,
 * so tests can check that the server kept AccountUtil.signValue of the typed password.
 */
package com.melmerio.assessment.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.android.lib.kdaccount.R;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACLoginActivity;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACLoginInputActivity;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACPictureVerifyCodeActivity;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACRegisterInputActivity;
import com.google.gson.JsonObject;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.service.account.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StandInServer;

public class RegisterAndPasswordTest extends AccountTestCase {

    private final UserSession session = ServiceLocator.getNetworkService();

    private ACRegisterInputActivity openRegister(String phone) throws Exception {
        // The overload without a callback; results are read from the session.
        session.login(RuntimeEnvironment.getApplication());
        ACLoginActivity landing = next();
        landing.findViewById(R.id.ac_register).performClick();
        ACRegisterInputActivity register = next();
        type(register, R.id.ac_phonenum_edit, phone);
        // press asserts the submit button is enabled, so the typed phone must be one the page
        // accepts.
        press(register, R.id.ac_submit);
        // The register page is returned so tests can hand results back to it.
        return register;
    }

    /** On the set-password page (which asks for the code as it opens): the code from the server and a password. */
    private void setPassword(String phone, String password) throws Exception {
        // The page sends the code itself as it opens, which is why smsCode can wait on its
        // countdown without a click.
        Activity setPwd = next();
        type(setPwd, R.id.ac_msgcode_edit, smsCode(setPwd, phone));
        type(setPwd, R.id.ac_pwd_edit, password);
        press(setPwd, R.id.ac_submit);
    }

    private static String storedPassword(String phone) {
        JsonObject u = StandInServer.store.find("users", "phone", phone);
        // Null when no user row has the phone, which the refusal tests rely on.
        return u == null ? null : u.get("password").getAsString();
    }

    @Test
    public void registerANewPhoneLogsIn() throws Exception {
        // 13900000009 is unknown, so the dialog offers registration and its positive button leads
        // to the set-password page.
        openRegister("13900000009");
        waitForDialog();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        setPassword("13900000009", "pass123");
        idleUntil(session::isLogin);
        // The server keeps the signed value, not the plain password, so the test signs the same
        // string to compare.
        assertEquals(AccountUtil.signValue("pass123"), storedPassword("13900000009"));
        // The session's user id must be the one the server gave the new row.
        assertEquals(StandInServer.store.find("users", "phone", "13900000009").get("user_id").getAsString(), session.getUserId());
    }

    @Test
    public void aRegisteredPhoneIsOfferedLogin() throws Exception {
        // 13800000001 is registered, so the dialog offers login, and the input page opens with the
        // phone filled in and formatted.
        openRegister("13800000001");
        waitForDialog();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        ACLoginInputActivity input = next();
        assertEquals("138 0000 0001", ((TextView) input.findViewById(R.id.ac_phonenum_edit)).getText().toString());
    }

    @Test
    public void forgotPasswordLogsInWithTheNewOne() throws Exception {
        session.login(RuntimeEnvironment.getApplication());
        ACLoginActivity landing = next();
        landing.findViewById(R.id.ac_login).performClick();
        // The forget button is on the phone and password page, which is built and clicked in one
        // step.
        next().findViewById(R.id.ac_forget_pwd).performClick();
        Activity forget = next();
        type(forget, R.id.ac_phonenum_edit, "13800000001");
        press(forget, R.id.ac_submit);
        waitForDialog();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        setPassword("13800000001", "new456x");
        idleUntil(session::isLogin);
        assertEquals("10001", session.getUserId());
        assertEquals(AccountUtil.signValue("new456x"), storedPassword("13800000001"));
    }

    @Test
    public void modifyPasswordFromSettings() throws Exception {
        login("10001");
        PageRouter.getInstance().open(RuntimeEnvironment.getApplication(), "FXSetting");
        Activity settings = next();
        // Rows may not be laid out yet; idleUntil retries clickRow until it finds the row and the
        // click runs.
        idleUntil(() -> clickRow(settings.getWindow().getDecorView(), "修改密码"));
        // The row opens a confirm page whose positive button finishes it and leads to the
        // set-password page.
        Activity confirm = next();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirm.isFinishing());
        setPassword("13800000001", "mod789y");
        // settings is told: it logs out and closes
        idleUntil(settings::isFinishing);
        assertEquals(AccountUtil.signValue("mod789y"), storedPassword("13800000001"));
        // After a change the user is logged out rather than kept logged in.
        assertFalse(session.isLogin());
    }

    /** Clicks the list row that shows the text; false if none is laid out yet. */
    private static boolean clickRow(View view, String text) {
        // Matches the exact text, then climbs to the direct child of the RecyclerView (the row
        // itself) and clicks it. The result is true only when a click listener ran.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (!(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        // Depth-first over the children, stopping at the first row that was clicked.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickRow(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void pictureCodeWhenTheServerAsksForOne() throws Exception {
        // For 13800000003 the server asks for a picture code; that page starts asynchronously, so
        // the test peeks before next().
        ACRegisterInputActivity register = openRegister("13800000003");
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ACPictureVerifyCodeActivity picture = next();
        // The answer is read from the server's captcha row, so the test waits until one exists.
        idleUntil(() -> !StandInServer.store.table("captchas").isEmpty());
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.gvc_msgcode_image);
        // The loaded image shows the dialog has received the captcha before the answer is typed.
        idleUntil(() -> image.getDrawable() != null);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gvc_msgcode_edit))
                .setText(StandInServer.store.table("captchas").get(0).get("answer").getAsString());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(picture).getResultCode());
        // The picture page's result is handed back to the register page by hand, which makes it
        // send the check again.
        shadowOf(register).receiveResult(asked, Activity.RESULT_OK, shadowOf(picture).getResultIntent());
        // the check is sent again with the answer: the phone is registered, so login is offered
        waitForDialog();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(next());
    }

    @Test
    public void thePasswordRuleIsTheServers() throws Exception {
        JsonObject conf = StandInServer.store.table("accountConf").get(0);
        // The rule is changed before openRegister so the pages read it. "pass123" has 7
        // characters, fails ^.{8,16}$, and the server's copy is shown.
        conf.addProperty("passwordRegex", "^.{8,16}$");
        conf.addProperty("passwordErrorCopy", "密码至少8位");
        openRegister("13900000009");
        waitForDialog();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        setPassword("13900000009", "pass123");
        assertEquals("密码至少8位", ShadowToast.getTextOfLatestToast());
        // The refused password leaves no user row behind.
        assertNull(StandInServer.store.find("users", "phone", "13900000009"));
    }

    @Test
    public void theBuiltInRuleRefusesAPasswordOfSymbolsOnly() throws Exception {
        JsonObject conf = StandInServer.store.table("accountConf").get(0);
        // With an empty server rule, the test expects the screen's own rule to refuse "__[]__"
        // with the server's error copy.
        conf.addProperty("passwordRegex", "");
        openRegister("13900000009");
        waitForDialog();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        setPassword("13900000009", "__[]__");
        assertEquals(conf.get("passwordErrorCopy").getAsString(), ShadowToast.getTextOfLatestToast());
        assertNull(StandInServer.store.find("users", "phone", "13900000009"));
    }

    @Test
    public void aSecondSendRestartsTheCountdown() throws Exception {
        openRegister("13900000009");
        waitForDialog();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Activity setPwd = next();
        // Waits for the first countdown, from the send the page makes as it opens.
        smsCode(setPwd, "13900000009");
        // get-code sends again while the page's own send is counting down
        ShadowDialog.reset();
        setPwd.findViewById(R.id.ac_getmsg).performClick();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // One second after the second send the text shows 59, which means the count restarted at
        // that send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(setPwd.getString(R.string.ac_recieve_sms_tips, 59),
                ((TextView) setPwd.findViewById(R.id.ac_countdown)).getText().toString());
    }

    @Test
    public void aWrongPictureCodeIsAskedAgain() throws Exception {
        ACRegisterInputActivity register = openRegister("13800000003");
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ACPictureVerifyCodeActivity picture = next();
        idleUntil(() -> !StandInServer.store.table("captchas").isEmpty());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gvc_msgcode_edit)).setText("wrong");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        shadowOf(register).receiveResult(asked, Activity.RESULT_OK, shadowOf(picture).getResultIntent());
        idleUntil(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(next() instanceof ACPictureVerifyCodeActivity);
    }
}
