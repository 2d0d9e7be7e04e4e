/*
 * Declares the display operations a presenter can call on the detail list. They replace, insert
 * and remove items by position, refresh the header's follow state, like counts, comment counts and
 * discussion replies, toggle loading and refresh, and open an editor.
 */
package com.melmerio.assessment.business.module.test.detail;

import java.util.List;

import com.melmerio.assessment.business.base.presenter.PresenterView;

interface TestDetailView2 extends PresenterView {

    void updateAll(List<DetailItem> items);

    void insert(int position, List<DetailItem> items);

    void remove(int position, int count);

    void updateHeader(boolean isFollowed, int followersNum, List<String> avatars);

    void updateViewLike(int position, int delta);

    void removeDiscuss(int position);

    void removeDiscussComment(int position, int replyIndex, boolean hasReplies);

    void updateDiscussLike(int position, int likeCount, boolean like);

    void updateDiscussCommentCount(int position, int delta);

    /**
     * Takes IdKey entries, so ReplyItem and PositionedKey objects can share one list.
     */
    void updateDiscussComments(int position, List<IdKey> list);

    void insertDiscussComment(int position, IdKey idKey, boolean scrollTo);

    void setLoadEnabled(boolean loadEnabled);

    void resetRefresh(int position);

    void initPublishCommentLayout(int position, String hintBase);

    void intentToTrendEditor(String editExtra);
}
