/*
 * Loads the user's favorited goods page by page from the fxx/homepage/favorite/stu endpoint and
 * shows them through FXCollectionGoodsAdapter. makeRequest sends the params from getParams and
 * hands success or failure to handleAfterLoadData. fillData then turns each returned bean into a
 * GoodsItem followed by a divider, where action 0 replaces the list and action 1 appends to it. A
 * click on a listed item opens its detail page in FXWebView, and a return with result code 102
 * reloads the list.
 */
package com.melmerio.assessment.business.module.collection.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.melmerio.assessment.business.base.FXListAbsFragment;
import com.melmerio.assessment.business.module.collection.model.FXCollectionGoodsModel;
import com.melmerio.assessment.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 收藏的商品
 */

public class FXCollectionGoodsFragment extends FXListAbsFragment<FXCollectionGoodsModel, DividerItem> {


    public static final int REQUEST_H5 = 1006;
    @Override
    protected Map<String, String> getParams(int action) {
        // The server offset counts goods, not rows, so after 20 goods (40 rows with dividers) a
        // load-more request sends offset 20. Any action other than 1 starts again at 0.
        int offset = 0;
        if (action == 1) {
            offset = ((FXCollectionGoodsAdapter) getAdapter()).getBodyCount();
        }
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("page_size", String.valueOf(20));
        return params;
    }

    @Override
    protected String getProxyAddress() {
        return "fxx/homepage/favorite/stu";
    }

    @Override
    protected BaseListAdapter<DividerItem> makeAdapter() {
        // Starts with the 10 items from getFakeData, which are built through makeFakeItem.
        FXCollectionGoodsAdapter adapter = new FXCollectionGoodsAdapter(getContext(), getFakeData(10));
        adapter.setItemClickListener(new FXCollectionGoodsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String detailUrl,int status) {
                // Status 1 means listed. Any other value only shows a toast saying the item is off
                // the shelf.
                if(status!=1){
                    ToastUtil.show("该商品已下架");
                }else {
                    //打开H5
                    if (!TextUtils.isEmpty(detailUrl)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", detailUrl);
                        bundle.putBoolean("is_need_back",true);
                        bundle.putBoolean("is_need_share",true);
                        // REQUEST_H5 tags the request so that onActivityResult can recognize this
                        // page's return.
                        PageRouter.getInstance().open(FXCollectionGoodsFragment.this, "FXWebView", bundle, REQUEST_H5);
                    }
                }
            }
        });
        return adapter;
    }

    @Override
    protected GoodsItem makeFakeItem(int type, int index, Random rand) {
        // Uses the six-argument GoodsItem constructor, so the item has no detail URL and status 1.
        return new GoodsItem(type,
                "http://img5.imgtn.bdimg.com/it/u=3207918918,1603422585&fm=26&gp=0.jpg",
                "name xxx: " + index,
                "约33.5元",
                "规格: 600g",
                null);

    }

    @Override
    protected RequestHandle makeRequest(final int action) {
        return ApiExecutor.getInstance().execute(getRequestUrl(), getParams(action), new Callback.EmptyCallback<FXCollectionGoodsModel>() {
            @Override
            public void onSuccess(FXCollectionGoodsModel data) {
                super.onSuccess(data);
                handleAfterLoadData(true, action, data);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
                handleAfterLoadData(false, action, null);
            }
        });
    }

    @Override
    protected void fillData(FXCollectionGoodsModel data, int action) {
        if (action == 0) {
            // Clearing happens before the empty check, so a refresh that returns no goods leaves
            // the list empty.
            getAdapter().clearItems();
        }
        if (data == null || data.favorite_stu_list == null || data.favorite_stu_list.isEmpty()) {
            // 不填充数据、简单使用了一下刷空数据
            return;
        }

        BaseListAdapter<DividerItem> adapter = getAdapter();
        int offset = 0;
        if (action == 1) {
            // Row indexes continue after all existing rows, dividers included. With 4 rows and 2
            // new beans, the goods get indexes 4 and 6 and the dividers get 5 and 7.
            offset = adapter.getItemCount();
        }
        List<DividerItem> goodsItems = new ArrayList<>();
        for (int i = 0, size = data.favorite_stu_list.size(); i < size; i++) {
            FXCollectionGoodsModel.FavoriteStuListBean bean = data.favorite_stu_list.get(i);
            List<String> tags = null;
            // A null tag list stays null here, and GoodsItem turns it into an empty list.
            if(bean.item_tags!=null){
                tags = new ArrayList<>();
                for(FXCollectionGoodsModel.ItemTagsBean item : bean.item_tags){
                    tags.add(item.name);
                }
            }
            // unit becomes the spec text that the adapter shows after the '规格' label.
            goodsItems.add(new GoodsItem(offset++, bean.image_url, bean.name, bean.reference_price, bean.unit,
                    tags,bean.detail_info_url,bean.status));
            goodsItems.add(DividerItem.create(offset++));
        }
        adapter.addItems(goodsItems);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 102 from the detail page reloads, and every other result goes to the
        // superclass.
        if (requestCode == REQUEST_H5 && resultCode == 102) {
            loadData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
