/*
 * ViewPager that can block user swipes and change how long a page change takes.
 * setPageChangeDuration uses reflection to replace ViewPager's private mScroller field with a
 * PageChangeScroller. If the field cannot be found or set, the exception is printed and the
 * existing scroller stays. setAllowUserScrollable gates both touch handlers, so programmatic page
 * changes still run while swipes are blocked.
 */
package com.lorbebex.library.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

/**
 * 支持拦截滑动的viewpager
 */
public class DdViewPager extends ViewPager {
    /**
     * 是否允许用户可以手动滑动ViewPager
     */
    private boolean userScrollEnabled = true;

    public DdViewPager(Context context) {
        super(context);
    }

    public DdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageChangeDuration(int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            PageChangeScroller scroller = new PageChangeScroller(getContext(), duration);
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置是否允许用户手动滑动ViewPager
     *
     * @param enable true:允许 false:不允许
     */
    public void setAllowUserScrollable(boolean enable) {
        this.userScrollEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (userScrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Returning false lets touches go on to the page's child views instead of starting a
            // drag.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (userScrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

}
