/*
 * Footer view that shows a progress view while loading and a text tip after a failure, and hides
 * both in the idle and ended states.
 */
package com.melmerio.assessment.lib.load;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;

public class PagerLoaderFooterView extends RelativeLayout implements LoaderFooter {

    protected Context context;
    protected View progressView;
    protected TextView tipView;

    protected PageLoader loader;

    public PagerLoaderFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Views are looked up after inflation and then both hidden, so the footer starts empty before
     * any loader state arrives.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.fx_widget_footer_view, this);
        progressView = findViewById(R.id.progress);
        tipView = (TextView) findViewById(R.id.tv_tips);
        onLoadingEnd();
    }

    @Override
    public void setPageLoader(PageLoader loader) {
        this.loader = loader;
        this.loader.getLoadState();
    }

    @Override
    public void onLoadingIdle() {
        onLoadingEnd();
    }

    @Override
    public void onLoading() {
        // INVISIBLE rather than GONE keeps the footer's height the same across states.
        tipView.setVisibility(INVISIBLE);
        progressView.setVisibility(VISIBLE);
    }

    @Override
    public void onLoadingEnd() {
        progressView.setVisibility(INVISIBLE);
        tipView.setVisibility(INVISIBLE);
    }

    @Override
    public void onLoadingFail() {
        // Only this state shows the tip, which pairs with the loader restarting a failed load when
        // the footer is tapped.
        progressView.setVisibility(INVISIBLE);
        tipView.setVisibility(VISIBLE);
        tipView.setText("点击查看更多");

    }

    @Override
    public void hideFooterTip() {

    }
}
