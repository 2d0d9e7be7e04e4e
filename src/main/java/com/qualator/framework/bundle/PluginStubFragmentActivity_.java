/*
 * Declares an empty support-library FragmentActivity subclass that adds no behavior of its own.
 */
package com.qualator.framework.bundle;

import android.support.v4.app.FragmentActivity;

public class PluginStubFragmentActivity_ extends FragmentActivity {
    public PluginStubFragmentActivity_() {
        super();
    }
}
