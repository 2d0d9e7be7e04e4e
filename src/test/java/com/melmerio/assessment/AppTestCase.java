package com.melmerio.assessment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.outward.ACHelper;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.melmerio.assessment.application.EnvironmentConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Base of the app's tests: the stand-in server runs for each test class (inside the class's
 * Robolectric sandbox), its store is fresh for each test, and the app's env setting is "debug".
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)   // with Conscrypt first, the server's TLS (JDK) fails to start in the sandbox
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() throws Exception {
        resetOneTimeInits();   // tests of other classes may have run in this sandbox
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void debugEnvironment() {
        StandInServer.store.reset();
        EnvironmentConfig.setEnv("debug");
    }

    /**
     * Undoes the one-time inits of the application, so that the next test's application can make them again,
     * and drops the login kept in memory, which the next application would otherwise start with.
     */
    @After
    public void afterTest() throws Exception {
        resetOneTimeInits();
    }

    private static void resetOneTimeInits() throws Exception {
        AccountStore.INSTANCE.setLoginInfo(null);
        java.lang.reflect.Field f = com.fenvolin.android.kdnetworkadapter.HttpManager.class.getDeclaredField("initialized");
        f.setAccessible(true);
        f.set(com.fenvolin.android.kdnetworkadapter.HttpManager.getInstance(), false);
        f = com.qualator.lib.imagehunter.ImageHunter.class.getDeclaredField("CONFIGURATION");
        f.setAccessible(true);
        ((com.qualator.lib.imagehunter.Configuration) f.get(null)).setHunterFactory(null);
    }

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

    /**
     * Idles the main looper until the condition holds (answers from the server arrive on other
     * threads and are posted to the main looper); fails after ten seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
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
