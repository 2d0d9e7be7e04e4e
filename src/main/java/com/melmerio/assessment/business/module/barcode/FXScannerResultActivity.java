/*
 * Shows a loading state and searches the server for the scanned barcode. On success it puts one
 * fragment into R.id.content, chosen by whether a product name came back; on failure it shows an
 * error with the message. The pending request is kept so that destroying the page cancels it.
 */
package com.melmerio.assessment.business.module.barcode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.module.barcode.model.FXBarcodeModel;
import com.melmerio.assessment.business.module.barcode.request.BarcodeRequests;

/**
 * Looks up the barcode from "extra_barcode" and shows the product found (FXContentFragment) or,
 * when nothing is found, the way to ask for it (FXEmptyFragment). Both fragments finish this page
 * with a result that closes the scanner as well.
 */
public class FXScannerResultActivity extends FXBaseActivity {
    /**
     * The last search started; onDestroy cancels it so its callback does not act on a destroyed
     * page.
     */
    private RequestHandle request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_barcode_activity_result);
        // The first search runs through the same path as a reload.
        onReload();
    }

    @Override
    public void onReload() {
        getDecorViewDelegate().showLoading();
        // getStringExtra gives null when the extra is missing, and that value is sent as is.
        request = BarcodeRequests.searchBarcode(getIntent().getStringExtra("extra_barcode"),
                new Callback.EmptyCallback<FXBarcodeModel.Response>() {
                    @Override
                    public void onSuccess(FXBarcodeModel.Response response) {
                        getDecorViewDelegate().hideLoading();
                        Bundle args = new Bundle();
                        Fragment fragment;
                        // A null response and one with an empty name both count as not found. For
                        // example, name "" with survey_url set opens FXEmptyFragment with that
                        // link.
                        if (response != null && !TextUtils.isEmpty(response.name)) {
                            fragment = new FXContentFragment();
                            args.putParcelable(FXContentFragment.EXTRA_ITEM, response);
                        } else {
                            fragment = new FXEmptyFragment();
                            // A null response gives the empty fragment a null URL.
                            args.putString(FXEmptyFragment.EXTRA_URL, response == null ? null : response.survey_url);
                        }
                        fragment.setArguments(args);
                        // Uses commitAllowingStateLoss because the reply can arrive after the
                        // activity has saved its state, when a plain commit would throw
                        // IllegalStateException.
                        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
                    }

                    @Override
                    public void onFail(ErrorInfo error) {
                        getDecorViewDelegate().showError(true, false, error.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    protected String getCustomerTitle() {
        // Fixed title text for the title bar enabled above.
        return "扫描结果";
    }
}
