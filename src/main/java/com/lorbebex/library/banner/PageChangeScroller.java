/*
 * Scroller that ignores the duration each caller passes to startScroll and always uses the one
 * given to its constructor, so every page change takes the same time.
 */
package com.lorbebex.library.banner;

import android.content.Context;
import android.widget.Scroller;

/**
 * 使用固定时长翻页的Scroller
 */
public class PageChangeScroller extends Scroller {
    private int duration = 1000;

    public PageChangeScroller(Context context, int duration) {
        super(context);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

}
