/*
 * One overload for each host: plain context, framework and support activity, framework and support
 * fragment. Each implementation decides how its host relates to the IHunter it returns.
 */
package com.qualator.lib.imagehunter.interfaces;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.qualator.framework.annotation.Export;

/**
 * Makes a new IHunter for each ImageHunter.with call.
 */
@Export
public interface IHunterFactory {
    IHunter create(Context context);

    IHunter create(Activity activity);

    IHunter create(FragmentActivity activity);

    IHunter create(Fragment fragment);

    IHunter create(android.support.v4.app.Fragment fragment);
}
