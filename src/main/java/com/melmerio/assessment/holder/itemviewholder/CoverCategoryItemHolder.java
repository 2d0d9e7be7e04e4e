/*
 * Lays out a CoverModel's recommendModels as a grid of single-line text chips in a child row
 * holder. Each bind clears the GridLayout and builds one new TextView per CategoryModel through
 * addTextView, which styles the chip with createTextView and attaches its click. A click reports
 * the category to AnalysisAgent and opens either the native category list or a web page, depending
 * on whether the category carries all_category_url.
 */
package com.melmerio.assessment.holder.itemviewholder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.model.CategoryModel;
import com.melmerio.assessment.model.CoverModel;
import com.melmerio.assessment.ui.activity.FXCategoryListActivity;
import com.melmerio.assessment.ui.activity.FXWebViewActivity;
import com.melmerio.assessment.view.GridLayout;
import com.melmerio.assessment.view.recycler.holders.ChildViewHolder;
import com.fenvolin.lib.analysis.AnalysisAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoverCategoryItemHolder extends ChildViewHolder<Integer, CoverModel> {

    /**
     * Container found once in onViewCreated and reused across binds; only its children are rebuilt
     * each time.
     */
    private GridLayout mGridLayout;

    public CoverCategoryItemHolder(Context context, @Nullable RecyclerView parent) {
        super(context, parent, R.layout.fx_cover_category_item);
    }

    @Override
    protected void onViewCreated(View view) {
        mGridLayout = (GridLayout) view.findViewById(R.id.cover_category_layout);
    }

    @Override
    protected void onBindViewHolder(int groupIdx, int childIdx, Integer key, int position, CoverModel value) {
        // Clearing first stops chips from an earlier bind of this recycled holder from piling up;
        // with a null or empty list the grid is simply left empty.
        mGridLayout.removeAllViews();
        List<CategoryModel> recommendModels = value.recommendModels;
        if (recommendModels != null && !recommendModels.isEmpty()) {
            int size = recommendModels.size();
            for (int i = 0; i < size; i++) {
                addTextView(recommendModels.get(i));
            }
        }
    }

    /**
     * Adds one chip per category. With no all_category_url the click opens the native list,
     * passing the int id as a String; otherwise it opens the web view with that URL. Both paths
     * call AnalysisAgent.sendEvent with "2101" before starting.
     */
    private void addTextView(final CategoryModel recommendModel) {
        TextView view = createTextView();
        view.setText(recommendModel.name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats both null and "" as missing, so either one sends the
                // click to the native list instead of the web view.
                if (TextUtils.isEmpty(recommendModel.all_category_url)) {
                    Intent intent = new Intent(getContext(), FXCategoryListActivity.class);
                    intent.putExtra("category_id", Integer.toString(recommendModel.id));
                    intent.putExtra("title", recommendModel.name);
                    Map<String, String> map = new HashMap<>();
                    map.put("category_id", Integer.toString(recommendModel.id));
                    map.put("title", recommendModel.name);
                    AnalysisAgent.sendEvent(getContext(), "2101", map);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), FXWebViewActivity.class);
                    intent.putExtra("url", recommendModel.all_category_url);
                    Map<String, String> map = new HashMap<>();
                    map.put("url", recommendModel.all_category_url);
                    AnalysisAgent.sendEvent(getContext(), "2101", map);
                    getContext().startActivity(intent);
                }
            }
        });
        mGridLayout.addView(view);
    }

    @NonNull
    private TextView createTextView() {
        // A fresh TextView is built for every chip; nothing is cached between binds.
        TextView view = new TextView(getContext());
        view.setBackgroundResource(R.drawable.fx_bg_rectangle_selector);
        view.setTextColor(getContext().getResources().getColor(R.color.cover_main));
        // getDimension returns pixels, so the size is set with COMPLEX_UNIT_PX to keep it from
        // being scaled a second time as sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.fx_cover_category_font));
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(1);
        // Together with setMaxLines(1), this limits a chip to a single line no wider than six ems.
        view.setMaxEms(6);
        return view;
    }

}
