/*
 * Shown when a scan gives nothing to display: tapping the commit view opens the URL from the
 * arguments in FXWebView and closes the host activity with result 1001. A user who is not logged
 * in goes through login first, and only a successful login continues to the page.
 */
package com.melmerio.assessment.business.module.barcode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.lib.account.LoginCallback;
import com.melmerio.assessment.service.ServiceLocator;

/**
 * 显示空视图
 */
public class FXEmptyFragment extends FXBaseFragment {
    /**
     * Argument key for the URL that the commit view opens.
     */
    public static final String EXTRA_URL = "extra_url";
    private View commitView;
    private String url;

    @Override
    protected int getCustomLayout() {
        return R.layout.fx_barcode_fragment_empty;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commitView = view.findViewById(R.id.view_commit);
        url = getArguments().getString(EXTRA_URL);

        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null or empty URL the tap does nothing.
                if (!TextUtils.isEmpty(url)) {
                    if (ServiceLocator.getNetworkService().isLogin()) {
                        openUrlAndFinish();
                    } else {
                        // Only a successful login opens the page; otherwise the fragment stays as
                        // it is.
                        ServiceLocator.getNetworkService().login(getContext(), new LoginCallback() {
                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                openUrlAndFinish();
                            }
                        });
                    }
                }
            }
        });
    }

    private void openUrlAndFinish() {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        PageRouter.getInstance().open(getContext(), "FXWebView", bundle);
        finishWithResult();
    }

    private void finishWithResult() {
        if (getActivity() != null) {
            // Result 1001 is one of the two codes that make FXScannerActivity finish as well.
            getActivity().setResult(1001);
            getActivity().finish();
        }
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return false;
    }
}
