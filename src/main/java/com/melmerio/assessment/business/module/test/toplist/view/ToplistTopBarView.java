/*
 * Top bar for the top list, with two tabs (all and week), a time range label and a rule tip
 * button. A tab tap first moves the underline through setPageTab and only then tells the
 * registered OnTabActionListener, so a listener that calls getCurrentPageTab already sees the new
 * tab. The tip tap only forwards RULE_TIP. setModel copies a TopbarModel's date range into the
 * label and selects its tab. setPageTab writes the chosen tab back into the held model, which
 * keeps model.pageTab and pageTab in step. All of this uses views cached in onViewInflated, so
 * these calls need inflation done first.
 */
package com.melmerio.assessment.business.module.test.toplist.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.test.toplist.ToplistPageTab;
import com.melmerio.assessment.business.module.test.toplist.ToplistTopBarAction;
import com.melmerio.assessment.business.module.test.toplist.model.TopbarModel;
import com.melmerio.assessment.util.DateUtil;
import com.ralvivan.library.widget.base.BaseCustomView;

public class ToplistTopBarView extends BaseCustomView {

    /**
     * Receives each tap on the bar, with the tapped view and which action it was. Tab actions
     * arrive after the underline has already moved.
     */
    public interface OnTabActionListener {

        void onTabAction(View view, ToplistTopBarAction topBarAction);
    }

    private View tipView;
    private TextView timeText;
    private View allTab;
    private View weekTab;
    private View allLine;
    private View weekLine;

    /**
     * Holds the empty model created at inflation until setModel replaces it. This lets setPageTab
     * write into it at any time.
     */
    private TopbarModel model;
    private ToplistPageTab pageTab;
    /**
     * May stay null. Each click checks for that, and in that case only the underline changes.
     */
    private OnTabActionListener clickHandler;

    public ToplistTopBarView(Context context) {
        super(context);
    }

    public ToplistTopBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ToplistTopBarView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected int[] getStyleable() {
        return new int[0];
    }

    @Override
    protected void readAttributes(TypedArray a) {
    }

    @Override
    protected int getLayout() {
        return R.layout.fx_widget_toplist_topbar;
    }

    @Override
    protected void onViewInflated(Context context, View view) {
        tipView = view.findViewById(R.id.view_tip);
        allTab = view.findViewById(R.id.tab_all);
        weekTab = view.findViewById(R.id.tab_week);
        allLine = view.findViewById(R.id.tab_line_all);
        weekLine = view.findViewById(R.id.tab_line_week);
        timeText = (TextView) view.findViewById(R.id.text_time);

        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickHandler != null) {
                    clickHandler.onTabAction(v, ToplistTopBarAction.RULE_TIP);
                }
            }
        });

        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageTab(ToplistPageTab.TAB_ALL);
                if (clickHandler != null) {
                    clickHandler.onTabAction(v, ToplistTopBarAction.TAB_ALL);
                }
            }
        });

        weekTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageTab(ToplistPageTab.TAB_WEEK);
                if (clickHandler != null) {
                    clickHandler.onTabAction(v, ToplistTopBarAction.TAB_WEEK);
                }
            }
        });

        // Created here so setPageTab works before any setModel call without failing on a null
        // model.
        model = new TopbarModel();
    }

    /**
     * Only TAB_WEEK and TAB_ALL change the underlines. Any other value, including null, is still
     * stored in pageTab and the model but leaves both lines as they were.
     */
    public void setPageTab(ToplistPageTab tab) {
        this.pageTab = tab;
        if (tab == ToplistPageTab.TAB_WEEK) {
            allLine.setVisibility(View.GONE);
            weekLine.setVisibility(View.VISIBLE);
        } else if (tab == ToplistPageTab.TAB_ALL) {
            weekLine.setVisibility(View.GONE);
            allLine.setVisibility(View.VISIBLE);
        }
        this.model.pageTab = tab;
    }

    /**
     * A null model is ignored. Otherwise the given model replaces the held one, so later tab taps
     * write their tab into the caller's object.
     */
    public void setModel(TopbarModel model) {
        if (model != null) {
            this.model = model;
            updateTimeText(this.model.startTime, this.model.endTime);
            setPageTab(this.model.pageTab);
        }
    }

    /**
     * Both ends use the same month-then-day pattern joined by a dash, so a range from the 5th to
     * the 11th of March would read like 3.5-3.11.
     */
    private void updateTimeText(long startTime, long endTime) {
        String startText = DateUtil.formatDate("M.d", startTime);
        String endText = DateUtil.formatDate("M.d", endTime);
        timeText.setText(startText + "-" + endText);
    }

    /**
     * Returns null until setPageTab or setModel has run.
     */
    public ToplistPageTab getCurrentPageTab() {
        return this.pageTab;
    }

    public void setOnClickHandler(OnTabActionListener onClickHandler) {
        this.clickHandler = onClickHandler;
    }
}
