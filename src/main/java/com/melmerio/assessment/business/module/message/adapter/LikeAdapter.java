/*
 * Binds one like notification into the fx_message_item_like row with avatar, nickname, time,
 * optional cover and summary text, and routes taps by message type. A false jump flag hides the
 * cover, shows the fixed deletion notice and makes a tap only toast the reason. Liked articles
 * open in a shareable web view built here. Liked comments open the article detail page, and trends
 * and UGC use the base adapter's helpers.
 */
package com.melmerio.assessment.business.module.message.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.module.message.model.LikeMessageModel;
import com.melmerio.assessment.business.module.message.widget.FixSizeTextView;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ImageUtil;
import com.melmerio.assessment.util.JoinUtil;
import com.melmerio.assessment.util.ToastUtil;

public class LikeAdapter extends MessageBaseAdapter<LikeMessageModel.Response.Message> {

	@Override
	protected void convert(BaseViewHolder holder,
			LikeMessageModel.Response.Message item) {
		
		bindLikeItem(holder, item);
	}
	
	public LikeAdapter(Context context,FXBaseFragment mFragment) {
		super(context, mFragment, R.layout.fx_message_item_like);
	}

	protected void bindLikeItem(final BaseViewHolder holder,
			final LikeMessageModel.Response.Message message){
		ImageView imageViewAvatar = (ImageView)holder.getView(R.id.image_avatar);
		ImageView imageViewCover = (ImageView)holder.getView(R.id.image_cover);
		TextView nickName = (TextView)holder.getView(R.id.text_name);
		TextView timeText = (TextView)holder.getView(R.id.text_update_time);
		FixSizeTextView titleText = (FixSizeTextView)holder.getView(R.id.text_summary);
		// Removes any line limit on the summary, because the holder may carry settings from a
		// previous row.
		titleText.setMaxLines(Integer.MAX_VALUE);
		ImageUtil.loadWithRadius(getContext(),  message.user.image_url, imageViewAvatar,DensityUtil.dp2px(25f));
		nickName.setText(message.user.nick_name);
		timeText.setText(message.create_time);
		if(TextUtils.isEmpty(message.img_url)){
			imageViewCover.setVisibility(View.GONE);
		}else{
			ImageUtil.loadThumbnail(getContext(), message.img_url, imageViewCover);
			imageViewCover.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(message.content)){
			titleText.setVisibility(View.GONE);
		}else{
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(message.content);
		}
		// Must stay after the cover and summary blocks, which it overrides for messages that can
		// no longer be opened.
		if(!message.jump){
			imageViewCover.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText("抱歉，此内容已被删除");
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!message.jump){
					ToastUtil.show(message.reason);
					return;
				}
				// Article-type likes go to the share web view rather than the article detail page;
				// comment-type likes open the article detail with the comment id.
				if(message.isArticleType()){
					openShareWebView(message);
				}
				if(message.isCommentType()){
					// The adapter position minus the header rows gives the item's index in the
					// data list, e.g. position 4 with one header gives 3.
					openArticleDetail(getFragment(),message.group_id,message.topic_id,message.comment_id,
							holder.getAdapterPosition()-getHeaderLayoutCount());
				}
				if(message.isTrendType()){
					openTrendDetail(getFragment(),message.group_id,message.topic_id,message.comment_id,
							holder.getAdapterPosition()-getHeaderLayoutCount());
				}
				if(message.isUGCType()){
					openWebView(message.detail_url);
				}
			}
		});
	}
	
	/**
	 * Opens the message's detail_url in FXWebView with sharing enabled, tagging it with the group
	 * and topic ids and with an analysis id joined from the two.
	 */
	private void openShareWebView(LikeMessageModel.Response.Message message){
		Bundle bundle = new Bundle();
		bundle.putString("group_id",message.group_id);
		bundle.putString("topic_id",message.topic_id);
		bundle.putString("share_ifr","group_topic");
		bundle.putString("url", message.detail_url);
		bundle.putString("extra_analysis_id", JoinUtil.join(message.group_id, message.topic_id));
		bundle.putBoolean("is_need_share", true);
		PageRouter.getInstance().open(getContext(), "FXWebView", bundle, -1, 103);
	}
}
