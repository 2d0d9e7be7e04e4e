package com.melmerio.assessment.lib.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.android.lib.kdaccount.R;
import com.fenvolin.lib.design.widget.dialog.AlertDialog;
import com.melmerio.assessment.AppTestCase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Steps of the account screens: follow the next page, type, answer a dialog, read a sent code. */
abstract class AccountTestCase extends AppTestCase {

    /** Builds the activity started last (by any screen) and returns it set up. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no page opened", intent);
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /** Clicks the view, which must be enabled (a click on a disabled view would reach its listener here). */
    static void press(Activity page, int id) {
        assertTrue("disabled", page.findViewById(id).isEnabled());
        page.findViewById(id).performClick();
    }

    /** Waits for the next dialog. */
    static void waitForDialog() throws Exception {
        ShadowDialog.reset();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the dialog shown last. */
    static void answerDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
    }

    /**
     * Waits until the page shows the code was sent (its countdown runs), then reads the SMS code the server keeps
     * for the phone (never sent to the app).
     */
    static String smsCode(Activity page, String phone) throws Exception {
        idleUntil(() -> page.findViewById(R.id.ac_countdown).getVisibility() == View.VISIBLE);
        return StandInServer.store.smsCodes.get(phone);
    }
}
