/*
 * Renders a cover row that lists recommended categories as a grid of single-line text cells, plus
 * a "see all" entry. onViewCreated looks up the grid and the see-all view. onBindViewHolder clears
 * the grid and adds one cell per CategoryModel through addTextView, which gets its styled cell
 * from createTextView. Each click first sends analytics event "2101": a category cell then opens
 * the product list filtered by that category's id, and the see-all view opens the "FXWebView" page
 * with the result's all-category URL.
 */
package com.melmerio.assessment.business.module.cover.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.base.adapter.recycler.holders.ItemViewHolder;
import com.melmerio.assessment.business.module.cover.model.CoverModel;
import com.melmerio.assessment.business.module.search.model.CategoryModel;
import com.melmerio.assessment.business.module.search.product.ProductListRequestBuilder;
import com.melmerio.assessment.view.GridLayout;
import com.fenvolin.lib.analysis.AnalysisAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoverCategoryItemHolder extends ItemViewHolder<CoverModel> {

    private GridLayout mGridLayout;
    private View mGotoAllCatoryLayout;

    public CoverCategoryItemHolder(Context context, @Nullable RecyclerView recyclerView) {
        super(context, recyclerView, R.layout.fx_cover_category_item);
    }

    @Override
    protected void onBindViewHolder(int position, CoverModel model) {
        // Holders are recycled, so the grid must be emptied first. Without this, cells from an
        // earlier bind would stay and the categories would pile up in duplicate.
        mGridLayout.removeAllViews();
        final CoverModel.CategoryResult result = model.categoryResult;
        // A null or empty list leaves the grid empty, but the see-all listener below is still
        // attached.
        List<CategoryModel> categoryModels = result.recommendModels;
        if (categoryModels != null && !categoryModels.isEmpty()) {
            for (int i = 0; i < categoryModels.size(); i ++) {
                addTextView(categoryModels.get(i));
            }
        }

        // The listener is replaced on every bind and captures this bind's result, so the URL it
        // opens always belongs to the current model.
        mGotoAllCatoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("title", "全部品类");
                stringMap.put("action_name", "首页-查看全部品类");
                AnalysisAgent.sendEvent(getContext(), "2101", stringMap);

                Bundle bundle = new Bundle();
                bundle.putString("url", result.allCatoryUrl);
                PageRouter.getInstance().open(getContext(), "FXWebView", bundle);
            }
        });
    }

    @Override
    protected void onViewCreated(View itemView) {
        // Both fields are read by onBindViewHolder and addTextView, so this lookup must have run
        // before either is used.
        mGridLayout = (GridLayout) itemView.findViewById(R.id.cover_category_layout);
        mGotoAllCatoryLayout = itemView.findViewById(R.id.category_goto_all);
    }

    /**
     * Builds one styled cell, wires its click and appends it to the grid, so cells appear in the
     * same order as the list.
     */
    private void addTextView(final CategoryModel categoryModel) {
        TextView textView = createTextView();
        textView.setText(categoryModel.name);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("categoryID", categoryModel.id);
                stringMap.put("title", categoryModel.name);
                stringMap.put("action_name", "首页-类目名称");
                AnalysisAgent.sendEvent(getContext(), "2101", stringMap);

                // Only the category id is passed on; the name is used just for display and
                // analytics.
                new ProductListRequestBuilder(getContext()).setCategoryId(categoryModel.id).navigate();
            }
        });
        mGridLayout.addView(textView);
    }

    @NonNull
    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setBackgroundResource(R.drawable.fx_bg_rectangle_selector);
        textView.setTextColor(getContext().getResources().getColor(R.color.cover_main));
        // getDimension already returns pixels, so the unit is given as PX; the default SP unit
        // would scale the size a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.fx_cover_category_font));
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        // The filter must be installed before addTextView calls setText, because it only cuts text
        // that is set after it. With a cap of 6, a 9-character name shows just its first 6
        // characters.
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        return textView;
    }
}
