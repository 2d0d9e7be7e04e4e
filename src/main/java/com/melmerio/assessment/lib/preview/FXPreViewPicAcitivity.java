/*
 * Full-screen image preview. It reads the URL list, the tapped URL and a preview type from its
 * intent, then hosts either a read-only preview fragment or the editing one with the same
 * arguments. It has no title bar and plays a fade-scale animation when it finishes.
 */
package com.melmerio.assessment.lib.preview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.base.FXBaseActivity;

import java.util.ArrayList;

/**
 * preview activity
 */
public class FXPreViewPicAcitivity extends FXBaseActivity {
    /**
     * preview with deleting
     */
    public static final int PREVIEW_TYPE_NEED_EDIT = 0x02;
    /**
     * only preview
     */
    public static final int PREVIEW_TYPE_JUST = 0x01;
    /**
     * preview type see<code>FXPreViewPicAcitivity.PREVIEW_TYPE_NEED_EDIT</code>,<code>FXPreViewPicAcitivity.PREVIEW_TYPE_JUST</code>
     */
    public static final String PREVIEW_TYPE = "priview_type";
    /**
     * string list for the preview urls
     */
    public static final String ALL_IMAGE_URLS = "urls";
    /**
     * click url
     */
    public static final String CUR_IMAGE_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_preview_pic);
        Intent intent = getIntent();
        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores the existing one, and adding it again would stack a second copy.
        if (intent != null && savedInstanceState == null) {
            ArrayList<String> urls = intent.getExtras().getStringArrayList(ALL_IMAGE_URLS);
            String currentUrl = intent.getExtras().getString(CUR_IMAGE_URL);
            // A missing type reads as 0, which matches neither constant and falls to the plain
            // preview with a debug log.
            int type = intent.getExtras().getInt(PREVIEW_TYPE);
            Fragment fragment;
            if (type == PREVIEW_TYPE_JUST) {
                fragment = new FXPreViewPicFragment();
            } else if (type == PREVIEW_TYPE_NEED_EDIT) {
                fragment = new FXPreViewPicEditFragment();
            } else {
                fragment = new FXPreViewPicFragment();
                logger.debug("preview type is wrong --- type =  " + type);
            }
            Bundle args = new Bundle();
            // Only the URL list and the current URL are forwarded; the type is consumed here.
            args.putStringArrayList(ALL_IMAGE_URLS, urls);
            args.putString(CUR_IMAGE_URL, currentUrl);
            fragment.setArguments(args);
            FragmentManager manager = this.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.content, fragment);
            transaction.commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The enter animation is 0 and the exit is the fade-scale, applied right after finishing.
        overridePendingTransition(0, R.anim.fade_scale_large_small);
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }


}
