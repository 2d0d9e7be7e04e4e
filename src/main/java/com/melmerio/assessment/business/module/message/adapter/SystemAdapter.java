/*
 * Binds system notices into the fx_message_item_system row: content text with its bracketed part
 * emphasised, the time, and an arrow marking rows that lead somewhere. A tap picks one destination
 * by testing the message's jump kinds in a fixed order, ending with a generic detail_url fallback.
 * Destinations open through PageRouter from the adapter's context, or through
 * ProductListRequestBuilder for category searches.
 */
package com.melmerio.assessment.business.module.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.module.message.model.SysMessageModel;
import com.melmerio.assessment.business.module.search.product.ProductListRequestBuilder;
import com.melmerio.assessment.util.ToastUtil;

public class SystemAdapter extends MessageBaseAdapter<SysMessageModel.Response.Message> {
	
	@Override
	protected void convert(BaseViewHolder holder,
			SysMessageModel.Response.Message item) {
		bindSystemItem(holder, item);
	}

	public SystemAdapter(Context context,FXBaseFragment mFragment) {
		super(context, mFragment, R.layout.fx_message_item_system);
	}
	
	protected void bindSystemItem(final BaseViewHolder baseViewHolder,
			final SysMessageModel.Response.Message message) {
		TextView contentText = (TextView)baseViewHolder.getView(R.id.text_content);
		TextView timeText = (TextView)baseViewHolder.getView(R.id.text_update_time);
		ImageView arrowView = (ImageView)baseViewHolder.getView(R.id.image_arrow);
		contentText.setText(buildContentText(message.content));
		timeText.setText(message.create_time);
		// The arrow shows only when there is a content_id or detail_url to follow. It stays hidden
		// for a deleted feedback reply, since tapping that row only shows a toast.
		if (!TextUtils.isEmpty(message.content_id) || !TextUtils.isEmpty(message.detail_url)) {
		    if (message.isJumpFeedback() && message.deleted) {
                arrowView.setVisibility(View.GONE);
            } else {
                arrowView.setVisibility(View.VISIBLE);
            }
		} else {
			arrowView.setVisibility(View.GONE);
		}
		baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // This is an else-if chain, so the first matching kind wins. A message that
			    // matches no kind and has an empty detail_url does nothing on tap.
			    if (message.isJumpGroup()) {
			        openGroupDetail(message.content_id);
			    } else if (message.isJumpSurvey()) {
			        openUrl(message.detail_url);
			    } else if (message.isJumpProductTest()) {
			        // openTestDetail sends type 2 for a product test and 1 for a category test,
			        // both as strings.
			        openTestDetail(message.content_id, 2);
			    } else if (message.isJumpCategoryTest()) {
			        openTestDetail(message.content_id, 1);
			    } else if (message.isJumpCategory()) {
			        openProductSearch(message.content_id);
			    } else if (message.isJumpStuDetail()) {
                    openUrl(message.detail_url);
                } else if (message.isJumpFeedback()) {
                    // A deleted feedback reply only shows a toast; otherwise the feedback page
                    // opens with no arguments.
                    if (message.deleted) {
                        ToastUtil.show("该回复已删除");
                    }else{
                    	PageRouter.getInstance().open(getContext(), "FXFeedback");
                    }
                } else if (!TextUtils.isEmpty(message.detail_url)) {
                    openUrl(message.detail_url);
                }
			}
		});
		
	}

	// Strips the first '[' and last ']' and highlights the text between them
	private Spannable buildContentText(String text){
		if(TextUtils.isEmpty(text)){
			return new SpannableString("");
		}
		// Finds the first '[' and the last ']', so when there are several bracket pairs the whole
		// stretch between the outer ones is emphasised.
		int s = text.indexOf('\u005b');
		int e = text.lastIndexOf('\u005d');
		Spannable span = null;
		// A '[' must come before the last ']'; otherwise the text is returned unstyled, e.g.
		// "a]b[c".
		if(s >= 0 && e > s){
			StringBuilder sb = new StringBuilder(text);
			sb.deleteCharAt(s);
			// Removing '[' shifts every later character left by one, so ']' now sits at e - 1. For
			// example, "Your [Group] passed" has s 5 and e 11 and becomes "Your Group passed", and
			// the span from 5 to 10 covers "Group".
			sb.deleteCharAt(e - 1);
			SpannableStringBuilder span2 = new SpannableStringBuilder(sb.toString());
			span = span2;
			// Both spans cover the former inner text, now at s to e - 1 exclusive, making it bold
			// and coloring it #222222.
			span2.setSpan(new StyleSpan(Typeface.BOLD), 
					s, e -1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			span2.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), 
					s, e - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(span == null){
			span = new SpannableString(text);
		}
		return span;
	}
	
	public void openUrl(String url){
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		PageRouter.getInstance().open(getContext(), "FXWebView", bundle);
	}
	
	public void openGroupDetail(String groupId){
		Bundle bundle = new Bundle();
		bundle.putString("extra_group_id", groupId);
		PageRouter.getInstance().open(getContext(), "FXGroupDetail", bundle);
	}
	
	private void openTestDetail(String id, int type){
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("type", String.valueOf(type));
		PageRouter.getInstance().open(getContext(), "FXTestDetail", bundle);
	}

	private void openProductSearch(String categoryId) {
		new ProductListRequestBuilder(getContext())
			.setCategoryId(categoryId)
			.navigate();
	}

}
