/*
 * Shows the user's favorited articles as a list that can be refreshed or extended. makeRequest
 * sends the parameters from getParams to the request URL and hands success or failure to
 * handleAfterLoadData along with the action that started it. Action 0 refreshes and action 1
 * appends; fillData turns each returned article into a PostItem followed by a spacer, and
 * getParams relies on that pairing to derive the offset from the item count. makeAdapter wires
 * card clicks to open the FXWebView route for a result, and onActivityResult reloads when that
 * page returns a particular result code.
 */
package com.melmerio.assessment.business.module.collection.post;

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
import com.melmerio.assessment.business.module.collection.model.FXCollectionPostModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 文章收藏: Fragment
 */
public class FXCollectionPostFragment extends FXListAbsFragment<FXCollectionPostModel, SpacerItem> {

    /**
     * Request code for the page opened from a card; onActivityResult compares against it to decide
     * whether to reload.
     */
    public static final int REQUEST_H5 = 1005;

    @Override
    protected Map<String, String> getParams(int action) {
        // Any action other than 1 starts from the first article. For example, 20 articles shown as
        // 40 items give offset 20 on load more.
        int offset = 0;
        // 1: load more, continue after the items already shown
        if (action == 1) {
            // Each article is followed by a spacer, so half the item count is the articles shown.
            offset = getAdapter().getItemCount() / 2;
        }

        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        // Each request asks for 20 articles, whatever the offset.
        params.put("page_size", String.valueOf(20));
        return params;
    }

    @Override
    protected String getProxyAddress() {
        return "fxx/homepage/favorite/article";
    }

    @Override
    protected BaseListAdapter<SpacerItem> makeAdapter() {
        // A refresh in fillData clears whatever getFakeData(10) puts in here.
        FXCollectionPostAdapter adapter = new FXCollectionPostAdapter(getContext(), getFakeData(10));
        adapter.setClickListener(new FXCollectionPostAdapter.OnUrlClickListener() {
            @Override
            public void onUrlClick(String url) {
                // Empty URLs open nothing; REQUEST_H5 is the code onActivityResult checks when the
                // page returns.
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putBoolean("is_need_back", true);
                    bundle.putBoolean("is_need_share", true);

                    PageRouter.getInstance().open(FXCollectionPostFragment.this,
                            "FXWebView", bundle, REQUEST_H5);
                }
            }
        });
        return adapter;
    }

    @Override
    protected PostItem makeFakeItem(int id, int viewType, Random random) {
        String imageUrl = null;
        // Only even ids get an image URL; odd ids keep null, so the adapter hides their image
        // view.
        if (id % 2 == 0) {
            imageUrl = "http://img5.imgtn.bdimg.com/it/u=3207918918,1603422585&fm=26&gp=0.jpg";
        }
        return new PostItem(id, "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=3941725425,2092099823&fm=117&gp=0.jpg",
                "author: " + viewType, imageUrl, "这是title: " + viewType, "放心选的分数是根据不同的维度、不同的权重得出来的，配方 " +
                "米粉这个品类的营养这项包括了维生素A、维生素D、钙、铁 等检测项，这款产品的维生素A含量较低，但是维生素A只占 " +
                "了10%的权重",
                "放心选的分数是根据不同的维度、不同的权重得出来的，配方 " +
                "米粉这个品类的营养这项包括了维生素A、维生素D、钙、铁 等检测项，这款产品的维生素A含量较低，但是维生素A只占 " +
                "了10%的权重",
                random.nextInt(50),
                random.nextInt(50));
    }

    @Override
    protected RequestHandle makeRequest(final int action) {
        // The action is captured so the callback reports the same refresh or load-more kind that
        // started the request; a failure passes no model.
        return ApiExecutor.getInstance().execute(getRequestUrl(), getParams(action),
                new Callback.EmptyCallback<FXCollectionPostModel>() {
                    @Override
                    public void onSuccess(FXCollectionPostModel response) {
                        super.onSuccess(response);
                        handleAfterLoadData(true, action, response);
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        super.onFail(errorInfo);
                        handleAfterLoadData(false, action, null);
                    }
                });
    }

    @Override
    protected void fillData(FXCollectionPostModel model, int action) {
        // 0: refresh, drop the old items first
        if (action == 0) {
            getAdapter().clearItems();
        }

        // The clear above runs before this check, so a refresh whose list is null or empty leaves
        // the adapter empty.
        if (model != null && model.favorite_article_list != null
                && !model.favorite_article_list.isEmpty()) {
            // 真实数据
            int id = 0;
            // Load more continues ids from the current count so they stay distinct: with 40 items
            // present, the next article gets id 40 and its spacer 41.
            if (action == 1) {
                id = getAdapter().getItemCount();
            }

            List<SpacerItem> items = new ArrayList<>();
            for (FXCollectionPostModel.ItemBean item : model.favorite_article_list) {
                items.add(new PostItem(id++, item.head_img, item.author, item.image_url,
                        item.title, item.article_abstract, item.detail_url,
                        item.comment_num, item.like_num));
                // This spacer after each article is what getParams counts on when it halves the
                // item count.
                items.add(SpacerItem.withHeight(id++));
            }
            getAdapter().addItems(items);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code together with result code 102 triggers a reload; every other
        // result goes to the superclass.
        if (requestCode == REQUEST_H5 && resultCode == 102) {
            loadData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
