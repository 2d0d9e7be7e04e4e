/*
 * System-message page: loads system notifications in offset pages through the HTTP service and
 * shows them with SystemAdapter. Pull-to-refresh asks for offset 0 and replaces the list;
 * load-more asks from the current item count and appends. Its type string is "msg". Unlike the
 * comment and like pages, it takes no results back from detail screens.
 */
package com.melmerio.assessment.business.module.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.module.message.adapter.MessageBaseAdapter;
import com.melmerio.assessment.business.module.message.adapter.SystemAdapter;
import com.melmerio.assessment.business.module.message.model.SysMessageModel;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.CollectionUtil;

public class FXMsgSystemFragment extends FXMsgBaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    @Override
    public void onSuperViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Loads right away only when needLoadData was set before the view was created.
        if (isNeedLoadData()) {
            onRefresh();
        }
    }

    @Override
    protected MessageBaseAdapter createAdapter() {
        return new SystemAdapter(getContext(), this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Load-more is off while the refresh runs; the response callbacks turn it back on.
        getAdapter().setEnableLoadMore(false);
        requestSysMsgs(0);
        // Runs after the request, so the loading-dialog check in requestSysMsgs still sees the
        // first load.
        setFirstLoad(false);
    }

    @Override
    public void onLoadMoreRequested() {
        swipe_refresh.setEnabled(false);
        // The offset equals the number of items already loaded, so 10 items ask for the page at
        // 10; the swipe gesture stays off until a callback returns.
        requestSysMsgs(getAdapter().getData().size());
    }

    // 获取系统消息
    public void requestSysMsgs(final int offset) {
        if (isFirstLoad()) {
            showLoadingDialog();
        }
        SysMessageModel.Request request = new SysMessageModel.Request(offset);
        ServiceLocator.getHttpService().execute(request, new Callback.EmptyCallback<SysMessageModel.Response>() {
            @Override
            public void onSuccess(SysMessageModel.Response data) {
                super.onSuccess(data);
                dismissLoadingDialog();
                swipe_refresh.setEnabled(true);
                swipe_refresh.setRefreshing(false);
                getAdapter().setEnableLoadMore(true);

                boolean refresh = offset == 0;
                if (data != null && !CollectionUtil.isEmpty(data.list)) {
                    if (refresh) {
                        getAdapter().setNewData(data.list);
                    } else {
                        getAdapter().addData(data.list);
                    }
                    getAdapter().loadMoreComplete();
                } else {
                    if (refresh) {
                        // On an empty refresh the list is reset with setNewData(null) before
                        // paging is ended and the empty-view check runs.
                        getAdapter().setNewData(null);
                    }
                    getAdapter().loadMoreEnd();
                    if (getAdapter().getData().isEmpty()) {
                        setEmptyView();
                    }
                }
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
                dismissLoadingDialog();
                swipe_refresh.setEnabled(true);
                swipe_refresh.setRefreshing(false);
                getAdapter().loadMoreFail();
                getAdapter().setEnableLoadMore(true);
            }
        });
    }

    @Override
    public boolean isType(String type) {
        // Matches only the exact string "msg"; null or empty input never matches.
        return !TextUtils.isEmpty(type) && type.equals("msg");
    }

    @Override
    public String getType() {
        return "msg";
    }

}
