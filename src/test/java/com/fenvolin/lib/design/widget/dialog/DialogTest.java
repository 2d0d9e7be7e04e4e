/*
 * Drives the login screens under Robolectric to check how the design dialogs look and behave. The
 * forgot-password test types a phone number and submits it through `submit`, which waits for the
 * confirmation AlertDialog the server's answer brings, then presses each button in turn. The
 * second test builds a TextAlertDialog directly and records which button ids its listener
 * receives. `texts` and `collect` walk a dialog's view tree depth first and gather each non-empty
 * visible TextView text, so the layout order can be asserted as one list string.
 */
package com.fenvolin.lib.design.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melmerio.assessment.AppTestCase;
import com.fenvolin.android.lib.kdaccount.R;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACForgetPwdActivity;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACLoginInputActivity;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACSetPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The design dialogs as the login screens show them. */
public class DialogTest extends AppTestCase {

    @Test
    public void forgotPasswordConfirmsThePhoneInADialog() throws Exception {
        ACLoginInputActivity login = Robolectric.buildActivity(ACLoginInputActivity.class).setup().get();
        login.findViewById(R.id.ac_forget_pwd).performClick();
        // The intent the click started is handed to the built ACForgetPwdActivity, so any extras
        // the login screen adds reach it.
        Intent open = shadowOf(login).getNextStartedActivity();
        ACForgetPwdActivity forget = Robolectric.buildActivity(ACForgetPwdActivity.class, open).setup().get();
        ((EditText) forget.findViewById(R.id.ac_phonenum_edit)).setText("13800000001");
        AlertDialog dialog = submit(forget);
        // Title, message, then the negative and positive buttons as they sit in the view tree; the
        // number is shown with a "+86 " prefix.
        assertEquals("[确认手机号码, 我们将发送验证码到这个号码：\n+86 13800000001, 取消, 确定]", texts(dialog).toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling only dismisses the dialog; no next screen is started.
        assertNull(shadowOf(forget).getNextStartedActivity());

        // The cancelled dialog is now the latest one, so `submit` waits for a new dialog rather
        // than returning the old one.
        dialog = submit(forget);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        Intent setPwd = shadowOf(forget).getNextStartedActivity();
        assertEquals(ACSetPwdActivity.class.getName(), setPwd.getComponent().getClassName());
        // The extra carries the number exactly as typed, without the "+86 " the dialog shows.
        assertEquals("13800000001", setPwd.getStringExtra("phoneNum"));
    }

    @Test
    public void eachButtonReportsItselfAndOneSetNotToCloseKeepsTheDialogOpen() throws Exception {
        ACLoginInputActivity login = Robolectric.buildActivity(ACLoginInputActivity.class).setup().get();
        final List<Integer> pressed = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pressed.add(which);
            }
        };
        // The positive button gets a third argument of false, which the assertions below show
        // keeps the dialog open; the negative and neutral buttons use the two-argument form, which
        // closes it.
        TextAlertDialog dialog = new TextAlertDialog.Builder(login).setTitle("标题").setMessage("内容")
                .setPositiveButton("确定", listener, false).setNegativeButton("取消", listener)
                .setNeutralButton("稍后", listener).show();
        // The buttons lay out as neutral, negative, positive.
        assertEquals("[标题, 内容, 稍后, 取消, 确定]", texts(dialog).toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertFalse(dialog.isShowing());
        // -1 and -3 are BUTTON_POSITIVE and BUTTON_NEUTRAL, in press order; the negative button
        // was never pressed.
        assertEquals("[-1, -3]", pressed.toString());
    }

    /** Submits the phone and waits for the dialog the server's answer brings. */
    private AlertDialog submit(ACForgetPwdActivity forget) throws Exception {
        // The latest dialog is captured before the click, so an earlier dialog is never taken for
        // the answer's dialog.
        final android.app.Dialog before = ShadowDialog.getLatestDialog();
        forget.findViewById(R.id.ac_submit).performClick();
        // Other kinds of Dialog that may show meanwhile are skipped; only a new AlertDialog ends
        // the wait.
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The texts the dialog shows, top to bottom, left to right. */
    private static List<String> texts(android.app.Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is pruned together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out so they add no "" entries to the asserted list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
