/*
 * Keeps a flat list of subscriptions, one for each handler method of each registered object.
 * Handlers are found through a supplied index or by scanning @Subscribe methods up the class
 * chain. post walks that list and hands the event to each subscription whose parameter type
 * accepts it, on the thread its mode names. postSticky also stores the event under its exact
 * class, and register replays stored events to sticky handlers. unregister marks subscriptions
 * inactive, so calls already queued on other threads are skipped.
 */
package com.qualator.boostbus.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qualator.boostbus.annotation.Subscribe;
import com.qualator.boostbus.annotation.ThreadMode;
import com.qualator.boostbus.eventbus.meta.SubscriberInfo;
import com.qualator.boostbus.eventbus.meta.SubscriberInfoIndex;
import com.qualator.boostbus.eventbus.meta.SubscriberMethodInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Delivers posted events to the methods marked with {@link Subscribe} (or named by an index) whose
 * parameter type is the event's class or one of its supertypes.
 */
public class EventBus {
    private static final String TAG = "EventBus";
    /**
     * Written only under the EventBus class lock, here or in the builder's installDefaultEventBus.
     * It is volatile so that the unlocked first check in getDefault sees a fully built bus.
     */
    static volatile EventBus defaultInstance;

    // BACKGROUND events run one after another on a single thread, ASYNC ones each on a pool thread
    private static final ExecutorService backgroundExecutor = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private static final ExecutorService asyncExecutor = Executors.newCachedThreadPool();

    /**
     * Copied from the builder when the bus is built, so indexes added to the builder later never
     * reach this bus. The indexes are asked in list order.
     */
    private final List<SubscriberInfoIndex> indexes;
    /**
     * Copy-on-write, so post and isRegistered can iterate without the lock while register and
     * unregister change the list. Each loop sees a snapshot.
     */
    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<Subscription>();
    /**
     * Keyed by the event's exact class, so a new sticky event of one class replaces the old one,
     * while events of a subclass and its superclass are kept side by side.
     */
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<Class<?>, Object>();

