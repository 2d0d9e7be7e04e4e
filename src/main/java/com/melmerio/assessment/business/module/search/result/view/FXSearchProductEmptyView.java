/*
 * Shows the empty-result state for product search, with one submit control that opens a stored URL
 * in the in-app web page. The URL comes from setUrl, and while it is empty or unset, taps do
 * nothing. A logged-in user goes straight to the page. Otherwise login is started, and the page
 * opens only from the login success callback.
 */
package com.melmerio.assessment.business.module.search.result.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.lib.account.LoginCallback;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.view.BaseCustomView;

public class FXSearchProductEmptyView extends BaseCustomView {

    private String url;

    public FXSearchProductEmptyView(Context context) {
        super(context);
    }

    public FXSearchProductEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FXSearchProductEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleable() {
        return new int[0];
    }

    @Override
    protected void initAttributes(TypedArray a) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fx_search_result_product_empty;
    }

    @Override
    protected void initData(Context context, View rootView) {
        View submit = rootView.findViewById(R.id.view_commit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)) {
                    if (ServiceLocator.getNetworkService().isLoggedIn()) {
                        openUrl();
                    } else {
                        // openUrl reads the url field when login succeeds, not when the tap
                        // happened, so a setUrl call in between changes the page that opens.
                        ServiceLocator.getNetworkService().login(getContext(), new LoginCallback() {
                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                openUrl();
                            }
                        });
                    }
                }
            }
        });
    }

    private void openUrl() {
        Bundle bundle = new Bundle();
        // The route name FXWebView and the "url" key form the contract with the page opened
        // through PageRouter.
        bundle.putString("url", url);
        PageRouter.getInstance().open(getContext(), "FXWebView", bundle);
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
