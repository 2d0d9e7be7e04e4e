/*
 * Implements IHunterFactory with five overloads, one per kind of host, each returning a new
 * GlideHunter built from that host, and nothing is cached between calls. Java picks the overload
 * by the argument's static type, so a FragmentActivity held in an Activity variable goes to
 * create(Activity).
 */
package com.qualator.lib.imagehunter.glidehunter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.qualator.lib.imagehunter.interfaces.IHunter;
import com.qualator.lib.imagehunter.interfaces.IHunterFactory;

/**
 * Makes a GlideHunter bound to the given context, activity or fragment.
 */
public class GlideHunterFactory implements IHunterFactory {

    @Override
    public IHunter create(Context context) {
        return new GlideHunter(context);
    }

    @Override
    public IHunter create(Activity activity) {
        return new GlideHunter(activity);
    }

    @Override
    public IHunter create(FragmentActivity activity) {
        return new GlideHunter(activity);
    }

    @Override
    public IHunter create(Fragment fragment) {
        return new GlideHunter(fragment);
    }

    @Override
    public IHunter create(android.support.v4.app.Fragment fragment) {
        return new GlideHunter(fragment);
    }
}