    /**
     * Double-checked: only the first callers take the lock. A bus made here has no indexes, so
     * every subscriber is scanned by reflection.
     */
    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus(new EventBusBuilder());
                }
            }
        }
        return defaultInstance;
    }

    public static EventBusBuilder builder() {
        return new EventBusBuilder();
    }

    EventBus(EventBusBuilder builder) {
        indexes = new ArrayList<SubscriberInfoIndex>(builder.indexes);
    }

    /**
     * A subscriber already registered is left as it is; one without handler methods gets none.
     */
    public synchronized void register(Object subscriber) {
        // The check is by identity, so objects that are equal but distinct register separately.
        if (isRegistered(subscriber)) {
            return;
        }
        // Taken once, because replayed sticky events are delivered as if they were posted from the
        // current thread.
        boolean mainThread = isMainThread();
        for (Subscription subscription : findSubscriptions(subscriber)) {
            subscriptions.add(subscription);
            // A stored event is replayed when its class is the handler's parameter type or a
            // subtype of it, right after that subscription joins the list. Handlers found through
            // an index are always non-sticky, so they get no replay.
            if (subscription.sticky) {
                for (Object event : stickyEvents.values()) {
                    if (subscription.eventType.isInstance(event)) {
                        deliver(subscription, event, mainThread);
                    }
                }
            }
        }
    }

    /**
     * Removing while looping over the copy-on-write list is allowed, since the loop walks a
     * snapshot. active is cleared first, so a delivery already queued for this subscription is
     * dropped in invoke.
     */
    public synchronized void unregister(Object subscriber) {
        for (Subscription subscription : subscriptions) {
            if (subscription.subscriber == subscriber) {
                subscription.active = false;
                subscriptions.remove(subscription);
            }
        }
    }

    public boolean isRegistered(Object subscriber) {
        for (Subscription subscription : subscriptions) {
            if (subscription.subscriber == subscriber) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs without the lock over a snapshot, so a subscriber that registers during the post is not
     * reached. Matching uses isInstance, so a handler taking Object gets every event, and a null
     * event matches no handler.
     */
    public void post(Object event) {
        boolean mainThread = isMainThread();
        for (Subscription subscription : subscriptions) {
            if (subscription.eventType.isInstance(event)) {
                deliver(subscription, event, mainThread);
            }
        }
    }

    /**
     * Keeps the event as the last one of its class, handed to sticky subscribers when they register.
     */
    public void postSticky(Object event) {
        stickyEvents.put(event.getClass(), event);
        post(event);
    }

    private List<Subscription> findSubscriptions(Object subscriber) {
        List<Subscription> found = new ArrayList<Subscription>();
        Set<String> seen = new HashSet<String>();
        // Walks up from the subscriber's own class and stops at the first class whose name starts
        // with java., javax. or android., so platform superclasses are never scanned.
        for (Class<?> clazz = subscriber.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            String name = clazz.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                break;
            }
            SubscriberInfo info = null;
            // The first index that returns info for this class wins, and later indexes are not
            // asked.
            for (int i = 0; i < indexes.size() && info == null; i++) {
                info = indexes.get(i).getSubscriberInfo(clazz);
            }
            if (info != null) {
                for (SubscriberMethodInfo methodInfo : info.getSubscriberMethods()) {
                    try {
                        // Looks the method up by name and parameter type on this exact class. A
                        // method that the index lists but the class lacks is an error rather than
                        // a skip.
                        Method method = clazz.getDeclaredMethod(methodInfo.methodName, methodInfo.eventType);
                        add(found, seen, subscriber, method, methodInfo.threadMode, false);
                    } catch (NoSuchMethodException e) {
                        throw new IllegalStateException("no subscriber method " + methodInfo.methodName + " in " + name, e);
                    }
                }
                // An index can end the walk here. When no index knows a class, the scan always
                // goes on to its superclass.
                if (!info.shouldCheckSuperclass()) {
                    break;
                }
            } else {
                for (Method method : clazz.getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    // Annotated methods with any other parameter count are passed over without an
                    // error.
                    if (subscribe != null && method.getParameterTypes().length == 1) {
                        add(found, seen, subscriber, method, subscribe.threadMode(), subscribe.sticky());
                    }
                }
            }
        }
        return found;
    }

    // A method overridden in a subclass is taken once, from the subclass
    private void add(List<Subscription> found, Set<String> seen, Object subscriber, Method method, ThreadMode threadMode, boolean sticky) {
        // The key is the method name plus the parameter type name, for example
        // onEvent>java.lang.String. Because the walk starts at the subclass, the override claims
        // the key first and the superclass copy is skipped.
        if (seen.add(method.getName() + ">" + method.getParameterTypes()[0].getName())) {
            // Allows private handler methods to be invoked.
            method.setAccessible(true);
            found.add(new Subscription(subscriber, method, threadMode, sticky));
        }
    }

    private void deliver(final Subscription subscription, final Object event, boolean mainThread) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                invoke(subscription, event);
            }
        };
        // MAIN runs inline when the caller is already on the main thread; otherwise it is posted
        // to the main looper. BACKGROUND runs inline off the main thread; otherwise it queues on
        // the single background thread. ASYNC always goes to the pool, and POSTING runs inline on
        // the caller's thread.
        switch (subscription.threadMode) {
            case MAIN:
                if (mainThread) {
                    task.run();
                } else {
                    new Handler(Looper.getMainLooper()).post(task);
                }
                break;
            case BACKGROUND:
                if (mainThread) {
                    backgroundExecutor.execute(task);
                } else {
                    task.run();
                }
                break;
            case ASYNC:
                asyncExecutor.execute(task);
                break;
            default:
                task.run();
        }
    }

    private void invoke(Subscription subscription, Object event) {
        // an event queued for another thread is dropped if the subscriber unregistered meanwhile
        if (!subscription.active) {
            return;
        }
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            // An exception thrown inside the handler is logged with its own cause and not
            // rethrown, so the remaining subscriptions still receive the event.
            Log.e(TAG, "Could not dispatch event " + event.getClass() + " to " + subscription.method, e.getCause());
        } catch (IllegalAccessException e) {
            // add has already called setAccessible, so an access failure here is treated as an
            // illegal state.
            throw new IllegalStateException(e);
        }
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final Class<?> eventType;
        final ThreadMode threadMode;
        final boolean sticky;
        /**
         * Cleared by unregister on the calling thread and read in invoke on whichever thread
         * delivers. volatile makes that change visible across threads.
         */
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, ThreadMode threadMode, boolean sticky) {
            this.subscriber = subscriber;
            this.method = method;
            // Taken from the method's single parameter, which add and findSubscriptions have
            // already checked.
            this.eventType = method.getParameterTypes()[0];
            this.threadMode = threadMode;
            this.sticky = sticky;
        }
    }
}
