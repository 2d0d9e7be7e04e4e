/*
 * Declares what the detail screen's presenter offers: loading the detail and its status, follow
 * and like toggles, paging lives and discussions, opening comment and reply input, publishing and
 * deleting, and building share info.
 */
package com.melmerio.assessment.business.module.test.detail;

import com.melmerio.assessment.business.base.presenter.ActivityLifecycle;
import com.melmerio.assessment.lib.share.ShareInfo;

/**
 * Presenter contract for the detail screen, called by FXTestDetailActivity.
 */
interface TestDetailView extends ActivityLifecycle {

    int getStatusForStep(int step);

    void openTrendEditor();

    void loadDetail(int action);

    void showStatus(int status);

    /**
     * The longer form adds flags to force a reload and to add empty or failed views.
     */
    void showStatus(int status, boolean forceReload, boolean addViewEmpty, boolean addViewFailed);

    void toggleFollow(int actionType);

    void expandHiddenItems();

    void toggleLiveLike(int position, String contentId, int actionType);

    void loadMoreLives();

    void loadDiscussPage(int offset, int start, boolean addViewMine, boolean addViewEmpty);

    void toggleDiscussLike(int position, DiscussGroupItem item);

    void loadComments(int position, int index, PositionedKey item);

    void openCommentInput(int position, int groupPosition, DiscussGroupItem item);

    void openReplyInput(int position, int groupPosition, int childPosition, int commentCount, boolean hasMore, ReplyItem reply);

    void publishComment(String content);

    void deleteDiscuss(int position, DiscussGroupItem item);

    ShareInfo getShareInfo();
}
