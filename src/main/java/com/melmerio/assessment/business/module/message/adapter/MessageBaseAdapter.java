/*
 * Holds the context and fragment shared by the message list adapters and gives them one place to
 * open the pages a row can lead to. Article and trend details are opened through the fragment,
 * with a request code from FXMsgBaseFragment and the CLEAR_TOP flag. Web pages are opened from the
 * context with only a URL.
 */
package com.melmerio.assessment.business.module.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.base.adapter.LoadMoreQuickAdapter;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.module.message.FXMsgBaseFragment;

public abstract class MessageBaseAdapter<T> extends LoadMoreQuickAdapter<T, BaseViewHolder> {
	
	private Context context;
	private FXBaseFragment fragment;
	
	public MessageBaseAdapter(Context context,final FXBaseFragment mFragment,int layoutId) {
		super(layoutId);
		this.context = context;
		this.fragment = mFragment;
	}

	public FXBaseFragment getFragment() {
		return fragment;
	}
	
	public Context getContext(){
		return context;
	}
	
	/**
	 * Bundle keys use the extra_ prefix and include the list position. The trend variant below
	 * differs only in extra_trend_id, the page name and the request code.
	 */
	protected void openArticleDetail(FXBaseFragment fx, String groupId,
									 String articleId, String commentId, int position) {
		Bundle bd = new Bundle();
		bd.putInt("extra_position", position);
		bd.putString("extra_group_id", groupId);
		bd.putString("extra_article_id", articleId);
		bd.putString("extra_comment_id", commentId);
		PageRouter.getInstance().open(fx, "FXArticleDetail",
				bd, Intent.FLAG_ACTIVITY_CLEAR_TOP, FXMsgBaseFragment.REQUEST_ARTICLE_CODE);
	}
	
	protected void openTrendDetail(FXBaseFragment fx, String groupId,
			String trendId,String commentId, int position) {
		Bundle bd = new Bundle();
		bd.putInt("extra_position", position);
		bd.putString("extra_group_id", groupId);
		bd.putString("extra_trend_id", trendId);
		bd.putString("extra_comment_id", commentId);
		PageRouter.getInstance().open(fx, "FXTrendDetail",
				bd, Intent.FLAG_ACTIVITY_CLEAR_TOP, FXMsgBaseFragment.REQUEST_TREND_CODE);
	}
	
	/**
	 * Unlike the detail helpers, this one routes from the stored context and passes no flag or
	 * request code.
	 */
	protected void openWebView(String url){
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		PageRouter.getInstance().open(this.context, "FXWebView", bundle);
	}
	
}
