/*
 * Fragment version of the user post list: the user id arrives in the arguments that getInstance
 * sets, and the base list fragment pages through getParams, getRequestUrl and makeRequest.
 * fillData chooses a row style for each post: three or more images give a photo row with the first
 * three, and fewer give a text row with at most one image. Taps open the post's detail url in a
 * web page.
 */
package com.melmerio.assessment.business.module.post.user;

import android.os.Bundle;
import android.text.TextUtils;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.melmerio.assessment.business.base.FXListAbsFragment;
import com.melmerio.assessment.business.module.post.user.model.FXPostUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FXPostUserFragment extends FXListAbsFragment<FXPostUserModel, PostUserItem> {

  private String userId;

  /**
   * Use this instead of the constructor, since Android restores the arguments bundle when it
   * recreates the fragment, so the id survives.
   */
  public static FXPostUserFragment getInstance(String userId) {

    Bundle bundle = new Bundle();
    bundle.putString("id", userId);

    FXPostUserFragment fragment = new FXPostUserFragment();
    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Requires the arguments set by getInstance; a missing or empty id throws and stops creation.
    userId = getArguments().getString("id");

    if (TextUtils.isEmpty(userId)) {
      throw new RuntimeException("user id 不能为空");
    }
  }

  @Override
  protected void initViews() {
    super.initViews();
    // Gives the refresh layout a dedicated layout to show when the list has no rows.
    getRefreshLayout().setEmptyView(R.layout.fx_layout_post_user_empty);
  }

  @Override
  protected Map<String, String> getParams(int action) {
    int offsite = 0;
    // action 1 loads the next page, starting after the items already shown
    if (action == 1) offsite = getAdapter().getItemCount();

    Map<String, String> params = new HashMap<>();
    params.put("uid", String.valueOf(userId));
    params.put("off_set", String.valueOf(offsite));
    params.put("page_size", String.valueOf(20));

    return params;
  }

  @Override
  protected String getProxyAddress() {
    return "fxx/forum/ugc/article_user_list";
  }

  @Override
  protected BaseListAdapter<PostUserItem> makeAdapter() {
    // Seeds the adapter with ten rows from getFakeData(10) so the list is not blank before the
    // first response; a refresh in fillData clears them.
    FXPostUserAdapter adapter = new FXPostUserAdapter(getContext(), getFakeData(10));
    adapter.setListener(new FXPostUserAdapter.ItemClickListener() {
      @Override
      public void onFirstItemClick(PostUserFirstItem item) {
        if (!TextUtils.isEmpty(item.detailUrl)) openWebView(item.detailUrl);
      }

      @Override
      public void onSecondItemClick(PostUserSecondItem item) {
        if (!TextUtils.isEmpty(item.detailUrl)) openWebView(item.detailUrl);
      }
    });
    return adapter;
  }

  private void openWebView(String url) {
    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    bundle.putBoolean("is_need_back", true);
    bundle.putBoolean("is_need_share", true);
    // Unlike the activity, passes -1 as the request code for the web page.
    PageRouter.getInstance().open(this, "FXWebView", bundle, -1);
  }

  @Override
  protected PostUserItem makeFakeItem(int index, int postNo, Random random) {
    // Placeholder row with counts in 0..99 and a time of 0 to 59 minutes ago; it has no detail
    // url, so the listener ignores taps on it.
    return new PostUserFirstItem(index, "这是title: " + postNo, "这是body: " + postNo, random.nextInt(100), random.nextInt(100), random.nextInt(60) + "分钟前");
  }

  @Override
  protected RequestHandle makeRequest(final int action) {
    return ApiExecutor.getInstance().execute(getRequestUrl(), getParams(action), new Callback.EmptyCallback<FXPostUserModel>() {
      @Override
      public void onSuccess(FXPostUserModel model) {
        super.onSuccess(model);

        handleAfterLoadData(true, action, model);
      }

      @Override
      public void onFail(ErrorInfo errorInfo) {
        super.onFail(errorInfo);

        handleAfterLoadData(false, action, null);
      }
    });
  }

  @Override
  protected void fillData(FXPostUserModel model, int action) {
    // The clear runs before the empty check, so a refresh with no posts leaves the list empty,
    // while an empty load-more changes nothing.
    if (action == 0) getAdapter().clearItems();

    if (model == null || model.list == null || model.list.isEmpty()) return;

    int index = 0;
    List<PostUserItem> items = new ArrayList<>();
    for (FXPostUserModel.ItemBean itemBean : model.list) {
      String imageUrl;
      // Example: no images gives a text row without an image, 2 images give a text row with the
      // first one, and 5 images give a photo row with images 0, 1 and 2.
      if (itemBean.image_urls == null || itemBean.image_urls.isEmpty()) {
        imageUrl = null;
      } else {
        if (itemBean.image_urls.size() < 3) {
          imageUrl = itemBean.image_urls.get(0);
        } else {
          List<String> photos = new ArrayList<>(3);
          photos.add(itemBean.image_urls.get(0));
          photos.add(itemBean.image_urls.get(1));
          photos.add(itemBean.image_urls.get(2));
          // The photo row takes no summary, and continue skips the text row below, so each post
          // yields exactly one row and one index.
          items.add(new PostUserSecondItem(index++, itemBean.title, itemBean.liked_num, itemBean.comment_num, itemBean.last_commented_time, photos, itemBean.detail_url));
          continue;
        }
      }
      items.add(new PostUserFirstItem(index++, itemBean.title, itemBean.summary, itemBean.liked_num, itemBean.comment_num, itemBean.last_commented_time, imageUrl, itemBean.detail_url));
    }
    getAdapter().addItems(items);
  }
}
