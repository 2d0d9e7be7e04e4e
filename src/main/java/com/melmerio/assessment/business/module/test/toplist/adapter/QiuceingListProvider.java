/*
 * Binds each type-5 ranked entry from a QiuceingItemModel: name, avatar, optional cover, title,
 * optional note, rank label and follow button. Visibility and style are set in both arms of each
 * branch because holders are recycled between rows. A follow tap goes back to ToplistAdapter as
 * action code 5. A tap elsewhere on the row opens the detail URL.
 */
package com.melmerio.assessment.business.module.test.toplist.adapter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.test.toplist.model.QiuceingItemModel;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ImageUtil;

public class QiuceingListProvider implements AdapterItemBinder<MultiItemEntity, BaseViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.fx_toplist_item_qiuceing_list;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return null;
    }

    @Override
    public void bindViewHolder(final BaseViewHolder holder, final MultiItemEntity data) {
        if (!(data instanceof QiuceingItemModel)) {
            return;
        }
        final QiuceingItemModel model = (QiuceingItemModel) data;

        holder.setText(R.id.text_name, model.userName);

        ImageView imageAvatar = holder.getView(R.id.image_avatar);
        ImageUtil.loadTransformedWithPlaceholder(adapter.getContext(), model.avatarUrl, R.drawable.fx_ic_mine_gray, imageAvatar);

        ImageView imageCover = holder.getView(R.id.image_cover);
        // An empty or null imageUrl hides the cover. The same test below picks which rank label is
        // shown.
        if (TextUtils.isEmpty(model.imageUrl)) {
            imageCover.setVisibility(View.GONE);
        } else {
            imageCover.setVisibility(View.VISIBLE);
            ImageUtil.loadImage(adapter.getContext(), model.imageUrl, imageCover);
        }

        TextView textTitle = holder.getView(R.id.text_title);
        // A null brand becomes an empty prefix, and no separator is inserted, so brand "B" and
        // name "N1" show as "BN1".
        textTitle.setText((model.brand == null ? "" : model.brand) + model.name);

        TextView textFocus = holder.getView(R.id.text_focus);
        if (TextUtils.isEmpty(model.userView)) {
            textFocus.setVisibility(View.GONE);
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder("ta关注的点: " + model.userView);
            // Only the fixed prefix is bold. The span runs from 0 to the prefix length, which
            // leaves the user's text in the normal style.
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, "ta关注的点: ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textFocus.setVisibility(View.VISIBLE);
            textFocus.setText(ssb);
        }

        TextView textRank = holder.getView(R.id.text_rank);
        TextView textRankNoImage = holder.getView(R.id.text_rank_no_image);
        // There are two rank views, one used when a cover is shown and one when it is not. Both
        // print "NO." followed by the ranking, so ranking 3 gives "NO.3".
        if (TextUtils.isEmpty(model.imageUrl)) {
            textRank.setVisibility(View.GONE);
            textRankNoImage.setVisibility(View.VISIBLE);
            textRankNoImage.setText("NO." + model.ranking);
        } else {
            textRankNoImage.setVisibility(View.GONE);
            textRank.setVisibility(View.VISIBLE);
            textRank.setText("NO." + model.ranking);
        }

        TextView rightView = holder.getView(R.id.view_follow);
        // The label is the raw followNum followed by a fixed suffix, so 12 gives "12" plus that
        // suffix.
        rightView.setText(model.followNum + "人支持");
        rightView.setCompoundDrawablePadding(DensityUtil.dp2px(4f));
        // Followed rows get the gray background, 0xFF464646 text and the checkmark icon. Other
        // rows get red, white text and the praise icon. Each bind sets all three.
        if (model.followed) {
            rightView.setBackgroundResource(R.drawable.fx_shape_rect_gray_corners);
            rightView.setTextColor(0xFF464646);
            rightView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fx_ic_toplist_checkmark, 0, 0, 0);
        } else {
            rightView.setBackgroundResource(R.drawable.fx_shape_rect_red_corners);
            rightView.setTextColor(0xFFFFFFFF);
            rightView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fx_ic_toplist_praise_white, 0, 0, 0);
        }

        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the button is tapped, not when the row is bound, so it
                // follows the row if items above it changed after binding.
                adapter.dispatchItemAction(5, holder.getAdapterPosition(), model);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a detail URL ignore taps on the body. The URL is passed to the
                // FXWebView page under the key "url".
                if (!TextUtils.isEmpty(model.detailUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", model.detailUrl);
                    PageRouter.getInstance().open(adapter.getContext(), "FXWebView", bundle);
                }
            }
        });
    }

    private ToplistAdapter adapter;

    public QiuceingListProvider(ToplistAdapter adapter) {
        this.adapter = adapter;
    }
}
