package com.melmerio.assessment.business.module.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import server.StandInServer;

/** Opens this area's screens through the router and reads what they show. */
public abstract class GroupCase extends AppTestCase {

    /** Opens the page by name as the app does and builds the activity it starts. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(String page, Bundle extras) {
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.getInstance().open(app, page, extras);
        return (T) started(shadowOf(app).getNextStartedActivity());
    }

    protected static Activity started(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first shown view under the activity's window whose text is the text given, or null. */
    protected static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** As it goes, each shown list is laid out tall enough for all its rows. */
    protected static View find(View root, String text) {
        return first(root, true, v -> {
            if (v instanceof RecyclerView) {
                v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
                v.layout(0, 0, 1080, 20000);
            }
            return v instanceof TextView && text.equals(((TextView) v).getText().toString());
        });
    }

    /** Waits until the screen shows the text and returns its view. */
    protected static View await(final Activity a, final String text) throws Exception {
        idleUntil(() -> find(a, text) != null);
        return find(a, text);
    }

    /** Confirms the dialog shown last. */
    protected static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
    }

    /** Clicks the view or the nearest clickable parent. */
    protected static void click(View view) {
        View v = view;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The rows of the store's table whose field has the value. */
    protected static JsonObject row(String table, String key, String value) {
        return StandInServer.store.find(table, key, value);
    }

    protected static boolean has(JsonElement array, String value) {
        for (JsonElement e : array.getAsJsonArray()) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** A real PNG file, as the picker hands over. */
    protected static String png(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getAbsolutePath();
    }

    protected static int count(List<JsonObject> rows, String key, String value) {
        int n = 0;
        for (JsonObject o : rows) {
            n += o.has(key) && value.equals(o.get(key).getAsString()) ? 1 : 0;
        }
        return n;
    }
}
