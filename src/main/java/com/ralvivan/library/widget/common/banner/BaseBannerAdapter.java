/*
 * Holds the list that a VerticalBannerView reads directly; setData swaps it and, once a banner is
 * attached, makes that banner stop and show the first item again.
 */
package com.ralvivan.library.widget.common.banner;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes and binds the item views of a VerticalBannerView.
 */
public abstract class BaseBannerAdapter<T> {

    List<T> data = new ArrayList<>();
    VerticalBannerView banner;

    public void setData(List<T> data) {
        this.data = data;
        if (banner != null) {
            banner.reset();
        }
    }

    public abstract View onCreateView(VerticalBannerView banner);

    public abstract void onBindView(View view, T item);
}
