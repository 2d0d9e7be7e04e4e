/*
 * Tests the home screen FXCoverActivity3: tab switching, the login gate on the last tab, the
 * press-back-twice exit, and routing from push payloads and outside links to FXTestDetailActivity.
 * Pushes go through PushHelper2.openCoverActivity, whose started intent is read with
 * StartTest.next and then either opened or handed to a running home. The page that home starts
 * next is checked by class and by its id extra. push builds the payload and shown reads the active
 * tab fragment.
 */
package com.melmerio.assessment.business.module;

import static com.melmerio.assessment.business.module.StartTest.next;
import static com.melmerio.assessment.business.module.StartTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.fenvolin.android.lib.kdaccount.ui.activity.ACLoginActivity;
import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.cover.FXCategoryFragment;
import com.melmerio.assessment.business.module.cover.FXCoverActivity3;
import com.melmerio.assessment.business.module.cover.FXCoverFragment6;
import com.melmerio.assessment.business.module.cover.TabControllerFragment;
import com.melmerio.assessment.business.module.test.detail.FXTestDetailActivity;
import com.melmerio.assessment.push.PushHelper2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

public class HomeTest extends AppTestCase {

    /**
     * Tab 1 swaps in the category fragment and moves the selection; tab 3 needs a login, so it
     * starts ACLoginActivity and leaves the shown fragment as it was. A first back press only
     * shows a toast, and the second one finishes the screen.
     */
    @Test
    public void tabsSwitchTheMyTabAsksForLoginAndBackTwiceExits() throws Exception {
        FXCoverActivity3 home = (FXCoverActivity3) open(new Intent(RuntimeEnvironment.getApplication(), FXCoverActivity3.class));
        assertTrue(shown(home) instanceof FXCoverFragment6);
        click(home, R.id.tab1);
        assertTrue(shown(home) instanceof FXCategoryFragment);
        assertTrue(home.findViewById(R.id.tab1).isSelected());
        assertFalse(home.findViewById(R.id.tab0).isSelected());

        click(home, R.id.tab3);
        assertEquals(ACLoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(shown(home) instanceof FXCategoryFragment);

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次，退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aSecondBackAfterTwoSecondsOnlyWarnsAgain() throws Exception {
        FXCoverActivity3 home = (FXCoverActivity3) open(new Intent(RuntimeEnvironment.getApplication(), FXCoverActivity3.class));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Sleeps 2100 ms of real time between presses; the second press must then not finish the
        // screen.
        Thread.sleep(2100);
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
    }

    @Test
    public void aPushMessageOpeningHomeRoutesToThePageItNames() throws Exception {
        // The push opens home with the page name in extraIdentifier; opening that home must then
        // start the named page with id 268 taken from the param JSON.
        PushHelper2.openCoverActivity(RuntimeEnvironment.getApplication(), push("FXTestDetail", "{\"id\":\"268\"}"));
        Intent home = next();
        assertEquals("FXTestDetail", home.getStringExtra("extraIdentifier"));
        open(home);
        Intent page = next();
        assertEquals(FXTestDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("268", page.getStringExtra("id"));
    }

    @Test
    public void aPushMessageReachingTheOpenHomeScreenRoutesToo() throws Exception {
        Intent first = new Intent(RuntimeEnvironment.getApplication(), FXCoverActivity3.class);
        ActivityController<FXCoverActivity3> home = Robolectric.buildActivity(FXCoverActivity3.class, first).setup();
        PushHelper2.openCoverActivity(RuntimeEnvironment.getApplication(), push("FXTestDetail", "{\"id\":\"7\"}"));
        // newIntent hands the push intent to the home that is already running, and it must route
        // the same way as a fresh start.
        home.newIntent(next());
        Intent page = next();
        assertEquals(FXTestDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("7", page.getStringExtra("id"));
    }

    @Test
    public void aLinkFromOutsideOpensHomeWhichOpensTheTestItNames() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("melmerio://page/FXTestDetail?id=303")).addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest must resolve the browsable melmerio link to home; setting the resolved
        // component lets the intent be opened directly as that screen.
        ResolveInfo home = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(FXCoverActivity3.class.getName(), home == null ? null : home.activityInfo.name);
        open(link.setComponent(new ComponentName(home.activityInfo.packageName, home.activityInfo.name)));
        Intent page = next();
        assertEquals(FXTestDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("303", page.getStringExtra("id"));
    }

    /** A push payload as the vendor channels hand it on: push_data is a URL-encoded link with identifier and param. */
    private static String push(String identifier, String params) throws Exception {
        // param is URL-encoded twice and the whole link once more into push_data; {"id":"268"}
        // becomes %7B%22id%22%3A%22268%22%7D and then %257B%2522id%2522%253A%2522268%2522%257D.
        String data = "melmerio://push?identifier=" + identifier + "&param=" + URLEncoder.encode(URLEncoder.encode(params, "UTF-8"), "UTF-8");
        return "{\"PushId\":\"p1\",\"title\":\"t\",\"description\":\"d\",\"push_data\":\"" + URLEncoder.encode(data, "UTF-8") + "\"}";
    }

    /**
     * The active fragment comes from the controller of the TabControllerFragment held in
     * layout_content.
     */
    private static android.support.v4.app.Fragment shown(FXCoverActivity3 home) {
        return ((TabControllerFragment) home.getSupportFragmentManager().findFragmentById(R.id.layout_content)).getController().getActiveFragment();
    }

    /**
     * Idles the main looper after the click so posted tab and navigation work has run before the
     * test checks it.
     */
    static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
