/*
 * Shows up to three items from a CoverSectionItem's bottomItems in three fixed slots, or a
 * placeholder text when that list is empty. initViews inflates the layout once and keeps three
 * parallel lists: slot containers, title views and subtitle views. Index i in each list belongs to
 * the same slot and to item i of the data. setCoverData stores the data and rebinds every slot. A
 * click on a slot reads the matching item and hands its description string to the registered
 * listener.
 */
package com.melmerio.assessment.business.module.cover.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.cover.FXCoverFragment6;
import com.melmerio.assessment.business.module.cover.item.CoverLink;
import com.melmerio.assessment.business.module.cover.item.CoverSectionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FXCoverFiveLayout extends FrameLayout implements View.OnClickListener {


    /**
     * Receives the string taken from a clicked item; it is only called when that string is
     * non-empty.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(String url);
    }

    private OnItemSelectedListener listener;

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Kept so onClick can look up the clicked item after binding; it is the object last passed to
     * setCoverData.
     */
    private CoverSectionItem coverData;

    private List<View> itemLayouts;
    private List<TextView> titleViews;
    private List<TextView> supportViews;
    private View contentLayout;
    private TextView emptyView;

    public FXCoverFiveLayout(Context context) {
        this(context, null);
    }

    public FXCoverFiveLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FXCoverFiveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.fx_item_cover_type_five, this, true);
        View fullTextContainer = root.findViewById(R.id.layout_text_first);
        View halfTextContainer1 = root.findViewById(R.id.layout_text_second);
        View halfTextContainer2 = root.findViewById(R.id.layout_text_third);

        // The order of these adds matters: refreshViews and onClick both rely on slot i here
        // matching titleViews and supportViews at i, and item i of bottomItems.
        itemLayouts = new ArrayList<>(3);
        itemLayouts.add(fullTextContainer);
        itemLayouts.add(halfTextContainer1);
        itemLayouts.add(halfTextContainer2);

        TextView firstTitle = root.findViewById(R.id.view_text_first_0);
        TextView firstSubTitle = root.findViewById(R.id.view_text_first_1);
        TextView secondTitle = root.findViewById(R.id.view_text_second_0);
        TextView secondSubTitle = root.findViewById(R.id.view_text_second_1);
        TextView thirdTitle = root.findViewById(R.id.view_text_third_0);
        TextView thirdSubTitle = root.findViewById(R.id.view_text_third_1);

        titleViews = new ArrayList<>(3);
        titleViews.add(firstTitle);
        titleViews.add(secondTitle);
        titleViews.add(thirdTitle);

        supportViews = new ArrayList<>(3);
        supportViews.add(firstSubTitle);
        supportViews.add(secondSubTitle);
        supportViews.add(thirdSubTitle);

        emptyView = root.findViewById(R.id.view_empty);
        contentLayout = root.findViewById(R.id.layout_text_parent);
    }

    public void setCoverData(CoverSectionItem coverData) {
        this.coverData = coverData;
        refreshViews();
    }

    /**
     * Null data leaves the views as they were. With a non-empty list, slots past the list's end
     * are hidden and lose their click listener. For example, with two items slot 2 is hidden and
     * slots 0 and 1 are bound. Items after the third are never shown.
     */
    private void refreshViews() {
        if (coverData != null) {
            final int count = coverData.bottomItems.size();
            if (count == 0) {
                contentLayout.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
                emptyView.setText("暂无求测");
            } else {
                contentLayout.setVisibility(VISIBLE);
                emptyView.setVisibility(GONE);
                for (int i = 0; i < itemLayouts.size(); i++) {
                    if (i >= count) {
                        itemLayouts.get(i).setVisibility(GONE);
                        // Clearing the listener keeps a hidden slot from reaching onClick, where
                        // its fixed index would point past the end of the list.
                        itemLayouts.get(i).setOnClickListener(null);
                    } else {
                        itemLayouts.get(i).setOnClickListener(this);
                        itemLayouts.get(i).setVisibility(VISIBLE);
                        CoverLink data = coverData.bottomItems.get(i);
                        titleViews.get(i).setText(data.name);
                        // The subtitle is the item's url field followed by a fixed suffix,
                        // formatted with the device's default locale.
                        supportViews.get(i).setText(String.format(java.util.Locale.getDefault(), "%s支持", data.url));
                    }
                }
            }
        }
    }

    /**
     * The action is tracked before the lookup, so every click is reported even when no listener
     * fires. The clicked view's id picks a fixed index into bottomItems. The item's description
     * field, not its url, is the string passed on.
     */
    @Override
    public void onClick(View view) {

        FXCoverFragment6.Reporter.trackAction("求测");

        String url = null;
        List<CoverLink> data = coverData.bottomItems;
        switch (view.getId()) {
            case R.id.layout_text_first:
                url = data.get(0).description;
                break;
            case R.id.layout_text_second:
                url = data.get(1).description;
                break;
            case R.id.layout_text_third:
                url = data.get(2).description;
                break;
        }
        if (!TextUtils.isEmpty(url) && listener != null) {
            listener.onItemSelected(url);
        }
    }
}
