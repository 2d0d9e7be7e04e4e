/*
 * Registers a subscriber with one MAIN and one BACKGROUND handler on the default EventBus and
 * posts a String from the main thread. It checks which thread each handler ran on and that
 * unregistering stops delivery.
 */
package com.qualator.boostbus.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.qualator.boostbus.annotation.Subscribe;
import com.qualator.boostbus.annotation.ThreadMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    static class Subscriber {
        final CountDownLatch background = new CountDownLatch(1);
        String mainEvent;
        Thread mainThread;
        Thread backgroundThread;
        int calls;

        @Subscribe(threadMode = ThreadMode.MAIN)
        private void onMain(String event) {
            calls++;
            mainEvent = event;
            mainThread = Thread.currentThread();
        }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onBackground(CharSequence event) {
            backgroundThread = Thread.currentThread();
            background.countDown();
        }
    }

    @Test
    public void deliversOnTheAskedThreadUntilUnregistered() throws Exception {
        EventBus bus = EventBus.getDefault();
        Subscriber subscriber = new Subscriber();
        bus.register(subscriber);
        // An object with no @Subscribe methods is registered too, and the test needs this not to
        // throw.
        bus.register(new Object());

        bus.post("hello");

        // This is checked with no looper idling, so the MAIN handler must have run inside post on
        // this thread.
        assertEquals("hello", subscriber.mainEvent);
        assertSame(Looper.getMainLooper().getThread(), subscriber.mainThread);
        assertTrue(subscriber.background.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), subscriber.backgroundThread);

        bus.unregister(subscriber);
        bus.post("again");
        // calls stays 1, so after unregister the second post reached no MAIN handler.
        assertEquals(1, subscriber.calls);
    }
}
