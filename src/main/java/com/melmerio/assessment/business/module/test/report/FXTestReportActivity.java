/*
 * Shows a paged list of report articles from "fxx/report/list" as article rows separated by
 * divider rows, with a share button in the title bar. The base list activity drives loading:
 * makeRequest sends getParams for the given action, and the callback reports success or failure
 * back through handleAfterLoadData together with that action. handleViewStatus keeps the share
 * data from fresh loads in shareInfo, which the title-bar button reads. fillData turns each page
 * into rows, and the adapter's article count sets the next page's offset.
 */
package com.melmerio.assessment.business.module.test.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.melmerio.assessment.business.base.FXListAbsActivity;
import com.melmerio.assessment.lib.share.ShareDispatcher;
import com.melmerio.assessment.lib.share.ShareInfo;
import com.melmerio.assessment.lib.share.ShareType;
import com.melmerio.assessment.lib.share.view.ShareDialog;
import com.melmerio.assessment.lib.share.view.SharePanel;
import com.melmerio.assessment.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FXTestReportActivity extends FXListAbsActivity<FXTestReportModel, DividerItem> {
    /**
     * Created on the first share and reused afterwards.
     */
    private ShareDialog shareDialog;
    /**
     * Stays null until a fresh load delivers share_info; until then the share button only shows a
     * toast.
     */
    private ShareInfo shareInfo;
    @Override
    protected String getCustomerTitle() {
        return "评测报告";
    }

    @Override
    protected void initViews() {
        super.initViews();
        getDecorViewDelegate().setRightButton(R.drawable.fx_titlebar_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareInfo == null) {
                    ToastUtil.show("分享数据不存在");
                    return;
                }
                // The empty string becomes the ifr of every ShareInfo dispatched from this button.
                share(shareInfo, "");
            }
        });
    }

    @Override
    protected boolean initIntent(Intent intent) {
        // No extras are read, so every launching intent is accepted.
        return true;
    }

    @Override
    protected Map<String, String> getParams(int action) {
        // action 1 loads more, so the offset is the number of articles already shown
        int offset = action == 1 ? ((FXTestReportAdapter)getAdapter()).getArticleCount() : 0;
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("page_size", String.valueOf(20));
        return params;
    }

    @Override
    protected String getProxyAddress() {
        return "fxx/report/list";
    }

    @Override
    protected BaseListAdapter<DividerItem> makeAdapter() {
        FXTestReportAdapter adapter = new FXTestReportAdapter(this, getFakeData(5));
        adapter.setListener(new FXTestReportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArticleItem item) {
                if (!TextUtils.isEmpty(item.detailUrl)) {
                    openWebView(item.detailUrl);
                }
            }
        });

        return adapter;
    }

    @Override
    protected DividerItem makeFakeItem(int viewType, int index, Random r) {
        return null;
    }

    @Override
    protected List<DividerItem> getFakeData(int size) {
        return null;
    }

    @Override
    protected RequestHandle makeRequest(final int action) {
        // action is final so the callback can tell the base class which kind of load finished.
        return ApiExecutor.getInstance().execute(getRequestUrl(), getParams(action), new Callback.EmptyCallback<FXTestReportModel>(){
            @Override
            public void onSuccess(FXTestReportModel content) {
                handleSuccess(content);
            }

            // Runs the callback's own success handling first, then reports success with the model.
            public void handleSuccess(FXTestReportModel model) {
                super.onSuccess(model);
                handleAfterLoadData(true, action, model);
            }

            @Override
            public void onFail(ErrorInfo info) {
                super.onFail(info);
                // A failed load reports a null model with the same action.
                handleAfterLoadData(false, action, null);
            }
        });
    }

    @Override
    protected void handleViewStatus(int action, FXTestReportModel model) {
        // Load-more pages (action 1) never change the share data. The existing ShareInfo is reused
        // and only these four fields are overwritten, so other fields such as default_img_url keep
        // earlier values, and decode_url is not carried over.
        if (action != 1 && model != null && model.share_info != null) {
            if (shareInfo == null) {
                shareInfo = new ShareInfo();
            }
            shareInfo.title = model.share_info.title;
            shareInfo.content = model.share_info.content;
            shareInfo.share_url = model.share_info.share_url;
            shareInfo.img_url = model.share_info.img_url;
        }
    }

    @Override
    protected void fillData(FXTestReportModel data, int action) {
        // action 0 is a fresh load, action 1 appends more items
        if (action == 0) {
            // Clearing comes before the null check, so a refresh that returns no articles leaves
            // the list empty.
            getAdapter().clearItems();
        }


        if (data == null || data.article_list == null || data.article_list.isEmpty()) {
            return;
        }

        int nextItemIdx = 0;

        if (action == 1) {
            // Appended rows continue numbering after the rows already in the adapter.
            nextItemIdx = getAdapter().getItemCount();
        }

        List<DividerItem> items = new ArrayList<>();
        // A page of n articles yields 2n+1 rows: on a fresh load with 2 articles the indices run
        // divider 0, article 1, divider 2, article 3, divider 4.
        items.add(DividerItem.createDivider(nextItemIdx++));

        for (FXTestReportModel.ArticleListBean entry : data.article_list) {
            ArticleItem item = new ArticleItem(nextItemIdx++, entry.project_name, entry.title, entry.home_img_url, entry.detail_url);
            items.add(item);
            items.add(DividerItem.createDivider(nextItemIdx++));
        }


        getAdapter().addItems(items);
    }

    /**
     * The "FXWebView" page receives the URL plus flags that ask it to show back and share
     * controls.
     */
    private void openWebView(String url) {
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_need_back", true);
            bundle.putBoolean("is_need_share", true);
            bundle.putString("url", url);
            PageRouter.getInstance().open(this, "FXWebView", bundle);
        }
    }

    /**
     * The dialog and its six targets are set up once, but the listener is replaced on every call
     * so it captures the latest shareInfo and ifr.
     */
    public void share(final ShareInfo shareInfo, final String ifr) {
        if (this.shareDialog == null) {
            this.shareDialog = new ShareDialog(this);
            this.shareDialog.setShareTypes(
                    ShareType.TYPE_WXGROUP,
                    ShareType.TYPE_WX,
                    ShareType.TYPE_WEIBO,
                    ShareType.TYPE_QQ,
                    ShareType.TYPE_QZONE,
                    ShareType.TYPE_COPY);
        }

        this.shareDialog.setOnShareListener(new SharePanel.OnShareListener() {
            @Override
            public void onShare(ShareType shareType) {
                // Edits go to a new ShareInfo, so per-target changes never alter the stored
                // shareInfo.
                ShareInfo realShareInfo = new ShareInfo(shareInfo);
                // Only QQ swaps in default_img_url, and only when one is present.
                if (shareType == ShareType.TYPE_QQ && !TextUtils.isEmpty(realShareInfo.default_img_url)) {
                    realShareInfo.img_url = realShareInfo.default_img_url;
                }
                realShareInfo.ifr = ifr;
                ShareDispatcher.dispatch(FXTestReportActivity.this, shareType, realShareInfo);

                if (FXTestReportActivity.this.shareDialog != null) {
                    FXTestReportActivity.this.shareDialog.dismiss();
                }
            }
        });

        // Calling show is skipped while the dialog is already visible.
        if (!this.shareDialog.isShowing()) {
            this.shareDialog.show();
        }
    }
}
