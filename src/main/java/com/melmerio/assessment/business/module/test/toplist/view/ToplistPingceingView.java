/*
 * Shows one entry of a top list, with a cover image, a name, a status and a follow count taken
 * from a PingceingItemModel.Item, and opens that item's detail page when the entry is tapped.
 * onViewInflated caches the child views from the inflated layout. setModel writes into those
 * cached views, so it needs them in place first.
 */
package com.melmerio.assessment.business.module.test.toplist.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.test.toplist.model.PingceingItemModel;
import com.melmerio.assessment.util.ImageUtil;
import com.ralvivan.library.widget.base.BaseCustomView;

/**
 * 排测列表项
 */
public class ToplistPingceingView extends BaseCustomView {

    private ImageView coverImage;
    private TextView nameText;
    private TextView statusText;
    private TextView followNumText;

    private PingceingItemModel.Item item;

    public ToplistPingceingView(Context context) {
        super(context);
    }

    public ToplistPingceingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ToplistPingceingView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * No styleable attributes are declared, so readAttributes below has nothing to read.
     */
    @Override
    protected int[] getStyleable() {
        return new int[0];
    }

    @Override
    protected void readAttributes(TypedArray a) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fx_widget_toplist_pingceing;
    }

    @Override
    protected void onViewInflated(Context context, View view) {
        coverImage = (ImageView) view.findViewById(R.id.image_cover);
        nameText = (TextView) view.findViewById(R.id.text_name);
        statusText = (TextView) view.findViewById(R.id.text_status);
        followNumText = (TextView) view.findViewById(R.id.text_follow_num);

    }

    /**
     * A null item is ignored, which leaves the previous text, image, item and click listener in
     * place. Each non-null call overwrites all four views and replaces the click listener on the
     * whole view.
     */
    public void setModel(PingceingItemModel.Item item) {
        if (item != null) {
            this.item = item;
            this.nameText.setText(item.name); //名称
            this.statusText.setText(item.status); //状态
            // String.valueOf turns the count into text, e.g. 12 becomes "12". An int passed
            // straight to setText would instead be read as a string resource id.
            this.followNumText.setText(String.valueOf(item.followNum)); //期望数量
            //封面图片
            ImageUtil.loadImage(getContext(), item.imageUrl, coverImage);

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到量表详情
                    Bundle args = new Bundle();
                    // The detail page gets the survey id as a string under the key "id", e.g.
                    // surveyId 305 is sent as "305".
                    args.putString("id", String.valueOf(item.surveyId));
                    PageRouter.getInstance().open(getContext(), "FXTestDetail", args, -1);
                }
            });
        }
    }
}
