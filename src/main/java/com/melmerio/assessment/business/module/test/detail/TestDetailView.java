package com.melmerio.assessment.business.module.test.detail;

import com.melmerio.assessment.business.base.presenter.ActivityLifecycle;
import com.melmerio.assessment.lib.share.ShareInfo;

/**
 * Presenter contract for the detail screen, called by FXTestDetailActivity.
 */
interface TestDetailView extends ActivityLifecycle {

    int getItemType(int type);

    void finishPage();

    void onItemClick(int action);

    void removeItem(int status);

    void setFlags(int status, boolean forceReload, boolean addViewEmpty, boolean addViewFailed);

    void setLoading(int actionType);

    void showEmpty();

    void showMessage(int position, String message, int actionType);

    void showContent();

    void setStatus(int offset, int start, boolean addViewMine, boolean addViewEmpty);

    void insertItem(int position, DiscussGroupItem item);

    void updateSection(int position, int index, PositionedKey item);

    void updateItem(int position, int groupPosition, DiscussGroupItem item);

    void updateHeader(int position, int groupPosition, int childPosition, int commentCount, boolean loading, ReplyItem reply);

    void showToast(String result);

    void replaceItem(int position, DiscussGroupItem item);

    ShareInfo getShareInfo();
}
