/*
 * Binds one comment notification into the fx_message_item_comment row: avatar, nickname, comment
 * or reason text, time, an optional cover thumbnail and a summary. A message whose jump flag is
 * false is shown as deleted, and tapping it only toasts the reason. Otherwise a tap routes by
 * message type through the navigation helpers inherited from MessageBaseAdapter, which use the
 * fragment and context given to the constructor.
 */
package com.melmerio.assessment.business.module.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.module.message.model.CommentMessageModel;
import com.melmerio.assessment.business.module.message.widget.FixSizeTextView;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ImageUtil;
import com.melmerio.assessment.util.ToastUtil;

public class CommentAdapter extends MessageBaseAdapter<CommentMessageModel.Response.Message>{
	
	@Override
	protected void convert(BaseViewHolder holder, CommentMessageModel.Response.Message item) {
		bindCommentItem(holder, item);
	}
	
	public CommentAdapter(Context context,FXBaseFragment mFragment) {
		super(context, mFragment, R.layout.fx_message_item_comment);
	}
	
	protected void bindCommentItem(final BaseViewHolder holder,final CommentMessageModel.Response.Message  message){
		ImageView imgAvatar = (ImageView)holder.getView(R.id.image_avatar);
		ImageView imgCover = (ImageView)holder.getView(R.id.image_cover);
		TextView nickName = (TextView)holder.getView(R.id.text_name);
		TextView comment = (TextView)holder.getView(R.id.text_content);
		TextView timeText = (TextView)holder.getView(R.id.text_update_time);
		FixSizeTextView contentText = (FixSizeTextView)holder.getView(R.id.text_summary);
		// Lifts any line cap on the summary before its text is set, since the holder may carry
		// settings from a row bound earlier.
		contentText.setMaxLines(Integer.MAX_VALUE);
		ImageUtil.loadWithRadius(getContext(), message.user.image_url,imgAvatar,DensityUtil.dp2px(25f));
		nickName.setText(message.user.nick_name);
		// comment_detail is shown whenever it is non-empty; reason is used only when detail is
		// empty and reason is not. For example, detail "" and reason "removed" shows "removed",
		// while both empty sets an empty text.
		if(!TextUtils.isEmpty(message.comment_detail) || TextUtils.isEmpty(message.reason)){
			comment.setText(message.comment_detail);
		}else{
			comment.setText(message.reason);
		}
		timeText.setText(message.create_time);
		if(TextUtils.isEmpty(message.img_url)){
			imgCover.setVisibility(View.GONE);
		}else{
			ImageUtil.loadThumbnail(getContext(), message.img_url, imgCover);
			imgCover.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(message.content)){
			contentText.setVisibility(View.GONE);
		}else{
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(message.content);
		}
		// Runs after the cover and summary blocks so it overrides them: a non-jumpable message
		// hides the cover and always shows the fixed deletion notice.
		if(!message.jump){
			imgCover.setVisibility(View.GONE);
			contentText.setVisibility(View.VISIBLE);
			contentText.setText("抱歉，此内容已被删除");
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!message.jump){
					ToastUtil.show(message.reason);
					return;
				}
				// The type checks are separate ifs, so each matching type opens its page. The
				// position passed is the data index: adapter position 3 with one header gives 2.
				if(message.isArticleType()){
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
}
