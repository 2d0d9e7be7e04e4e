/*
 * Drives the app's launch path: start() fires the launcher intent, runs 800 ms of main-looper time
 * for the splash, and builds the screen the splash started. With no stored image, that screen is
 * the ad page, and the ad page then goes on to home. Ad tests first run the splash-ad service
 * (runService, whose intent adService digs out) so an image and its settings land in
 * PreferenceUtil. They then start again to see the ad shown, skipped, timed out, capped by its
 * show limit, expired, or dropped when its image can't be fetched. Every check reads started
 * intents through next(), which consumes one per call, so calls must follow the order the screens
 * open.
 */
package com.melmerio.assessment.business.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.ad.FXAdActivity;
import com.melmerio.assessment.business.module.cover.FXCoverActivity3;
import com.melmerio.assessment.business.service.FXIntentService;
import com.melmerio.assessment.ui.activity.FXWebViewActivity;
import com.melmerio.assessment.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.StandInServer;

public class StartTest extends AppTestCase {

    @Test
    public void firstStartGoesFromSplashPastTheAdPageToHomeWhoseFeedAsksTheServer() throws Exception {
        Activity ad = start();
        assertEquals(FXAdActivity.class, ad.getClass());
        // The ad page starts the splash-ad service; adService discards other started services on
        // the way, so it finds this start only once.
        assertNotNull(adService());
        // No image is stored yet: the ad page goes straight on to home.
        Activity home = open(next());
        assertEquals(FXCoverActivity3.class, home.getClass());
        assertTrue(ad.isFinishing());
        for (int id : new int[]{R.id.tab0, R.id.tab1, R.id.tab3}) {
            assertTrue(home.findViewById(id).isShown());
        }
        // idleUntil keeps polling until the request table records the home feed's path.
        idleUntil(() -> requested("/1/fxx/home/main"));
    }

