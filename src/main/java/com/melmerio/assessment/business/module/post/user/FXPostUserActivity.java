/*
 * Shows one user's posts as a pull-to-refresh list. The intent supplies the user id and page
 * title, and the base list activity pages through getParams, getRequestUrl and makeRequest, whose
 * callback passes the parsed model, or null on failure, to handleAfterLoadData. fillData turns a
 * model into text-style rows, and a refresh clears the rows shown before, including the seed rows
 * from getFakeData. Tapping a row opens its detail url in a web page started for a result, and a
 * result code of 100 or 102 from that page reloads the list.
 */
package com.melmerio.assessment.business.module.post.user;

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
import com.melmerio.assessment.business.module.post.user.model.FXPostUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FXPostUserActivity extends FXListAbsActivity<FXPostUserModel, PostUserItem> {
  /**
   * Request code for the web page opened from a row; onActivityResult reacts only to results
   * carrying this code.
   */
  public static final int REQUEST_CODE_POST_DETAIL = 63321;

  private String userId;
  private String title;

  @Override
  protected boolean initIntent(Intent intent) {
    userId = intent.getStringExtra("id");
    title = intent.getStringExtra("title");

    if (TextUtils.isEmpty(userId)) {
      finish();
      return false;
    }

    return true;
  }

  @Override
  protected void initViews() {
    super.initViews();

    getDecorViewDelegate().setTitle(title);
  }

  @Override
  protected BaseListAdapter<PostUserItem> makeAdapter() {
    // Seeds the adapter with getFakeData(10, 0) so the list is not blank before the first
    // response; a refresh in fillData clears these rows.
    FXPostUserAdapter adapter = new FXPostUserAdapter(this, getFakeData(10, 0));
    adapter.setListener(new FXPostUserAdapter.ItemClickListener() {
      @Override
      public void onFirstItemClick(PostUserFirstItem item) {
        // Rows without a detail url ignore taps, which covers the fake rows since they carry none.
        if (!TextUtils.isEmpty(item.detailUrl)) openWebView(item.detailUrl);
      }

      @Override
      public void onSecondItemClick(PostUserSecondItem item) {
        if (!TextUtils.isEmpty(item.detailUrl)) openWebView(item.detailUrl);
      }
    });
    return adapter;
  }

  /**
   * Opens the web page with back and share enabled, passing REQUEST_CODE_POST_DETAIL so its result
   * reaches onActivityResult.
   */
  private void openWebView(String url) {
    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    bundle.putBoolean("is_need_back", true);
    bundle.putBoolean("is_need_share", true);
    PageRouter.getInstance().open(this, "FXWebView", bundle,  REQUEST_CODE_POST_DETAIL);
  }

  @Override
  protected Map<String, String> getParams(int action) {
    // Asks for pages of 20 posts. With 20 rows shown, action 1 sends off_set=20, while action 0 or
    // any other action sends 0.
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
    // Path of the user post list endpoint.
    return "fxx/forum/ugc/article_user_list";
  }

  @Override
  protected RequestHandle makeRequest(final int action) {
    // Both outcomes go to handleAfterLoadData with the action that started the request, so a
    // refresh result and a load-more result stay apart; a failure passes a null model.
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
  protected PostUserFirstItem makeFakeItem(int index, int postNo, Random random) {
    // Placeholder row numbered postNo, with praise and comment counts in 0..99 and a time of 0 to
    // 59 minutes ago; it has no image and no detail url.
    return new PostUserFirstItem(index, "这是title: " + postNo, "这是body: " + postNo, random.nextInt(100), random.nextInt(100), random.nextInt(60) + "分钟前");
  }

  @Override
  protected void fillData(FXPostUserModel model, int action) {
    // The clear runs before the empty check, so a refresh returning no posts leaves the list
    // empty, while a load-more returning none changes nothing.
    if (action == 0) getAdapter().clearItems();

    if (model == null || model.list == null || model.list.isEmpty()) return;

    List<PostUserItem> items = new ArrayList<>();
    int index = 0;
    for (FXPostUserModel.ItemBean itemBean : model.list) {
      String imageUrl = null;
      // Every post becomes a text-style row here, however many images it has: only the first image
      // url is used, and none when the list is null or empty.
      if (itemBean.image_urls != null && !itemBean.image_urls.isEmpty()) {
        imageUrl = itemBean.image_urls.get(0);
      }
      items.add(new PostUserFirstItem(index++, itemBean.title, itemBean.summary, itemBean.liked_num, itemBean.comment_num, itemBean.last_commented_time, imageUrl, itemBean.detail_url));
    }
    getAdapter().addItems(items);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    boolean needRefresh = false;
    if (requestCode == REQUEST_CODE_POST_DETAIL) {
      if (resultCode == 100) {
        needRefresh = true;
      }
      if (resultCode == 102) {
        needRefresh = true;
      }
    }
    if (needRefresh)
      loadData();
  }
}
