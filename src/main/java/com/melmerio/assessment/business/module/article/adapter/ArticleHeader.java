/*
 * Header view for an article's detail page that shows its title and an optional cover image. It
 * inflates fx_article_detail_header and finds the title and cover views in initData. The caller
 * sets the group id, article id and creating user through setters. Once setDetailUrl has been
 * called, tapping the title opens that URL in the FXWebView page together with the stored ids.
 * setTitle, setImageCover and setDetailUrl write to views found in initData, so they need it to
 * have run first.
 */
package com.melmerio.assessment.business.module.article.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.model.User;
import com.melmerio.assessment.util.ImageUtil;
import com.melmerio.assessment.util.JoinUtil;
import com.melmerio.assessment.view.BaseCustomView;

/**
 * 文章展示详情的头
 */
public class ArticleHeader extends BaseCustomView {
    private TextView titleView;
    private ImageView coverView;
    private String title;
    private String groupId;
    private String articleId;
    private User createUser;
    private String detailUrl;

    public ArticleHeader(Context context) {
        super(context);
    }

    public ArticleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleable() {
        // The view declares no custom attributes, so it returns an empty array and initAttributes
        // does nothing.
        return new int[0];
    }

    @Override
    protected void initAttributes(TypedArray typedArray) {
    }

    @Override
    protected int getLayout() {
        return R.layout.fx_article_detail_header;
    }

    @Override
    protected void initData(Context context, View view) {
        titleView = (TextView) view.findViewById(R.id.text_title);
        coverView = (ImageView) view.findViewById(R.id.image_cover);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setCreateUser(User user) {
        this.createUser = user;
    }

    public User getCreateUser() {
        return createUser;
    }

    /**
     * The click listener captures the url argument rather than reading detailUrl, and each call
     * replaces the previous listener, so the last URL set is the one opened.
     */
    public void setDetailUrl(final String url) {
        detailUrl = url;
        this.titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(url);
            }
        });
    }

    public void setImageCover(String imageCover) {
        // A null or empty cover hides the image view with GONE, so it takes up no space; otherwise
        // the thumbnail is loaded into it.
        if (!TextUtils.isEmpty(imageCover)) {
            coverView.setVisibility(View.VISIBLE);
            ImageUtil.loadThumbnail(getContext(), imageCover, coverView);
        } else {
            coverView.setVisibility(View.GONE);
        }
    }

    /**
     * The ids are read when the title is tapped, so values set after setDetailUrl are still used.
     * extra_analysis_id is the group id and article id combined by JoinUtil.join.
     */
    private void openDetail(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupId);
        bundle.putString("topic_id", articleId);
        bundle.putString("share_ifr", "group_topic");
        bundle.putString("url", url);
        bundle.putString("extra_analysis_id", JoinUtil.join(groupId, articleId));
        bundle.putBoolean("is_need_share", true);
        PageRouter.getInstance().open(getContext(), "FXWebView", bundle);
    }
}
