package com.melmerio.assessment.business.module.my;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.outward.ACHelper;
import com.melmerio.assessment.AppTestCase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The "my" area's tests: a logged-in seed user, the texts a screen shows, clicks by text, and the next screen. */
public abstract class MyAreaTestCase extends AppTestCase {

    /** Leaves the account store as a finished log-in does, for a seed user (token "tok-" + id). */
    public static void login(String userId) {
        StandInServer.store.tokens.put("tok-" + userId, userId);
        ACLoginInfo info = new ACLoginInfo();
        info.setUserId(userId);
        info.setShopId(StandInServer.store.find("users", "user_id", userId).get("member_id").getAsString());
        info.setToken("tok-" + userId);
        info.setUss("tok-" + userId);
        info.setCookie("[]");
        ACHelper.saveLoginInfo(info);
    }

    /** The home screen on its "my" tab, for the logged-in user, once the profile shows. */
    public static org.robolectric.android.controller.ActivityController<com.melmerio.assessment.business.module.cover.FXCoverActivity3> myTab(String name) throws Exception {
        org.robolectric.android.controller.ActivityController<com.melmerio.assessment.business.module.cover.FXCoverActivity3> home =
                Robolectric.buildActivity(com.melmerio.assessment.business.module.cover.FXCoverActivity3.class).setup();
        idle();
        home.get().findViewById(com.melmerio.assessment.R.id.tab3).performClick();
        waitFor(home.get(), name);
        return home;
    }

    /** The texts of the shown TextViews under the view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Clicks the first clickable view that holds (or is) a shown TextView with the text. */
    public static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** The first shown TextView whose text holds the text, or null. */
    public static View find(View view, String text) {
        return first(view, true, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    public static <T extends View> T first(View view, Class<T> type) {
        return type.cast(first(view, false, type::isInstance));
    }

    /** A PNG of w x h pixels in the cache folder. */
    public static java.io.File png(String name, int w, int h) throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, name.hashCode() & 0xffffff);
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        javax.imageio.ImageIO.write(img, "png", file);
        return file;
    }

    /** Shows page i of the screen's first ViewPager. */
    public static void page(Activity activity, int i) {
        first(activity.getWindow().getDecorView(), ViewPager.class).setCurrentItem(i);
        idle();
    }

    /** The intent the activity (or, with null, the application) started last. */
    public static Intent started(Activity from) {
        Intent intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** Builds and shows the activity of the intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits until the screen shows the text. */
    public static void waitFor(final Activity activity, final String text) throws Exception {
        idleUntil(() -> texts(activity).contains(text));
    }

    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
