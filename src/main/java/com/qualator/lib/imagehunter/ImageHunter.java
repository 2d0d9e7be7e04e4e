/*
 * Static entry point that keeps one Configuration for the whole process. init must run once with a
 * non-null factory before any with call. Each with overload checks this, caches the screen metrics
 * from the given host, and asks the factory for a new IHunter bound to that context, activity or
 * fragment.
 */
package com.qualator.lib.imagehunter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.qualator.framework.annotation.Export;
import com.qualator.lib.imagehunter.interfaces.IHunter;
import com.qualator.lib.imagehunter.interfaces.IHunterFactory;

@Export
public class ImageHunter {

    /**
     * Shared by every caller. A non-null factory in it also serves as the initialized flag read by
     * isInitialized and the with overloads.
     */
    private final static Configuration CONFIGURATION = new Configuration();

    private ImageHunter() {
        //no instance
    }

    public static void init(IHunterFactory factory) {
        if (factory == null) {
            throw new IllegalArgumentException("factory can not null");
        }
        // A second init throws rather than replacing the factory that is already set.
        if (CONFIGURATION.getHunterFactory() != null) {
            throw new RuntimeException("ImageHunter has been initialized，can not be called repeatedly");
        }

        CONFIGURATION.setHunterFactory(factory);
    }

    public static boolean isInitialized() {
        return CONFIGURATION.getHunterFactory() != null;
    }

    public static Configuration configuration() {
        return CONFIGURATION;
    }


    public static IHunter with(Context context) {
        if (CONFIGURATION.getHunterFactory() == null) {
            throw new RuntimeException("ImageHunter Uninitialized, please call init() to initialize");
        }

        // Screen metrics must be cached before the hunter is built, because later query sizing in
        // Configuration depends on them.
        CONFIGURATION.initDisplayMetrics(context);

        return CONFIGURATION.getHunterFactory().create(context);
    }

    public static IHunter with(Activity activity) {
        if (CONFIGURATION.getHunterFactory() == null) {
            throw new RuntimeException("ImageHunter Uninitialized, please call init() to initialize");
        }

        CONFIGURATION.initDisplayMetrics(activity);

        return CONFIGURATION.getHunterFactory().create(activity);
    }

    public static IHunter with(FragmentActivity activity) {
        if (CONFIGURATION.getHunterFactory() == null) {
            throw new RuntimeException("ImageHunter Uninitialized, please call init() to initialize");
        }

        CONFIGURATION.initDisplayMetrics(activity);

        return CONFIGURATION.getHunterFactory().create(activity);
    }

    public static IHunter with(Fragment fragment) {
        if (CONFIGURATION.getHunterFactory() == null) {
            throw new RuntimeException("ImageHunter Uninitialized, please call init() to initialize");
        }

        // Metrics come from the fragment's host activity, while the fragment itself goes to the
        // factory. If getActivity returns null, initDisplayMetrics catches the resulting exception
        // and only logs it.
        CONFIGURATION.initDisplayMetrics(fragment.getActivity());

        return CONFIGURATION.getHunterFactory().create(fragment);
    }

    public static IHunter with(android.support.v4.app.Fragment fragment) {
        if (CONFIGURATION.getHunterFactory() == null) {
            throw new RuntimeException("ImageHunter Uninitialized, please call init() to initialize");
        }

        CONFIGURATION.initDisplayMetrics(fragment.getActivity());

        return CONFIGURATION.getHunterFactory().create(fragment);
    }
}
