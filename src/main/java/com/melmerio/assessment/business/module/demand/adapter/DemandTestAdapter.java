/*
 * Binds each survey item from the demand-test list into a row and routes a tap on the row to one
 * of three destinations. convert casts the loose item and hands it to bindTestItem, which fills
 * the name, status, description and cover image, then installs a click listener that picks a page
 * from the item's status and type. All three open helpers use the shared Context: two go through
 * PageRouter with a single string in a Bundle, and one goes through ProductListRequestBuilder.
 */
package com.melmerio.assessment.business.module.demand.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.LoadMoreQuickAdapter;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.demand.model.FXMyDemandTestModel;
import com.melmerio.assessment.business.module.search.product.ProductListRequestBuilder;
import com.melmerio.assessment.util.DensityUtil;
import com.qualator.lib.imagehunter.ImageHunter;

public class DemandTestAdapter extends LoadMoreQuickAdapter {
    /**
     * Shared by colour lookups, image loading and every navigation call made from a bound row.
     */
    private Context context;

    public DemandTestAdapter(Context context) {
        super(R.layout.fx_item_demand_test);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast assumes every item in the list is a TestItem; any other type throws
        // ClassCastException.
        FXMyDemandTestModel.TestItem testItem = (FXMyDemandTestModel.TestItem) item;
        bindTestItem(helper, testItem);
    }

    protected void bindTestItem(BaseViewHolder holder, final FXMyDemandTestModel.TestItem item) {
        holder.setText(R.id.text_name, item.name);
        // The status colour is picked from status_desc, the same text that is shown. Only
        // an exact match with this label gets the grey colour; anything else, null included, gets
        // the red one.
        if ("已关闭".equals(item.status_desc)) {
            holder.setTextColor(R.id.text_test_status, context.getResources().getColor(R.color.color_999999));
        } else {
            holder.setTextColor(R.id.text_test_status, context.getResources().getColor(R.color.color_E2001E));
        }
        holder.setText(R.id.text_test_status, item.status_desc);
        holder.setText(R.id.text_desc, item.survey_desc);
        ImageView imageView = (ImageView) holder.getView(R.id.image_cover);
        // Requests the cover at 60dp and shows the same medium placeholder while loading and on
        // failure.
        ImageHunter.with(context).load(item.image_url).placeholder(R.drawable.fx_image_placeholder_medium).error(R.drawable.fx_image_placeholder_medium).query(DensityUtil.dpToPx(60.0F), true).into(imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (item.status) {
                    // default is written first but still runs only when no case label matches. It
                    // opens the detail page only when detail_url is non-empty, so an unknown
                    // status with no link does nothing.
                    default:
                        if (!TextUtils.isEmpty(item.detail_url)) {
                            openWebPage(item.detail_url);
                        }
                        break;
                    case 1:
                    case 24:
                        // Unlike default, statuses 1 and 24 open detail_url without checking it
                        // for emptiness.
                        openWebPage(item.detail_url);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        openTestDetail(item.id);
                        break;
                    case 22:
                        // For status 22 the type decides: 1 opens the survey by evaluation_id, 2
                        // opens detail_url, and any other type does nothing.
                        if (item.type == 1) {
                            openSurvey(item.evaluation_id);
                        } else if (item.type == 2) {
                            openWebPage(item.detail_url);
                        }
                        break;
                    case 23:
                        // Status 23 opens the test detail page with evaluation_id, whereas
                        // statuses 2 to 6 pass the item's own id.
                        openTestDetail(item.evaluation_id);
                        break;
                }
            }
        });
    }

    private void openSurvey(String id) {
        // Reuses the product list screen and passes the id in as its category id.
        new ProductListRequestBuilder(context).setCategoryId(id).navigate();
    }

    private void openTestDetail(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        PageRouter.getInstance().open(context, "FXTestDetail", bundle);
    }

    private void openWebPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        PageRouter.getInstance().open(context, "FXWebView", bundle);
    }
}
