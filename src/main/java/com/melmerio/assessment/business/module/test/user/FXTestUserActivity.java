/*
 * Lists the current user's requested tests, fetched page by page from a list endpoint, and opens a
 * finished report in a web view when its row is tapped. makeRequest builds the query from
 * getParams, sends it, and passes either the result or a failure to handleAfterLoadData. fillData
 * turns the returned rows into FXTestUserItem entries and clears the adapter first on a refresh.
 * Action 0 is a refresh and action 1 is a load more. Both getParams and fillData read the
 * adapter's current item count, so paging stays in step with the rows already shown.
 */
package com.melmerio.assessment.business.module.test.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.melmerio.assessment.business.base.FXListAbsActivity;
import com.melmerio.assessment.business.module.test.model.FXTestUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FXTestUserActivity extends FXListAbsActivity<FXTestUserModel, FXTestUserItem> {

    @Override
    protected String getCustomerTitle() {
        return "我的求测";
    }

    @Override
    protected boolean initIntent(Intent intent) {
        return true;
    }

    /**
     * With 40 rows already shown, a load more asks for offset 40 and page size 20. Any action
     * other than 1 asks from offset 0.
     */
    @Override
    protected Map<String, String> getParams(int action) {
        // action 1 为加载更多
        int offset = action == 1 ? getAdapter().getItemCount() : 0;
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("page_size", String.valueOf(20));
        return params;
    }

    @Override
    protected String getProxyAddress() {
        return "fxx/to_test/user/list";
    }

    /**
     * The adapter starts with the list from getFakeData(10, 0). Only rows with a non-empty
     * detailUrl open the report page; TextUtils.isEmpty treats both null and empty as missing, so
     * tapping any other row does nothing.
     */
    @Override
    protected BaseListAdapter<FXTestUserItem> makeAdapter() {

        FXTestUserAdapter adapter = new FXTestUserAdapter(this, getFakeData(10, 0));
        adapter.setOnItemClickListener(new FXTestUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FXTestUserItem itemData) {
                if (!TextUtils.isEmpty(itemData.detailUrl)) {
                    // 跳转webview页面进入报告页面
                    Bundle args = new Bundle();
                    args.putString("url", itemData.detailUrl);
                    args.putBoolean("is_need_back", true);
                    args.putBoolean("is_need_share", true);
                    PageRouter.getInstance().open(FXTestUserActivity.this, "FXWebView", args);
                }
            }
        });
        return adapter;
    }

    /**
     * Each item gets the given index, a fixed image URL and a name ending in the page index, e.g.
     * page 2 gives "这是name: 2".
     */
    @Override
    protected FXTestUserItem makeFakeItem(int index, int pageIndex, Random random) {

        return new FXTestUserItem(index, "http://img5.imgtn.bdimg.com/it/u=3207918918,1603422585&fm=26&gp=0.jpg", "这是name: " + pageIndex);
    }

    /**
     * action is final so both callbacks can pass it on. Success reports true with the parsed
     * model, and failure reports false with null data.
     */
    @Override
    protected RequestHandle makeRequest(final int action) {
        return ApiExecutor.getInstance().execute(getRequestUrl(), getParams(action), new Callback.EmptyCallback<FXTestUserModel>() {
            @Override
            public void onSuccess(FXTestUserModel fxTestUserModel) {
                super.onSuccess(fxTestUserModel);
                handleAfterLoadData(true, action, fxTestUserModel);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
                handleAfterLoadData(false, action, null);
            }
        });
    }

    /**
     * A refresh clears the list even when the response has no rows, so an empty refresh leaves the
     * list empty. On a load more, new indexes continue from the current count, e.g. with 20 rows
     * shown the next page is numbered 20 to 39.
     */
    @Override
    protected void fillData(FXTestUserModel data, int action) {
        if (action == 0) {
            // 刷新先清空列表
            getAdapter().clearItems();
        }
        if (null != data && data.list != null && !data.list.isEmpty()) {
            int index = action == 1 ? getAdapter().getItemCount() : 0;
            // 刷新加载数据是数据覆盖
            List<FXTestUserItem> listItems = new ArrayList<>();
            for (FXTestUserModel.ItemBean itemBean : data.list) {
                String detailUrl = null;
                // code == 2 表示报告生成成功，有报告跳转url
                if (itemBean.status != null && itemBean.status.code == 2) {
                    detailUrl = itemBean.detail_url;
                }
                listItems.add(new FXTestUserItem(index++, itemBean.image_url, itemBean.stu_info, detailUrl));
            }
            getAdapter().addItems(listItems);
        }
    }
}
