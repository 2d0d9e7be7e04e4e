/*
 * Builds a vertical screen frame from the fx_comp_decor layout, holding its title bar and a
 * rootView container that receives the given content view and, when requested, a LoadStatusView on
 * top of it.
 */
package com.melmerio.assessment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melmerio.assessment.R;

/**
 * 抽取以TitleBar开头的公共View。
 * 同时界面支持支持空白布局
 */
public class DecorView extends LinearLayout {
    private LoadStatusView mLoadStatusView;
    private TitlebarView mTitleBarView;
    private ViewGroup mRootVG;
    private View mContentView;
    private boolean mIsNeedLoadStatusView;

    /**
     * @param contentView            contentView表示content需要添加的类
     * @param isNeedLoadStatusView 是否需要使用空白页面来展位中间。
     */
    public DecorView(Context context, View contentView, boolean isNeedLoadStatusView) {
        super(context);
        mIsNeedLoadStatusView = isNeedLoadStatusView;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.fx_comp_decor, this);
        mRootVG = (ViewGroup) findViewById(R.id.rootView);
        mTitleBarView = (TitlebarView) findViewById(R.id.titleBar);
        this.mContentView = contentView;
        // A null content view is allowed and leaves the container holding at most the status view.
        if (contentView != null) {
            mRootVG.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                    .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // Added after the content, so by default child order it is drawn over it and fills the
        // same area; without it getLoadStatusView returns null.
        if (isNeedLoadStatusView) {
            mLoadStatusView = new LoadStatusView(context);
            mRootVG.addView(mLoadStatusView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                    .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public LoadStatusView getLoadStatusView() {
        return mLoadStatusView;
    }

    public TitlebarView getTitleBarView() {
        return mTitleBarView;
    }

    /**
     * 获取内容
     */
    public View getContentView() {
        return mContentView;
    }

    public boolean isNeedLoadStatusView() {
        return mIsNeedLoadStatusView;
    }
}
