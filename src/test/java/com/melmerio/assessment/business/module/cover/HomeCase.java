package com.melmerio.assessment.business.module.cover;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.base.router.PageRouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Opens the home screen as the app does and finds what its tabs show. */
public abstract class HomeCase extends AppTestCase {

    protected ActivityController<FXCoverActivity3> controller;
    protected FXCoverActivity3 home;

    protected FXCoverActivity3 openHome() {
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.getInstance().open(app, "FXHome");
        controller = Robolectric.buildActivity(FXCoverActivity3.class, shadowOf(app).getNextStartedActivity()).setup();
        home = controller.get();
        return home;
    }

    /** Lays the list out tall enough for every row to have its view. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 60000);
        return list;
    }

    /** The first shown view under root whose text (or description) is the text given, or null. */
    protected static View find(View root, String text) {
        return first(root, true, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())
                || text.equals(v.getContentDescription()));
    }

    protected View screen() {
        View root = home.getWindow().getDecorView();
        for (RecyclerView list : lists(root, new ArrayList<RecyclerView>())) {
            laidOut(list);
        }
        return root;
    }

    private static List<RecyclerView> lists(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView && v.isShown()) {
            out.add((RecyclerView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Waits for the text to show on the home screen and returns its view. */
    protected View await(final String text) throws Exception {
        idleUntil(() -> find(screen(), text) != null);
        return find(screen(), text);
    }

    /** Clicks the view (or the clickable row holding it) and returns the activity that it starts. */
    protected static Intent click(View view) {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the activities started before the click
        }
        View v = view;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", started);
        return started;
    }

    protected static String page(Intent intent) {
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }
}
