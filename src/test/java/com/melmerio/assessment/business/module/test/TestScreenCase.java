package com.melmerio.assessment.business.module.test;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.lib.share.ShareType;
import com.melmerio.assessment.lib.share.view.ShareItemView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Opening the test screens as the app does, and reading what they show. */
public abstract class TestScreenCase extends AppTestCase {

    /** Opens a page by its name through the router and builds the activity it starts. */
    public static <T extends Activity> T open(String page, Bundle extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.getInstance().open(app, page, extras);
        return started(nextStarted());
    }

    /** Builds the activity an intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T started(Intent intent) throws Exception {
        assertNotNull("no activity started", intent);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity started by any screen, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String className(Intent intent) {
        return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Lays the list out tall enough that every row has its view. */
    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 60000);
    }

    /** The view of the first row (in adapter order) that shows the text; null if none. */
    public static View rowWith(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && find(h.itemView, text) != null) {
                return h.itemView;
            }
        }
        return null;
    }

    /** The first text view under root whose text contains the text. */
    public static TextView find(View root, String text) {
        return (TextView) first(root, false, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    /** Rows of the list (laid out) that show the text. */
    public static int count(RecyclerView list, String text) {
        layout(list);
        int n = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            n += h != null && find(h.itemView, text) != null ? 1 : 0;
        }
        return n;
    }

    /**
     * The row of the list that shows the text once the list has settled: what its layouts posted
     * has run and its pending changes are laid out, as between frames on a device.
     */
    public static View settled(RecyclerView list, String text) {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            layout(list);
        }
        return rowWith(list, text);
    }

    /** Taps the view and lets the screen handle it (a tap's debounce ends on the main looper). */
    public static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks "copy link" in the share dialog on screen and returns what went to the clipboard. */
    public static String shareByCopy() {
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findShareItem(panel, ShareType.TYPE_COPY).performClick();
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static View findShareItem(View root, ShareType type) {
        return first(root, false, v -> v instanceof ShareItemView && ((ShareItemView) v).getShareType() == type);
    }

    public static Bundle extras(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return b;
    }
}
