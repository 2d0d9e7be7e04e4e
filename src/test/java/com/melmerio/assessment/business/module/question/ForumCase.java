package com.melmerio.assessment.business.module.question;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.cover.HomeCase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Opens the forum screens (questions, answers, group articles) as the app does and reads what they show. */
public abstract class ForumCase extends HomeCase {

    /** Opens the page through the router from outside any screen. */
    public static <T extends Activity> T open(Class<T> cls, String page, Bundle extras) {
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.getInstance().open(app, page, extras);
        return start(cls, shadowOf(app).getNextStartedActivity());
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen's views, its lists laid out tall. */
    public static View shown(Activity activity) {
        View root = activity.getWindow().getDecorView();
        layOut(root);
        return root;
    }

    private static void layOut(View v) {
        if (v instanceof RecyclerView && v.isShown()) {
            laidOut((RecyclerView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                layOut(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    public static View await(Activity activity, String text) throws Exception {
        idleUntil(() -> find(shown(activity), text) != null);
        return find(shown(activity), text);
    }

    /** The first shown text (not an input box) under root whose text holds the part given, or null. */
    public static TextView part(View root, String text) {
        return (TextView) first(root, true, v -> v instanceof TextView && !(v instanceof EditText)
                && ((TextView) v).getText().toString().contains(text));
    }

    public static TextView awaitPart(Activity activity, String text) throws Exception {
        idleUntil(() -> part(shown(activity), text) != null);
        return part(shown(activity), text);
    }

    /** The list row (child of a RecyclerView) holding the view. */
    public static View row(View view) {
        View v = view;
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Clicks the view, or the nearest parent that takes clicks. */
    public static void tap(View view) {
        View v = view;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the dialog shown last. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.positive));
    }

    public static JsonObject row(String table, String key, String value) {
        return StandInServer.store.find(table, key, value);
    }

    public static void add(String table, String json) {
        StandInServer.store.table(table).add(new JsonParser().parse(json).getAsJsonObject());
    }
}
