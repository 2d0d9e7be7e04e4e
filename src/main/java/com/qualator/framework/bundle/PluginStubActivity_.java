/*
 * Declares an empty Activity subclass; its constructor only calls the platform Activity
 * constructor.
 */
package com.qualator.framework.bundle;

import android.app.Activity;

public class PluginStubActivity_ extends Activity{

    public PluginStubActivity_() {
        super();
    }

}
