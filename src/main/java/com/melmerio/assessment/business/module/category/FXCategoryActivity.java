/*
 * Screen that lists the categories related to one project id taken from the launching intent. Each
 * load builds paged parameters for the relate_project_list address and calls ApiExecutor. Success
 * or failure is passed to handleAfterLoadData with the same action code. fillData turns the
 * returned models into CategoryItem rows, clearing first on a fresh load and appending otherwise.
 * Tapping a row opens the product list filtered by that row's category id.
 */
package com.melmerio.assessment.business.module.category;

import android.content.Intent;
import android.text.TextUtils;

import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.melmerio.assessment.business.base.FXListAbsActivity;
import com.melmerio.assessment.business.module.search.product.ProductListRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FXCategoryActivity extends FXListAbsActivity<List<FXCategoryModel>,CategoryItem> implements FXCategoryAdapter.OnItemClickListener{

    private String categoryId;

    @Override
    protected String getCustomerTitle() {
        return "相关品类";
    }

    @Override
    protected boolean initIntent(Intent intent) {
        categoryId = intent.getStringExtra("id");
        // Accepts the intent only when a non-empty "id" extra exists. That value is later sent as
        // project_id, so an empty id is refused before any request is built.
        return !TextUtils.isEmpty(categoryId) ? true : false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Pull-to-load-more is switched off. Loading then runs with a fresh action code unless the
        // base class issues action 1 some other way.
        getRefreshLayout().setLoadEnabled(false);
    }

    @Override
    protected Map<String, String> getParams(int action) {
        // action 1 loads the next page, anything else starts from the beginning
        final int start = action == 1 ? getAdapter().getItemCount() : 0;
        Map<String, String> params = new HashMap<>();
        params.put("project_id", categoryId);
        params.put("start", String.valueOf(start));
        // Fixed page size. For example, with 20 rows shown, action 1 sends start=20 and limit=20.
        params.put("limit", String.valueOf(20));
        return params;
    }

    @Override
    protected String getProxyAddress() {
        return "fxx/stu/relate_project_list";
    }

    @Override
    protected BaseListAdapter<CategoryItem> makeAdapter() {
        FXCategoryAdapter adapter = new FXCategoryAdapter(this, getFakeData(5, 0));
        adapter.setListener(this);
        return adapter;
    }

    @Override
    protected CategoryItem makeFakeItem(int fill, int index, Random random) {
        return new CategoryItem(fill, "http://img5.imgtn.bdimg.com/it/u=3207918918,1603422585&fm=26&gp=0.jpg", String.valueOf(index), "text index: " + index);
    }

    @Override
    protected RequestHandle makeRequest(int action) {
        return ApiExecutor.getInstance().execute(getRequestUrl(), getParams(action), new Callback.EmptyCallback<List<FXCategoryModel>>() {
            @Override
            public void onSuccess(List<FXCategoryModel> data) {
                super.onSuccess(data);
                // The action is passed back along with the result, so fillData knows whether to
                // replace the list or append to it.
                handleAfterLoadData(true, action, data);
            }

            @Override
            public void onFail(ErrorInfo info) {
                super.onFail(info);
                // Failure passes null data, which fillData treats like an empty result.
                handleAfterLoadData(false, action, null);
            }

        });
    }

    @Override
    protected void fillData(List<FXCategoryModel> data, int action) {
        // Clearing happens before the empty check, so a fresh load that returns nothing leaves the
        // list empty rather than stale.
        if (action == 0) {
            getAdapter().clearItems();
        }

        if (data == null || data.isEmpty()) {
            return;
        }

        // Gives new rows ids that continue from the current count. For example, with 20 rows,
        // action 1 numbers the next page 20, 21 and so on. After a clear, numbering starts at 0.
        int start = action == 1 ? getAdapter().getItemCount() : 0;
        List<CategoryItem> items = new ArrayList<>();

        for (FXCategoryModel e : data) {
            items.add(new CategoryItem(start, e.image_url, e.category_id,e.category_name));
            start++;
        }
        getAdapter().addItems(items);
    }

    @Override
    public void onClickItem(CategoryItem item) {
        // Only the category id is carried to the product list; the name and image are not passed.
        new ProductListRequestBuilder(this).setCategoryId(item.categoryId).navigate();
    }
}
