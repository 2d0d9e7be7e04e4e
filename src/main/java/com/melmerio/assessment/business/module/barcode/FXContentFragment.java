/*
 * Shows the product found by a barcode scan and lets the user submit it with a chosen importance.
 * onViewCreated reads the parcelable scan response from the arguments, fills the header, lists the
 * related projects below it and wires the header's submit action to submitBarcode. A successful
 * submit opens the returned detail URL in FXWebView and closes the host activity with result 1002.
 * A missing argument closes it at once with the same result.
 */
package com.melmerio.assessment.business.module.barcode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.module.barcode.adapter.BarcodeResultAdapter;
import com.melmerio.assessment.business.module.barcode.model.FXBarcodeModel;
import com.melmerio.assessment.business.module.barcode.request.BarcodeRequests;
import com.melmerio.assessment.business.module.barcode.view.ScannerResultHeaderView;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.ToastUtil;

import org.json.JSONObject;

/**
 * 属于扫描后的处理部分
 */
public class FXContentFragment extends FXBaseFragment {
    /**
     * Argument key under which the caller passes the FXBarcodeModel.Response parcelable.
     */
    public static final String EXTRA_ITEM = "extra_item";
    private RecyclerView recyclerView;
    private BarcodeResultAdapter adapter;
    private ScannerResultHeaderView headerView;

    @Override
    protected int getCustomLayout() {
        return R.layout.fx_barcode_fragment_content;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerView = new ScannerResultHeaderView(getContext());
        adapter = new BarcodeResultAdapter(getContext());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The header is added before any data is set, so it stays above the list even when there
        // are no related projects.
        adapter.addHeaderView(headerView);

        final FXBarcodeModel.Response response = getArguments().getParcelable(EXTRA_ITEM);
        // With no response, a toast is shown and the host is finished immediately, since the delay
        // is 0.
        if (response == null) {
            showMessageAndFinish("参数错误", 0);
        } else {
            headerView.setData(response);
            // A null or empty related list hides the related tip and clears the list, leaving only
            // the header.
            if (CollectionUtil.isEmpty(response.related_projects)) {
                headerView.hideRelatedTip();
                adapter.setNewData(null);
            } else {
                headerView.showRelatedTip();
                adapter.setNewData(response.related_projects);
            }
            headerView.setOnSubmitListener(new ScannerResultHeaderView.OnSubmitListener() {
                @Override
                public void onSubmit(String importance) {
                    submitBarcode(response, importance);
                }
            });
        }
    }

    private void submitBarcode(FXBarcodeModel.Response model, String importance) {
        showLoadingDialog();
        // Sends the scanned product's brand, name and image url together with the importance the
        // user picked.
        BarcodeRequests.submitBarcodeSurvey(model.brand_name, model.name, importance, model.image_url,
                new Callback.EmptyCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        handleSuccess(json);
                    }

                    public void handleSuccess(JSONObject json) {
                        super.onSuccess(json);
                        dismissLoadingDialog();
                        ToastUtil.show("提交成功");
                        // The URL to open comes from the detail_url field of the response's result
                        // object.
                        String url = json.optJSONObject("result").optString("detail_url");
                        Bundle params = new Bundle();
                        params.putString("url", url);
                        params.putBoolean("is_need_back", true);
                        PageRouter.getInstance().open(getContext(), "FXWebView", params);
                        // The empty message skips the toast, and the zero delay finishes the host
                        // right after the web page is opened.
                        showMessageAndFinish("", 0);
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        super.onFail(errorInfo);
                        dismissLoadingDialog();
                    }
                }
        );
    }

    /**
     * Shows the message only if it is non-empty, then finishes the host with 1002, either at once
     * or after delay milliseconds through ServiceLocator.postDelayed. Both callers here pass 0.
     */
    private void showMessageAndFinish(String message, long delay) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
        if (delay > 0) {
            ServiceLocator.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishWithResult();
                }
            }, delay);
        } else {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        // getActivity can return null once the fragment is detached, and in that case nothing is
        // finished.
        if (getActivity() != null) {
            getActivity().setResult(1002);
            getActivity().finish();
        }
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return false;
    }
}
