/*
 * Keeps the route version in the private shared-preferences file named boostBus. The instance is
 * created once, under the class lock, from the first context passed in; later contexts are
 * ignored. One Editor is created up front and reused for every write.
 */
package com.qualator.boostbus;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private static Preferences sInstance;
    /**
     * 本地存储key
     */
    private final String PREFERENCE_ROUTE_VERSION = "route_version";
    private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;
    private Context mContext;


    public static synchronized Preferences getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Preferences(context);
        }
        return sInstance;
    }

    private Preferences(Context context) {
        mContext = context;
        initEditor();
    }

    private void initEditor() {
        if (mPref == null) {
            mPref = mContext.getSharedPreferences("boostBus",
                    Context.MODE_PRIVATE);
        }
        if (mEditor == null) {
            mEditor = mPref.edit();
        }
    }

    /**
     * 设置本地routeVersion
     *
     * @param version routeVersion
     */
    public void setRouteVersion(String version) {
        mEditor.putString(PREFERENCE_ROUTE_VERSION, version);
        // commit writes synchronously, so the new version is stored by the time setRouteVersion
        // returns.
        mEditor.commit();
    }

    /**
     * 获取routeVersion
     *
     * @return routeVersion
     */
    public String getRouteVersion() {
        // The empty-string default is what callers get when no version has been saved.
        return mPref.getString(PREFERENCE_ROUTE_VERSION, "");
    }
}
