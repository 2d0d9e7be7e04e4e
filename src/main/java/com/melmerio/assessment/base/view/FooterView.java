/*
 * Footer label for the load-more gesture of a pull-to-refresh layout. It follows the
 * RefreshIndicator callbacks and changes its text for the pull state, refreshing, loading and
 * reset.
 */
package com.melmerio.assessment.base.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorbebex.library.widget.refresh.RefreshIndicator;

public class FooterView extends TextView implements RefreshIndicator {
    private int loadState = -1;

    public FooterView(Context context) {
        super(context);
    }

    public FooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPull(int scrollY, int pullDistance, int refreshDistance) {
        int state = 0;
        // The negated pullDistance is compared with scrollY: pullDistance -120 with scrollY 100
        // gives 120 > 100, which is state 1, while pullDistance -80 stays at state 0.
        if (-pullDistance > scrollY) {
            state = 1;
        }

        // Text is set only when the state changes; loadState starts at -1, so the first onPull
        // always sets a text.
        if (this.loadState != state) {
            this.loadState = state;
            switch (this.loadState) {
                case 0:
                    this.setText("上拉加载");
                    break;
                case 1:
                    this.setText("松开加载");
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
        this.setText("正在加载");
    }

    @Override
    public void onReset() {
        this.setText("");
    }
}
