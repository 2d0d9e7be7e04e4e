package com.melmerio.assessment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.android.kdnetworkadapter.HttpManager;
import com.fenvolin.android.lib.kdaccount.handler.LoginInfoLogHandler;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.google.gson.JsonObject;
import com.melmerio.assessment.application.EnvironmentConfig;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.qualator.lib.imagehunter.ImageHunter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import butterknife.internal.DebouncingOnClickListener;
import server.StandInServer;

/**
 * Base of the app's tests: the stand-in server runs for each test class (inside the class's
 * Robolectric sandbox), its store is fresh for each test, and the app's env setting is "debug".
 * The JDK's TLS serves https (Conscrypt's fails the stand-in server's handshake). One-time inits
 * of the app's start are undone before each class and after each test, as each test starts the app.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() throws Exception {
        resetStatics();   // tests of other bases may have left them done
        StandInServer.start();
    }

    @After
    public void resetStartStatics() throws Exception {
        AccountStore.INSTANCE.clear();
        resetStatics();
    }

    private static void resetStatics() throws Exception {
        AccountStore.INSTANCE.setLoginInfo(null);
        undoOneTimeInits();
        clear("com.fenvolin.lib.push.KDPushManager", "mInstance", "mRegisteredPushChannels", "mPushConfiguration");
        clear("com.fenvolin.lib.push.PushMessageDeduplicator", "sInstance");
        clear("com.fenvolin.lib.push.PushUtils", "sHandler");
    }

    private static void clear(String className, String... fields) throws Exception {
        for (String name : fields) {
            Field f = Class.forName(className).getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /** ButterKnife's clicks also wait for a re-enable posted to a looper that a former test's end dropped. */
    @Before
    public void debugEnvironment() {
        StandInServer.store.reset();
        EnvironmentConfig.setEnv("debug");
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Seed user 10001 (小林) logged in, as a finished login leaves the account store. */
    public static void login() {
        ACLoginInfo info = new ACLoginInfo();
        info.setUserId("10001");
        info.setShopId("20001");
        info.setToken("tok-10001");
        info.setUss("tok-10001");
        info.setExpire(7200);
        info.setCookie("[{\"domain\":\".sample-co.example\",\"name\":\"wduss\",\"value\":\"tok-10001\",\"path\":\"/\"}]");
        AccountStore.INSTANCE.setLoginInfo(info);
    }

    /** Lets Application.onCreate run again in this sandbox. */
    public static void undoOneTimeInits() throws Exception {
        ImageHunter.configuration().setHunterFactory(null);
        Field initialized = HttpManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(HttpManager.getInstance(), false);
    }

    /**
     * Leaves the app logged in as the seed user (e.g. "10001"), stored as a finished /user/login stores the
     * server's reply; the server knows its token "tok-&lt;userId&gt;".
     */
    public static void login(String userId) throws Exception {
        JsonObject u = StandInServer.store.find("users", "user_id", userId);
        String token = "tok-" + userId;
        StandInServer.store.tokens.put(token, userId);
        u.addProperty("refresh_token", "ref-" + userId);
        JSONObject cookie = new JSONObject().put("domain", ".sample-co.example").put("name", "wduss").put("value", token).put("path", "/");
        new LoginInfoLogHandler().handle(new JSONObject().put("userId", userId).put("shopId", u.get("member_id").getAsString())
                .put("token", token).put("uss", token).put("refreshToken", "ref-" + userId).put("code", u.get("country_code").getAsString())
                .put("phone", u.get("phone").getAsString()).put("expire", 7200).put("cookie", new JSONArray().put(cookie)));
    }

    /**
     * Depth first, the first view under root (root included) that the test accepts, or null; with
     * shownOnly, a view that is not VISIBLE is passed over with all it holds.
     */
    public static View first(View root, boolean shownOnly, Predicate<View> test) {
        if (shownOnly && root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = first(((ViewGroup) root).getChildAt(i), shownOnly, test);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * Idles the main looper until the condition holds (answers from the server arrive on other
     * threads and are posted to the main looper); fails after thirty seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
