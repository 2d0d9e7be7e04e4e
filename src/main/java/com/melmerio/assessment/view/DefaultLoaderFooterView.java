/*
 * Paging-list footer that maps each LoaderFooter state callback to a visibility mix of its own
 * view, a progress indicator and a tip text, inflated from fx_footer_view_default. It starts
 * hidden, and each state callback makes the footer visible again before choosing which child to
 * show.
 */
package com.melmerio.assessment.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.lib.load.LoaderFooter;
import com.melmerio.assessment.lib.load.PageLoader;

/**
 * 默认实现了Footer的显示
 */
public class DefaultLoaderFooterView extends RelativeLayout implements LoaderFooter {
    protected Context mContext;
    protected View progress;
    protected TextView tv_tips;
    protected PageLoader mPageLoader;

    public DefaultLoaderFooterView(Context context) {
        this(context, null);
    }

    public DefaultLoaderFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        inflate(mContext, R.layout.fx_footer_view_default, this);
        setBackgroundColor(Color.parseColor("#F7F7F7"));
        progress = findViewById(R.id.progress);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        hideFooterTip();
    }

    @Override
    public void setPageLoader(PageLoader mLoader) {
        this.mPageLoader = mLoader;
        mPageLoader.getLoadState();
    }

    @Override
    public void onLoadingIdle() {
        setVisibility(VISIBLE);
        tv_tips.setVisibility(GONE);
        progress.setVisibility(GONE);
    }

    @Override
    public void onLoading() {
        setVisibility(VISIBLE);
        tv_tips.setVisibility(GONE);
        progress.setVisibility(VISIBLE);
    }

    @Override
    public void onLoadingEnd() {
        setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        tv_tips.setVisibility(VISIBLE);
        tv_tips.setText("没有更多内容");
    }

    @Override
    public void onLoadingFail() {
        setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        tv_tips.setVisibility(VISIBLE);
        tv_tips.setText("加载失败，点击重新加载");
    }

    @Override
    public void hideFooterTip() {
        setVisibility(GONE);
        tv_tips.setVisibility(GONE);
    }
}
