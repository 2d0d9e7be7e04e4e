/*
 * Binds a subcategory row of up to three cells. For each shown cell it sets the name, a status
 * flag and a cover image, plus a click listener that opens a product search for the category or,
 * for items in testing status, a survey test page through the page router.
 */
package com.melmerio.assessment.business.module.cover.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.cover.model.CategoryListModel;
import com.melmerio.assessment.business.module.search.product.ProductListRequestBuilder;
import com.melmerio.assessment.util.ImageUtil;

public class CategorySubProvider implements AdapterItemBinder {

    private Context context;

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, Object data) {
        convertSub((CategoryAdapter.CategorySubHolder) viewHolder, (CategoryListModel.TypedCategory) data);
    }

    public CategorySubProvider(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fx_item_category_sub;
    }

    public CategoryAdapter.CategorySubHolder createHolder(View itemView) {
        return new CategoryAdapter.CategorySubHolder(itemView);
    }

    public void convertSub(CategoryAdapter.CategorySubHolder holder, final CategoryListModel.TypedCategory item) {

        // The holder may be recycled from an earlier item, so all cells are hidden first and only
        // those with data are shown again.
        holder.hideAllRows();

        // Caps at the holder's three cells: with five categories only the first three show; with
        // one, cells 1 and 2 stay invisible.
        for (int i = 0; i < Math.min(holder.getCount(), item.categories.size()); i++) {
            final CategoryListModel.ThreeCategory threeItem = item.categories.get(i);

            View rowView = holder.getRowView(i);
            rowView.setVisibility(View.VISIBLE);
            holder.getNameView(i).setText(threeItem.name);

            // Default action for every cell; the testing branch below replaces it.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openProductSearch(threeItem.id);
                }
            });

            // Every branch sets the flag's visibility, since a recycled flag may still be visible
            // from the previous item.
            if (threeItem.category_status != null) {
                holder.getFlagView(i).setVisibility(View.VISIBLE);
                holder.getFlagView(i).setText(threeItem.category_status.name);

                if (threeItem.category_status.code == CategoryListModel.CategoryStatus.TYPE_TESTING) {
                    holder.getFlagView(i).setBackgroundResource(R.drawable.fx_shape_rect_white_solid_gray_stroke_corners_2dp);
                    holder.getFlagView(i).setTextColor(Color.rgb(0x33, 0x33, 0x33));

                    // Overwrites the listener set above, so a testing cell opens the survey by
                    // survey_id instead of the product list.
                    rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //打开问卷测试界面
                            openTestDetail(threeItem.survey_id);
                        }
                    });
                } else if (threeItem.category_status.code == CategoryListModel.CategoryStatus.TYPE_NEW) {
                    holder.getFlagView(i).setBackgroundResource(R.drawable.fx_shape_rect_solid_red_corner_2dp);
                    holder.getFlagView(i).setTextColor(Color.WHITE);
                } else {
                    // 由于3个状态flag的布局共用，额外隐藏其他状态
                    holder.getFlagView(i).setVisibility(View.GONE);
                }
            } else {
                // 由于3个状态flag的布局共用，额外隐藏其他状态
                holder.getFlagView(i).setVisibility(View.GONE);
            }

            ImageUtil.loadWithPlaceholder(context, threeItem.image_url, R.drawable.fx_image_placeholder_medium, holder.getCoverView(i));
        }
    }

    private void openProductSearch(String id) {
        new ProductListRequestBuilder(context).setCategoryId(id).navigate();
    }

    /**
     * Passes the survey id under the key id to the page named FXTestDetail through the shared
     * router.
     */
    private void openTestDetail(String surveyId) {
        Bundle bundle = new Bundle();
        bundle.putString("id", surveyId);

        PageRouter.getInstance().open(context, "FXTestDetail", bundle);
    }
}