    @Test
    public void secondStartShowsTheDownloadedAdAndATapOpensItsLinkFromHome() throws Exception {
        // The first start fetches ad 2 into a file ending in splash_2. Its ad page had no image
        // yet and already went home; next() consumes that home intent.
        startAndFetch("splash_2");
        next();

        FXAdActivity ad = (FXAdActivity) start();
        // The image loads after the page opens, so the test waits for a drawable rather than
        // checking right away.
        idleUntil(() -> showsImage(ad));
        assertEquals("跳过 3 秒", ((TextView) ad.findViewById(R.id.btn_count_down)).getText().toString());
        // A tap on the image sends home with the ad's link under "ad_url"; home then opens the web
        // screen for it.
        ad.findViewById(R.id.iv_ad).performClick();
        Intent home = next();
        assertEquals(FXCoverActivity3.class.getName(), home.getComponent().getClassName());
        // The expected link is read from the server's row for ad 2, so the test follows the seeded
        // data.
        String link = StandInServer.store.find("splashAds", "id", "2").get("detail_url").getAsString();
        assertEquals(link, home.getStringExtra("ad_url"));
        open(home);
        Activity web = open(next());
        assertEquals(FXWebViewActivity.class, web.getClass());
        WebView page = find(web.getWindow().getDecorView(), WebView.class);
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void skipAndTimeoutGoHomeWithoutTheLink() throws Exception {
        startAndFetch("splash_2");
        next();

        // The countdown button doubles as skip; home then gets no "ad_url".
        start().findViewById(R.id.btn_count_down).performClick();
        Intent home = next();
        assertEquals(FXCoverActivity3.class.getName(), home.getComponent().getClassName());
        assertNull(home.getStringExtra("ad_url"));

        // start() has already run 800 ms, but the ad page's timer starts when it opens: 4900 ms
        // later it is still open, and at 5100 ms it has gone home.
        Activity ad = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(ad.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        home = next();
        assertEquals(FXCoverActivity3.class.getName(), home.getComponent().getClassName());
        assertNull(home.getStringExtra("ad_url"));
    }

    @Test
    public void anAdShowsAtMostItsLimitUntilTheServerHasANewOne() throws Exception {
        JsonObject first = StandInServer.store.find("splashAds", "id", "2");
        // limit_show 1 lets the ad appear once; the start after that must skip it.
        first.addProperty("limit_show", 1);
        startAndFetch("splash_2");
        next();
        FXAdActivity ad = (FXAdActivity) start();
        idleUntil(() -> showsImage(ad));
        ad.findViewById(R.id.btn_count_down).performClick();
        next();

        // The ad was shown once at the previous start, so this ad page finishes at once and
        // forwards to home.
        Activity again = start();
        assertTrue(again.isFinishing());
        assertEquals(FXCoverActivity3.class.getName(), next().getComponent().getClassName());

        // A copy with id 3 and another image counts as a new ad. runService uses the service start
        // queued by the ad page just opened, and the stored file name moves to splash_3.
        JsonObject second = first.deepCopy();
        second.addProperty("id", 3);
        second.addProperty("image_url", "https://upload.images.example/img/seed-splash3.png?w=720&h=1280");
        StandInServer.store.table("splashAds").add(second);
        runService();
        idleUntil(() -> PreferenceUtil.getString("start_image_file_name", "").endsWith("splash_3"));
        FXAdActivity next = (FXAdActivity) start();
        idleUntil(() -> showsImage(next));
    }

    @Test
    public void anAdWhoseTimeIsOverIsNotShown() throws Exception {
        startAndFetch("splash_2");
        next();
        // the stored window closes: its end is now past
        PreferenceUtil.putLong("start_image_end_time", System.currentTimeMillis() - 1);
        assertTrue(start().isFinishing());
        assertEquals(FXCoverActivity3.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void anAdWhoseImageCannotBeFetchedIsNotShown() throws Exception {
        // Ad 2's image now points at a path the server doesn't serve.
        StandInServer.store.find("splashAds", "id", "2").addProperty("image_url", "https://upload.images.example/img/gone.png");
        start();
        runService();
        idleUntil(() -> requested("/img/gone.png"));
        next();
        // Real time passes after the request so the fetch's outcome is in place before the next
        // start reads the stored state.
        Thread.sleep(300);
        assertTrue(start().isFinishing());
        assertEquals(FXCoverActivity3.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aSplashPausedBeforeItsTimeOpensTheNextPageOnce() {
        // The launcher intent builds the splash directly. Pausing and resuming at 400 ms, then
        // running 800 ms more, passes its wait while checking that the resume adds no second
        // start.
        ActivityController<FXSplashActivity> splash = Robolectric.buildActivity(FXSplashActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        next();
        // Exactly one screen was started: next() took it, and nothing is left.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launcher entry; the screen the splash opens after its 800 ms. */
    public static Activity start() {
        open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        // 800 ms of looper time is the splash's wait before it starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        return open(next());
    }

    public static Activity open(Intent intent) {
        try {
            // setup() runs create, start and resume, so the built screen can itself start
            // activities and services. A component class that isn't on the classpath becomes an
            // assertion failure.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Intent next() {
        // Each call takes one started intent off the application's list, so the same screen can't
        // be read twice.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** The splash-ad service's start among the services started so far (push channels start theirs too). */
    static Intent adService() {
        // Non-matching service intents are dropped, not kept, so a second call with no new start
        // returns null.
        for (Intent service; (service = shadowOf(app()).getNextStartedService()) != null; ) {
            if (service.getComponent().getClassName().equals(FXIntentService.class.getName())) {
                return service;
            }
        }
        return null;
    }

    /** A start whose ad page's service fetches the server's ad, until the ad's image is stored as the given file. */
    static Activity startAndFetch(String file) throws Exception {
        Activity ad = start();
        runService();
        // String.valueOf turns a null preference into "null", so endsWith can be checked before
        // anything is stored.
        idleUntil(() -> String.valueOf(PreferenceUtil.getString("start_image_file_name", null)).endsWith(file));
        return ad;
    }

    static boolean showsImage(FXAdActivity ad) {
        return ((ImageView) ad.findViewById(R.id.iv_ad)).getDrawable() != null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // first is given false here; the match is cast to the requested view type.
        return type.cast(first(view, false, type::isInstance));
    }

    /** Runs the started splash-ad service as the system would. */
    static void runService() {
        // create() then handleIntent() runs the service's work on the test thread with the intent
        // the ad page sent. It fails if adService finds no new start.
        Robolectric.buildIntentService(FXIntentService.class, adService()).create().handleIntent();
    }

    static boolean requested(String path) {
        // Linear scan of every request the server has logged; any request with the exact path
        // counts.
        for (JsonObject r : StandInServer.store.table("requests")) {
            if (r.get("path").getAsString().equals(path)) {
                return true;
            }
        }
        return false;
    }
}
