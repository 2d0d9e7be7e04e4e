/*
 * Header label for the pull-down refresh gesture of a pull-to-refresh layout. It changes its text
 * as the RefreshIndicator callbacks report pull progress, refreshing, loading and reset.
 */
package com.melmerio.assessment.base.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorbebex.library.widget.refresh.RefreshIndicator;

public class HeaderView extends TextView implements RefreshIndicator {

    private int pullState = -1;//0:未达到;1:达到

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPull(int scrollY, int pullDistance, int refreshDistance) {
        int state = 0;
        // State is 1 once pullDistance exceeds scrollY, for example pullDistance 150 with scrollY
        // 100; equal values stay at state 0.
        if (pullDistance > scrollY) {
            state = 1;
        }
        // Only a change of state rewrites the text, so the many onPull calls during one drag call
        // setText at most once per state change.
        if (pullState != state) {
            pullState = state;
            switch (pullState) {
                case 0:
                    this.setText("下拉刷新");
                    break;
                case 1:
                    this.setText("松开刷新");
                    break;
            }
        }
    }

    @Override
    public void onRefreshing() {
        this.setText("正在刷新");
    }

    @Override
    public void onLoading() {
        this.setText("正在刷新");
    }

    @Override
    public void onReset() {
        this.setText("");
    }

}
