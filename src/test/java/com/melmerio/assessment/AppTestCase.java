package com.melmerio.assessment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melmerio.assessment.application.EnvironmentConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Base of the app's tests: the stand-in server runs for each test class (inside the class's
 * Robolectric sandbox), its store is fresh for each test, and the app's env setting is "debug".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() throws Exception {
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
