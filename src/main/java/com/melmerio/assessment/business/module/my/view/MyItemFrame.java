/*
 * Base for one titled section of the "my" page. The constructor inflates a shared frame layout and
 * finds its title, empty text, grid, vertical list, goto entry and divider views. Subclasses
 * supply the title and empty text and implement bindData, which combines showData, showGridOnly
 * and setupGoto. showEmpty is the path taken when there is no data. addToLayout then attaches the
 * frame to a parent LinearLayout.
 */
package com.melmerio.assessment.business.module.my.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.view.GridLayout;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;

public abstract class MyItemFrame<T> {

    Logger2 logger = LoggerFactory.getLoggerForName("MyItemFrame");

    private Context context;
    private View itemView;
    private TextView nameView;
    private TextView emptyView;

    protected GridLayout gridLayout;
    protected View goToView;
    protected View dividerView;
    protected LinearLayout heightDifferentLayout;

    public MyItemFrame(Context mContext) {
        context = mContext;
        // Inflating with a null parent leaves the root without parent layout params, which
        // addToLayout supplies when it adds the view.
        itemView = LayoutInflater.from(mContext).inflate(R.layout.fx_my_frame, null, false);
        nameView = (TextView) itemView.findViewById(R.id.my_item_name);
        emptyView = (TextView) itemView.findViewById(R.id.my_item_no_data);
        gridLayout = (GridLayout) itemView.findViewById(R.id.my_item_data);
        goToView = itemView.findViewById(R.id.my_item_goto);
        dividerView = itemView.findViewById(R.id.frame_divide_h);
        heightDifferentLayout = (LinearLayout) itemView.findViewById(R.id.my_item_height_different_layout);

        // getTitle runs inside this constructor, before any subclass constructor body, so
        // overrides must not read subclass fields; the ones here return constants.
        setName(getTitle());
    }

    protected abstract String getTitle();

    protected abstract String getEmptyText();

    private void setName(String name) {
        nameView.setText(name);
    }

    private void setEmptyText(String emptyText) {
        emptyView.setText(emptyText);
    }

    /**
     * 没有数据时只显示提示文字
     */
    public void showEmpty() {
        // Hides the divider with GONE, not INVISIBLE as setDividerVisible does, so the empty state
        // reclaims that space.
        emptyView.setVisibility(View.VISIBLE);
        heightDifferentLayout.setVisibility(View.GONE);
        gridLayout.setVisibility(View.GONE);
        goToView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        setEmptyText(getEmptyText());
    }

    /**
     * 有数据时显示数据布局
     */
    public void showData() {
        // Leaves goToView and the divider untouched; the bindData implementations set those after
        // calling this.
        emptyView.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);
        heightDifferentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 只显示网格布局
     */
    protected void showGridOnly() {
        heightDifferentLayout.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示跳转入口，点击后打开 target 页面
     */
    protected void setupGoto(final String target, final String fromWhere, final boolean showDivider) {
        setDividerVisible(showDivider);
        goToView.setVisibility(View.VISIBLE);
        // Each call replaces the previous listener; target and fromWhere are captured per call.
        goToView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("from_where", fromWhere);
                PageRouter.getInstance().open(getContext(), target, params);
            }
        });
    }

    /**
     * 隐藏时分割线仍占位
     */
    protected void setDividerVisible(boolean visible) {
        if (visible) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.INVISIBLE);
        }
    }

    public void addToLayout(LinearLayout target) {
        // Full width and content height, with a top margin from fx_space_40 separating stacked
        // frames.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.fx_space_40);
        target.addView(itemView, params);
    }

    public Context getContext() {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        return context;
    }

    public void setSpacing(int horizontalSpacing, int verticalSpacing) {
        gridLayout.setHorizontalSpacing(horizontalSpacing);
        gridLayout.setVerticalSpacing(verticalSpacing);
    }

    public abstract void bindData(int maxPerRow, T data);

}
