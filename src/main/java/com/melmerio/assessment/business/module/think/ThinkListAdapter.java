/*
 * Binds each comment to a recycled row: item title, thumbnail, heart rating, comment text, and an
 * error banner for items that are not normal. Because rows are reused, every branch sets the
 * visibility of each view it touches. Tapping a row opens the item link in the web view page when
 * the item is normal, or shows its hint as a toast when the item is deleted.
 */
package com.melmerio.assessment.business.module.think;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.LoadMoreQuickAdapter;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.think.model.FXThinkListModel;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ImageUtil;
import com.melmerio.assessment.util.ToastUtil;

public class ThinkListAdapter extends LoadMoreQuickAdapter {

    private Context context;

    private ThinkListView view;

    public ThinkListAdapter(Context context, @NonNull ThinkListView view) {
        super(R.layout.fx_item_my_think);

        this.context = context;
        this.view = view;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        // The base adapter is untyped, so each element is cast here, and any element that is not a
        // Think throws ClassCastException.
        bindItem(holder, (FXThinkListModel.Think) o);
    }

    protected void bindItem(BaseViewHolder holder, FXThinkListModel.Think think) {

        RatingBar ratingBar = (RatingBar) holder.getView(R.id.rating_bar);
        TextView textName = (TextView) holder.getView(R.id.text_name);
        TextView textContent = (TextView) holder.getView(R.id.text_content);
        ImageView imageCover = (ImageView) holder.getView(R.id.image_cover);
        View productView = holder.getView(R.id.view_product);
        TextView textError = (TextView) holder.getView(R.id.text_error);

        // A comment without stu_bean clears the views and the click listener of this row.
        if (think.stu_bean != null) {
            // Any status other than NORMAL, not only DELETE, hides the product view and shows the
            // hint in the banner.
            if (!think.stu_bean.isNormal()) {
                productView.setVisibility(View.GONE);
                textError.setVisibility(View.VISIBLE);
                textError.setText(think.stu_bean.hint);
                // The elevation is raised only when it is not already positive, so a reused row
                // keeps its existing 2dp shadow.
                if (ViewCompat.getElevation(textError) <= 0) {
                    ViewCompat.setElevation(textError, DensityUtil.dpToPx(2f));
                }
            } else {
                productView.setVisibility(View.VISIBLE);
                textError.setVisibility(View.GONE);
            }

            textName.setText(think.stu_bean.title);

            // A value of 0 or less hides the bar instead of showing no hearts, and a positive
            // value such as 3 becomes the rating.
            if (think.hearts <= 0) {
                ratingBar.setVisibility(View.GONE);
            } else {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(think.hearts);
            }

            if (TextUtils.isEmpty(think.content)) {
                textContent.setVisibility(View.GONE);
            } else {
                textContent.setVisibility(View.VISIBLE);
                textContent.setText(think.content);
            }

            ImageUtil.loadThumbnail(context, think.stu_bean.img_url, imageCover);

            // A fresh listener is set on every bind, so a reused row never keeps the previous
            // item's action. A status that is neither normal nor deleted makes the tap do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (think.stu_bean.isNormal()) {
                        openWebView(think.stu_bean.link_url);
                    } else if(think.stu_bean.isDelete()){
                        ToastUtil.show(think.stu_bean.hint);
                    }
                }
            });
        } else {
            // Each view the other branch may have changed is reset here, so a reused row shows
            // nothing left over from an earlier item.
            productView.setVisibility(View.VISIBLE);
            textError.setVisibility(View.GONE);
            textName.setText("");
            ratingBar.setVisibility(View.GONE);
            textContent.setVisibility(View.GONE);
            imageCover.setImageDrawable(null);
            holder.itemView.setOnClickListener(null);
        }

    }

    /**
     * Routes to the web view page with the link and sharing turned on. The analysis id is sent as
     * an empty string.
     */
    private void openWebView(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("share_ifr", "itemdetail");
        bundle.putString("extra_analysis_id", "");
        bundle.putBoolean("is_need_share", true);
        bundle.putString("url", url);
        PageRouter.getInstance().open(context, "FXWebView", bundle);
    }


}
