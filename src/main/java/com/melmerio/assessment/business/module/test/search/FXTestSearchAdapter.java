/*
 * Binds each search item into a row, colouring the first occurrence of the current keyword in the
 * name. A tapped row is routed to a page chosen by the item's status, and for one status also by
 * its type. The search screen sets the keyword before each request, and it is read when each row
 * is bound.
 */
package com.melmerio.assessment.business.module.test.search;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.LoadMoreQuickAdapter;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.search.product.ProductListRequestBuilder;
import com.melmerio.assessment.business.module.test.search.model.FXTestSearchModel;

public class FXTestSearchAdapter extends LoadMoreQuickAdapter<FXTestSearchModel.SearchItem, BaseViewHolder> {
    private Context context;
    /**
     * Null until setKeyword is called; a null or empty value skips highlighting.
     */
    private String    keyword;

    public FXTestSearchAdapter(Context context) {
        super(R.layout.fx_test_search_item);
        this.context = context;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, FXTestSearchModel.SearchItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, final FXTestSearchModel.SearchItem item) {
        TextView nameView = helper.getView(R.id.text_name);
        TextView descView = helper.getView(R.id.text_status);
        descView.setText(item.desc);

        // Resets the name so that a recycled holder shows no stale text when item.name is empty.
        nameView.setText("");

        if (!TextUtils.isEmpty(item.name)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(item.name);
            if (!TextUtils.isEmpty(keyword)) {
                // indexOf is case-sensitive and finds only the first match. For example, name
                // "abcabc" with keyword "bc" gives start 1 and end 3, so characters 1 and 2 are
                // coloured. A miss gives -1, and the span is skipped.
                int start = item.name.indexOf(keyword);
                int end = keyword.length() + start;
                if (start >= 0) {
                    ForegroundColorSpan span = new ForegroundColorSpan(0xFF101010);
                    builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            nameView.setText(builder);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The routes are: status 1 or 24 opens detail_url in a web view. Status 2 to 6
                // opens the test detail with survey_id. Status 22 depends on type, where 1 opens
                // the evaluation, 2 opens the web view and any other type does nothing. Status 23
                // opens the test detail with evaluation_id. Any other status opens the web view
                // only when detail_url is non-empty.
                switch (item.status) {
                    case 1:
                    case 24:
                        openWebView(item.detail_url);
                        break;

                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        openTestDetail(item.survey_id);
                        break;

                    case 22:
                        if (item.type == 1) {
                            openEvaluation(item.evaluation_id);
                        } else if (item.type == 2) {
                            openWebView(item.detail_url);
                        }
                        break;

                    case 23:
                        openTestDetail(item.evaluation_id);
                        break;

                    default:
                        if (!TextUtils.isEmpty(item.detail_url)) {
                            openWebView(item.detail_url);
                        }
                        break;
                }
            }
        });
    }

    private void openEvaluation(String id) {
        ProductListRequestBuilder builder = new ProductListRequestBuilder(context);
        // The evaluation id is used as the category id for the product list navigation.
        builder.setCategoryId(id).navigate();
    }

    private void openTestDetail(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        // The route name is "FXTestDetail" and the id goes under the "id" key.
        PageRouter.getInstance().open(context, "FXTestDetail", bundle);
    }

    private void openWebView(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        PageRouter.getInstance().open(context, "FXWebView", bundle);
    }

}
