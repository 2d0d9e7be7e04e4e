/*
 * Shows a single image whose background is chosen from an integer status through setStatus. It
 * supplies the RecommendView styleable array but reads no attributes from it. The image child is
 * found in initData.
 */
package com.melmerio.assessment.business.module.search.result.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.view.BaseCustomView;

public class RecommendView extends BaseCustomView {

    private ImageView imageView;

    public RecommendView(Context context) {
        super(context);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleable() {
        return R.styleable.RecommendView;
    }

    @Override
    protected void initAttributes(TypedArray a) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fx_widget_recommend_view;
    }

    @Override
    protected void initData(Context context, View rootView) {
        imageView = (ImageView) rootView.findViewById(R.id.image);
    }

    /**
     * Statuses 1, 2 and 4 each select their own drawable. Any other value leaves the current
     * background unchanged, so a reused view keeps its previous image.
     */
    public void setStatus(int status) {
        switch (status) {
            case 1:
                imageView.setBackgroundResource(R.drawable.fx_search_ic_kechangshi);
                break;
            case 2:
                imageView.setBackgroundResource(R.drawable.fx_search_ic_tuijian);
                break;
            case 4:
                imageView.setBackgroundResource(R.drawable.fx_search_ic_butuijian);
                break;
            default:
                break;
        }
    }
}
