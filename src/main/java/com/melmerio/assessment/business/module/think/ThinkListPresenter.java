/*
 * Loads a user's comments page by page and pushes them to the view. The uid and fake flag come
 * from the bundle in onCreate, which must run before loadList. Paging uses a time cursor: each
 * successful page stores its time in pageTime, and the next request sends that value. A newer
 * request cancels one that is still running.
 */
package com.melmerio.assessment.business.module.think;

import android.content.Context;
import android.os.Bundle;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.presenter.FragmentPresenter;
import com.melmerio.assessment.business.module.think.model.FXThinkListModel;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.ToastUtil;

public class ThinkListPresenter extends FragmentPresenter<ThinkListView> implements ThinkListBaseView{

    private long pageTime = 0;

    private String uid;

    private boolean fake;

    private RequestHandle request;

    public ThinkListPresenter(Context context, ThinkListView view) {
        super(context, view);
    }

    @Override
    public void onCreate(Bundle bundle) {
        uid = bundle.getString("extra_uid");
        fake = bundle.getBoolean("extra_is_fake", false);
    }

    public void loadList(int offset){
        // The offset only tells a refresh from a load-more; the request pages by pageTime, not by
        // the offset.
        final boolean isRefresh = offset == 0;

        if (isRefresh) {
            pageTime = 0;
        }

        // Offline, the call only shows a toast and stops the spinners, and makes no request. A
        // refresh has already reset the cursor to 0.
        if (!AppUtil.isNetworkAvailable(getContext())) {
            ToastUtil.show(getContext().getString(R.string.fx_default_network_disable_tip));
            getView().resetRefreshLayout();
        } else {
            // drop a request that is still running before starting a new one
            if (request != null && !request.isFinished()) {
                request.cancel();
            }

            getView().showLoading();
            FXThinkListModel.Request body = new FXThinkListModel.Request(uid, pageTime);
            request = ServiceLocator.getHttpService().send(body, new Callback.EmptyCallback<FXThinkListModel.Response>(){

                @Override
                public void onSuccess(FXThinkListModel.Response rsp){
                    // The view may be gone by the time the response arrives, and then nothing is
                    // updated.
                    if (getView() == null) {
                        return;
                    }
                    getView().hideLoading();

                    getView().resetRefreshLayout();

                    // An empty page leaves both the cursor and the shown rows unchanged, so a
                    // refresh that returns no comments keeps the old list.
                    if (rsp == null || CollectionUtil.isEmpty(rsp.comment_list)) {
                        return;
                    }

                    pageTime = rsp.time;

                    if (isRefresh) {
                        getView().refresh(rsp.comment_list); // 刷新

                    } else {
                        getView().loadMore(rsp.comment_list); // 加载更多
                    }
                }

                @Override
                public void onFail(ErrorInfo error) {
                    super.onFail(error);
                    getView().resetRefreshLayout();
                    getView().hideLoading();
                    // Only a failed first page shows the reload screen; a failed load-more keeps
                    // the current rows.
                    if (isRefresh) {
                        getView().showReload();
                    }
                }
            });
            addRequest(request);
        }

    }
}
