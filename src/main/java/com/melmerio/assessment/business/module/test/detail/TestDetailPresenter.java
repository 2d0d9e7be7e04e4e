/*
 * Runs a survey detail screen: it loads the detail for the survey id from the intent, turns it
 * into a flat list of DetailItem rows and drives the view with whole-list updates and index-based
 * remove/insert calls. Rows go in a fixed order: a header, a timeline, one status section, then
 * discussion rows that loadDiscussPage inserts after the detail has bound. The status section
 * always sits at adapter positions listStart..listEnd, and every method that rebuilds, expands or
 * pages it must keep those two fields in step with the view. Switching status rebuilds that
 * section from responseCache or fetches it again. Likes, follows and comments each go through
 * their own request, and commentDraft carries the reply target from opening the input to
 * publishing.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.presenter.ActivityPresenter;
import com.melmerio.assessment.lib.share.ShareInfo;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.view.SimpleAlertDialog;
import com.google.gson.JsonObject;
import com.fenvolin.lib.design.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements TestDetailView while being parameterized by TestDetailView2 as its view. Its state is
 * mutated only from request callbacks and view calls, and it assumes they arrive one at a time.
 */
class TestDetailPresenter extends ActivityPresenter<TestDetailView2> implements TestDetailView {
    /**
     * type is a numeric code kept as a string. handleIntent sets it to "2", and bindDetail
     * replaces it with content.type. It picks the step offset, the timeline labels and the status
     * 6 layout, so any code reading it before the first detail bind sees the type-2 rules.
     */
    private String surveyId, type;
    /**
     * Holds the survey creator's user id from create_user, not the signed-in user's id. The
     * isAuthor and isFromAuthor flags on discussions and replies compare against it.
     */
    private String currentUserId;

    /**
     * Inclusive adapter positions of the status section, -1 before the first bind. Example: a
     * header at 0, a score row at 1 and the timeline at 2 give listStart 3. Four section rows then
     * give listEnd 3 + 4 - 1 = 6.
     */
    private int listStart = -1, listEnd = -1;

    /**
     * Snapshot of the old section range, taken before listEnd is recomputed. This lets the view
     * remove the old rows and then insert the new ones at the same start.
     */
    private int removeStart = -1, removeEnd = -1;

    /**
     * Responses keyed by status code as a string. showStatus uses them to rebuild a status section
     * without a network call. The entry for the status bound from the detail call is the full
     * detail response; other entries are stubs from applyStatusDetail.
     */
    private Map<String, FXTestDetailResponse> responseCache = new HashMap<>();
    /**
     * Extend entries beyond the first six of status 3, held back until the user expands. Cleared
     * on a refresh (action 0) and before each rebuild of status 3.
     */
    private List<DiscussItem> hiddenItems;
    /**
     * Set by expandHiddenItems. While it is true, the status 3 build shows every extend entry
     * inline with no expand footer. Only a refresh with action 0 clears it.
     */
    private boolean hiddenExpanded;

    /**
     * One handle per kind of request, and starting one cancels a pending request of the same kind.
     * likeCall is shared by live likes and discussion likes, and detailCall by the detail load and
     * the comment list.
     */
    private RequestHandle detailCall, statusCall, followCall, likeCall, discussCall, liveCall;
    /**
     * Time label of the last live entry listed. When the next entry has the same label, that entry
     * gets an empty label, which groups entries under one time heading. The status 5 build resets
     * it, and appendLiveList carries it on so the grouping continues across pages.
     */
    private String lastLiveTimeText;
    /**
     * Cursor for live paging. It is 0 until a status 5 build lists an entry.
     */
    private long lastLiveTime;

    /**
     * Taken from the latest detail response. It stays null until a detail bind runs and can be set
     * back to null by a response without share_info.
     */
    private ShareInfo shareInfo;

    /**
     * Holds the comment target from opening the input until publishing. toCommentId is -1 for
     * none, and commentCount is the prior comment count.
     */
    private PagingState commentDraft;
    /**
     * 50dp converted to pixels once in the constructor. It is added to the tapped row position
     * when the comment input opens.
     */
    private int paddingPx;

    TestDetailPresenter(Context context, TestDetailView2 view) {
        super(context, view);
        paddingPx = DisplayUtils.dp2px(getContext(), 50.0F);
        // Created once here and cleared with reset, so the draft fields can be read without a null
        // check.
        commentDraft = new PagingState();
    }

    @Override
    public int getStatusForStep(int step) {
        int result = step;
        // Maps a zero-based timeline step to a status code, the inverse of the subtraction in
        // bindDetail. Type "2" maps steps 0..2 to 4..6, types "3"/"4" map 0..1 to 5..6, and any
        // other type maps 0..4 to 2..6. Example: type "3", step 1 gives 6.
        if (isTypeTwo()) {
            result = step + 4;
        } else if (isTypeThreeOrFour()) {
            result = step + 5;
        } else {
            result = step + 2;
        }
        return result;
    }

    @Override
    public boolean handleIntent(Intent intent) {
        // A missing or empty id makes this return false. type gets a provisional "2" until the
        // detail response supplies the real one.
        surveyId = intent.getStringExtra("id");
        type = "2";
        return !TextUtils.isEmpty(surveyId);
    }

    @Override
    public void openTrendEditor() {
        getView().intentToTrendEditor(surveyId);
    }

    private boolean isTypeTwo() {
        // Needs type to be non-null. handleIntent sets it, and String.valueOf in bindDetail never
        // returns null.
        return type.equals("2");
    }

    private boolean isTypeThreeOrFour() {
        return type.equals("3") || type.equals("4");
    }

    @Override
    public void loadDetail(final int action) {
        // Only the latest detail request may bind. A pending one is cancelled so an older response
        // cannot overwrite a newer list. loadComments shares this handle.
        if (detailCall != null && !detailCall.isFinished()) {
            detailCall.cancel();
        }

        // Action 0 is a full refresh: expanded extend entries collapse again and the stored hidden
        // ones are dropped before the new list binds.
        if (action == 0) {
            hiddenExpanded = false;
            if (hiddenItems != null) {
                hiddenItems.clear();
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("survey_id", surveyId);
        params.put("type", type);
        // Each request shows the loading state, and each callback path hides it again.
        getView().showLoading();
        String url = RequestConstants.buildUrl("fxx/udc/surveying/detail");
        detailCall = ApiExecutor.getInstance().execute(url, params, new Callback.EmptyCallback<FXTestDetailResponse>() {
            @Override
            public void onSuccess(FXTestDetailResponse response) {
                handleDetail(response);
            }

            // bindDetail runs before the view check, and then the refresh indicator for this
            // action is reset.
            public void handleDetail(FXTestDetailResponse response) {
                super.onSuccess(response);
                bindDetail(response);
                if (getView() != null) {
                    getView().hideLoading();
                    getView().resetRefresh(action);
                }
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
                if (getView() != null) {
                    getView().hideLoading();
                    getView().resetRefresh(action);
                    getView().showReload();
                }
            }
        });
        // Registers the handle with the base presenter alongside the field assignment above.
        addRequest(detailCall);
    }

    /**
     * Builds the full list from position 0. It adds a FollowerItem header when content is present,
     * then a score row, the DynamicItem timeline and the status section, but only when
     * status_info.status is present. updateAll replaces the view's list, and the discussions are
     * then requested for the index right after the last row. Example: header, score, timeline and
     * four section rows give 7 items, so discussions insert at 7.
     */
    private void bindDetail(FXTestDetailResponse response) {
        if (response != null) {
            List<DetailItem> items = new ArrayList<>();
            int pos = 0;

            // Overwritten on every bind, even with null.
            shareInfo = response.share_info;

            if (response.content != null) {
                // Must run before the isTypeTwo checks below and before buildStatusTimeline, which
                // depend on the server's type.
                type = String.valueOf(response.content.type);
                String author = "", productInfo = "", productState = "", projectID = null;
                List<String> newUsers = null;
                boolean hasMore = false;

                // Without create_user, author stays "" and currentUserId keeps whatever value it
                // had before.
                if (response.content.create_user != null) {
                    author = response.content.create_user.nick_name;
                    currentUserId = response.content.create_user.user_id;
                }

                // Brand and name are joined with no separator, and a null part turns into the text
                // "null" through Java string concatenation.
                productInfo = response.content.brand + response.content.name;

                if (response.status_info != null && response.status_info.status != null) {
                    productState = response.status_info.status.desc;
                }

                // Collects at most four follower avatars. The index > 3 check fires on the fifth
                // user, sets hasMore and stops. Example: six users give four URLs and hasMore
                // true, while exactly four users give hasMore false.
                if (response.last_followed_user != null && response.last_followed_user.users != null) {
                    if (!response.last_followed_user.users.isEmpty()) {
                        newUsers = new ArrayList<>();
                        int index = 0;
                        for (FXTestDetailResponse.UserBean u : response.last_followed_user.users) {
                            if (index > 3) {
                                hasMore = true;
                                break;
                            }
                            newUsers.add(u.image_url);
                            index++;
                        }
                    }
                }

                if (isTypeTwo()) {
                    // Only type 2 passes a project id to the header. Every other type passes null.
                    projectID = response.content.project_id;
                }

                items.add(new FollowerItem(pos, response.content.image_url, productInfo, productState, author, projectID,
                        response.content.followed_num, response.content.followed_status, hasMore, newUsers));
                pos++;
            }

            // Without a status, no score row, timeline or status section is added, and
            // listStart/listEnd keep their previous values.
            if (response.status_info != null && response.status_info.status != null) {
                // Set before the section is built, so a later showStatus for the same code does
                // nothing unless forced.
                currentStatus = response.status_info.status.code;

                // This cache entry is the full response, so content-dependent rows such as the
                // status 6 URLs and ids can be rebuilt from it.
                responseCache.put(String.valueOf(currentStatus), response);

                items.add(DetailItem.newScore(pos, 0xFFF6F5F5));
                pos++;

                // Converts the status code into a zero-based step index in the timeline from
                // buildStatusTimeline. Example: type "2" with status 5 gives 5 - 4 = 1, the second
                // label. This must stay the inverse of getStatusForStep.
                int target = currentStatus;

                if (isTypeTwo()) {
                    target -= 4;
                } else if (isTypeThreeOrFour()) {
                    target -= 5;
                } else {
                    target -= 2;
                }
                items.add(new DynamicItem(pos, target, response.content != null ? response.content.estimate_time_str : null,
                        buildStatusTimeline(response)));
                pos++;

                // The section starts right after the timeline. With zero section rows, listEnd
                // becomes listStart - 1.
                listStart = pos;
                List<DetailItem> contents = buildStatusItems(pos, currentStatus, response, true);
                listEnd = listStart + contents.size() - 1;
                items.addAll(contents);
            }

            getView().updateAll(items);
            // Offset 0 loads the first discussion page. Both flags are true, so the header rows
            // and an empty placeholder are added too.
            loadDiscussPage(0, items.size(), true, true);
        }
    }

    @Override
    public void showStatus(int status) {
        // A plain tap never forces a fetch and never adds the empty or failed views.
        showStatus(status, false);
    }

    public void showStatus(int status, boolean forceReload) {
        showStatus(status, forceReload, false, false);
    }

    /**
     * Status code of the section currently shown. It is 0 before the first bind, which differs
     * from every valid code 2..6.
     */
    private int currentStatus;

    @Override
    public void showStatus(final int status, boolean forceReload, final boolean addViewEmpty, final boolean addViewFailed) {
        // Acts only when the status changes or a reload is forced. A cached, unforced status is
        // rebuilt locally. Otherwise it is fetched, and a forced reload always fetches, even when
        // cached.
        if (forceReload || currentStatus != status) {
            FXTestDetailResponse response = responseCache.get(String.valueOf(status));
            if (response != null && !forceReload) {
                // The old range is saved first because listEnd is reassigned before the remove
                // call. Example: old section 3..8 with four new rows gives remove(3, 8), insert(3,
                // four rows) and listEnd 6.
                removeStart = listStart;
                removeEnd = listEnd;

                // The cache path always passes addViewEmpty true, whatever the caller asked.
                List<DetailItem> items = buildStatusItems(listStart, status, response, true);
                listEnd = listStart + items.size() - 1;

                getView().remove(removeStart, removeEnd);
                getView().insert(removeStart, items);

                // On the fetch path, currentStatus changes only when applyStatusDetail or
                // showFailedStatus runs, so a failed fetch of a status other than 5 leaves the old
                // value and the next tap can retry.
                currentStatus = status;
            } else {
                loadStatusDetail(status, addViewEmpty, addViewFailed);
            }
        }
    }

    private void loadStatusDetail(final int status, final boolean addViewEmpty, final boolean addViewFailed) {
        // Only the most recently requested status may bind, so a pending fetch for another status
        // is cancelled.
        if (statusCall != null && !statusCall.isFinished()) {
            statusCall.cancel();
        }

        Map<String, String> params = new HashMap<>();
        params.put("survey_id", surveyId);
        params.put("status", String.valueOf(status));
        getView().showLoading();
        String url = RequestConstants.buildUrl("fxx/udc/surveying/status_detail");
        statusCall = ApiExecutor.getInstance().execute(url, params, new Callback.EmptyCallback<FXTestDetailStatusResponse>() {
            @Override
            public void onSuccess(FXTestDetailStatusResponse response) {
                handleStatus(response);
            }

            public void handleStatus(FXTestDetailStatusResponse response) {
                super.onSuccess(response);
                applyStatusDetail(status, response, addViewEmpty);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
                // The failure footer is shown only for the live status (5), and only when the
                // caller asked for it.
                if (status != 5) {
                    return;
                }

                if (addViewFailed) {
                    showFailedStatus(status);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (getView() != null) {
                    getView().hideLoading();
                }
            }
        });
        addRequest(statusCall);
    }

    /**
     * Replaces the section with one footer row. It rechecks the view and the status 5 rule because
     * it can be called on its own.
     */
    private void showFailedStatus(final int status) {
        if (getView() == null) {
            return;
        } else {
            if (status != 5) {
                return;
            }
        }

        removeStart = listStart;
        removeEnd = listEnd;

        List<DetailItem> items = new ArrayList<>(1);
        items.add(DetailItem.newFooter(listStart));

        // The footer's own index is listStart, so the section becomes that single row. Example:
        // old range 3..8 gives remove(3, 8), a footer at 3 and listEnd 3.
        listEnd = items.get(items.size() - 1).index;

        getView().remove(removeStart, removeEnd);
        getView().insert(removeStart, items);

        // Marks status 5 as shown even though nothing was cached, so an unforced showStatus(5)
        // does nothing until another status is chosen.
        currentStatus = status;
    }

    private void applyStatusDetail(final int status, FXTestDetailStatusResponse response, final boolean addViewEmpty) {
        // The stub carries only status_info.desc and extend. Its content and status_info.status
        // stay null, so the rows that read response.content fall back to "" and -1.
        FXTestDetailResponse temp = new FXTestDetailResponse();
        temp.status_info = new FXTestDetailResponse.StatusInfoModel();

        if (response != null) {
            temp.status_info.desc = response.desc;
            temp.status_info.extend = response.extend;
        }

        // The stub is cached before the view check, so the fetched data survives even if the view
        // has gone. A null response still caches an empty stub. Later showStatus calls for this
        // status then rebuild from the cache instead of refetching.
        responseCache.put(String.valueOf(status), temp);

        if (getView() == null) {
            return;
        }

        removeStart = listStart;
        removeEnd = listEnd;

        // Unlike the cache rebuild, this path honours the caller's addViewEmpty.
        List<DetailItem> items = buildStatusItems(listStart, status, temp, addViewEmpty);
        listEnd = listStart + items.size() - 1;

        getView().remove(removeStart, removeEnd);
        getView().insert(removeStart, items);

        currentStatus = status;
    }

    /**
     * Builds the rows for one status, numbering them from start so each row's index is its adapter
     * position. It requires response.status_info to be non-null, which bindDetail checks and the
     * stub always sets. Any code outside 2..6 throws IllegalArgumentException.
     */
    private List<DetailItem> buildStatusItems(int start, int status, FXTestDetailResponse response, boolean addViewEmpty) {
        List<DetailItem> items = new ArrayList<>();
        int pos = start;
        DetailItem item;

        switch (status) {
            case 2: {
                // status desc
                if (response.status_info.desc != null && !response.status_info.desc.isEmpty()) {
                    items.add(DetailItem.newProgress(pos, 0xFFFFFFFF));
                    pos++;

                    int count = 0;
                    for (String desc : response.status_info.desc) {
                        if (TextUtils.isEmpty(desc)) {
                            continue;
                        }

                        if (count > 0) {
                            items.add(DetailItem.newRank(pos, 0xFFFFFFFF));
                            pos++;
                        }
                        items.add(new ErrorMessageItem(pos, desc));
                        pos++;

                        count++;
                    }
                    items.add(DetailItem.newProgress(pos, 0xFFFFFFFF));
                    pos++;
                }
                break;
            }
            case 3: {
                // status desc
                if (response.status_info.desc != null && !response.status_info.desc.isEmpty()) {
                    items.add(DetailItem.newProgress(pos, 0xFFFFFFFF));
                    pos++;

                    int count = 0;
                    Iterator<String> iterator = response.status_info.desc.iterator();
                    while (iterator.hasNext()) {
                        String desc = iterator.next();

                        if (count > 0) {
                            items.add(DetailItem.newRank(pos, 0xFFFFFFFF));
                            pos++;
                        }
                        items.add(new ErrorMessageItem(pos, desc));
                        pos++;

                        count++;
                    }
                }

                // extend items; beyond the first six they stay hidden until expanded
                if (response.status_info.extend != null) {
                    if (response.status_info.extend.items != null && !response.status_info.extend.items.isEmpty()) {
                        // Starts true when there are more than six entries, and it alone decides
                        // whether the expand footer is added below.
                        boolean space = response.status_info.extend.items.size() > 6;
                        // Cleared so that rebuilding status 3 from the cache does not add the same
                        // hidden entries twice.
                        if (hiddenItems != null) {
                            hiddenItems.clear();
                        }

                        int count = 0;
                        for (FXTestDetailExtendModel.ExtendItemBean m : response.status_info.extend.items) {
                            // Once expanded, every entry is shown and space is forced to false, so
                            // the expand footer is not added.
                            if (hiddenExpanded) {
                                space = false;

                                String content = m.image_url, author = m.name;
                                boolean isAuthor = true;
                                item = new DiscussItem(pos, content, author, isAuthor);
                                items.add(item);
                                pos++;
                            } else {
                                // The check count > 5 holds from the seventh entry onward.
                                // Example: nine collapsed entries give six rows, three hidden
                                // items and then the two footer rows.
                                if (count > 5) {
                                    if (hiddenItems == null) {
                                        hiddenItems = new ArrayList<>();
                                    }

                                    String content = m.image_url, author = m.name;
                                    boolean isAuthor = true;
                                    // Hidden items carry index -1 because they have no adapter
                                    // position yet. expandHiddenItems gives them real indices when it
                                    // inserts them.
                                    item = new DiscussItem(-1, content, author, isAuthor);
                                    hiddenItems.add((DiscussItem) item);
                                } else {
                                    String content = m.image_url, author = m.name;
                                    boolean isAuthor = true;
                                    item = new DiscussItem(pos, content, author, isAuthor);
                                    items.add(item);
                                    pos++;
                                }
                            }
                            count++;
                        }

                        // These two rows must stay the last two of the section, because
                        // expandHiddenItems removes exactly listEnd - 1 through listEnd.
                        if (space) {
                            items.add(DetailItem.newProgress(pos, 0xFFFFFFFF));
                            pos++;

                            item = new EmptyStateItem(pos);
                            items.add(item);
                            pos++;
                        }
                    }
                }

                break;
            }
            case 4: {
                // status desc
                if (response.status_info.desc != null && !response.status_info.desc.isEmpty()) {
                    items.add(DetailItem.newProgress(pos, 0xFFFFFFFF));
                    pos++;

                    int count = 0;
                    Iterator<String> iterator = response.status_info.desc.iterator();
                    while (iterator.hasNext()) {
                        String desc = iterator.next();
                        if (TextUtils.isEmpty(desc)) {
                            continue;
                        }

                        if (count > 0) {
                            items.add(DetailItem.newRank(pos, 0xFFFFFFFF));
                            pos++;
                        }
                        items.add(new ErrorMessageItem(pos, desc));
                        pos++;

                        count++;
                    }
                }

                // judge focus
                if (response.status_info.extend != null) {
                    if (response.status_info.extend.focus != null && !response.status_info.extend.focus.isEmpty()) {
                        items.add(DetailItem.newAnswer(pos, 0xFFFFFFFF));
                        pos++;

                        // The focus entries are copied into a new list for the OptionListItem.
                        List<String> list = new ArrayList<>();
                        for (String s : response.status_info.extend.focus) {
                            list.add(s);
                        }

                        item = new OptionListItem(pos, list);
                        items.add(item);
                        pos++;
                    }

                    // properties
                    if (response.status_info.extend.properties != null && !response.status_info.extend.properties.isEmpty()) {
                        items.add(DetailItem.newAnswer(pos, 0xFFFFFFFF));
                        pos++;

                        // Each property group becomes one QuoteItem, with a score row between
                        // groups. Only the first group carries the fixed title, because title is
                        // cleared after the first pass.
                        int count = 0;
                        StringBuilder builder = new StringBuilder();
                        String title = "评测项";
                        for (FXTestDetailExtendModel.ExtendPropertiesModel o : response.status_info.extend.properties) {
                            if (count > 0) {
                                items.add(DetailItem.newScore(pos, 0xFFFFFFFF));
                                pos++;
                            }

                            int len = 0;
                            // The builder is reused for each group and cleared first. Child names
                            // are joined with "、", so children x, y and z give "x、y、z".
                            builder.delete(0, builder.length());
                            for (FXTestDetailExtendModel.ExtendPropertiesModel m : o.properties) {
                                if (len > 0) {
                                    builder.append("、");
                                }
                                builder.append(m.name);
                                len++;
                            }

                            String content = builder.toString();
                            String key = o.name;
                            item = new QuoteItem(pos, title, key, content);
                            items.add(item);
                            pos++;

                            title = "";
                            count++;
                        }
                    }

                    // not selected
                    if (response.status_info.extend.not_selected != null && !response.status_info.extend.not_selected.isEmpty()) {
                        items.add(DetailItem.newAnswer(pos, 0xFFFFFFFF));
                        pos++;

                        // Each unselected entry becomes a QuoteItem of its name and reason. As
                        // with properties, only the first carries the title.
                        String title = "未入选项";
                        for (FXTestDetailExtendModel.ExtendSelectBean m : response.status_info.extend.not_selected) {
                            String key = m.name;
                            String value = m.reason;
                            item = new QuoteItem(pos, title, key, value);
                            items.add(item);
                            pos++;

                            title = "";
                        }
                    }
                }

                // Added for every status 4 section, even one with no desc and no extend.
                items.add(DetailItem.newProgress(pos, 0xFFFFFFFF));
                pos++;

                break;
            }
            case 5: {
                // extend live
                if (response.status_info.extend == null || response.status_info.extend.lives == null ||
                        response.status_info.extend.lives.list == null || response.status_info.extend.lives.list.isEmpty()) {
                    // With no lives, the section is a single loading row when addViewEmpty is set,
                    // and empty otherwise.
                    if (addViewEmpty) {
                        item = DetailItem.newLoading(pos);
                        items.add(item);
                        pos++;
                    }
                } else {
                    items.add(DetailItem.newScore(pos, 0xFFFFFFFF));
                    pos++;

                    items.add(DetailItem.newProgress(pos, 0xFFFFFFFF));
                    pos++;

                    // isAuthor is true only for the first entry, which gets 0xFFE2001E and the
                    // circle_red drawable. Every later entry gets 0xFF999999 and the circle_gray
                    // drawable.
                    boolean isAuthor = true, border = true;
                    // Starts the time grouping fresh, so the first entry of this section is
                    // compared against an empty label.
                    lastLiveTimeText = "";
                    for (FXTestDetailExtendModel.ExtendLiveBean m : response.status_info.extend.lives.list) {
                        List<TagKey> images = new ArrayList<>();
                        for (String url : m.image_urls) {
                            images.add(new TagKey(url));
                        }

                        // An entry with the same time string as the one before gets an empty label
                        // and 0xFFFFFFFF. Example: times t1, t1, t2 give labels t1, "", t2.
                        border = lastLiveTimeText.equals(m.create_time_str);
                        if (!border) {
                            lastLiveTimeText = m.create_time_str;
                        }

                        item = new SummaryItem(pos, m.id, m.content, border ? "" : m.create_time_str,
                                border ? 0xFFFFFFFF : (isAuthor ? 0xFFE2001E : 0xFF999999),
                                m.video_url,
                                isAuthor ? R.drawable.fx_ic_test_detail_video_circle_red : R.drawable
                                        .fx_ic_test_detail_video_circle_gray, images);
                        ((SummaryItem) item).likeCount = m.liked_num;
                        ((SummaryItem) item).liked = m.liked_status;
                        items.add(item);
                        pos++;

                        isAuthor = false;
                        // Records the creation time of the last listed entry. loadMoreLives sends it
                        // as the "time" cursor for the next page.
                        lastLiveTime = m.create_time;
                    }

                    // With more than three lives in total, an EmptyItem trailer becomes the last
                    // row. appendLiveList treats the row at listEnd as this trailer.
                    if (response.status_info.extend.lives.total_num > 3) {
                        item = new EmptyItem(pos);
                        items.add(item);
                        pos++;
                    }
                }
                break;
            }
            case 6: {
                if (isTypeTwo()) {
                    // recommendation result
                    String advice = "";
                    if (response.status_info.desc != null && !response.status_info.desc.isEmpty()) {
                        advice = response.status_info.desc.get(0);
                    }
                    if (response.status_info.extend != null && response.status_info.extend.recomment_item != null) {
                        String icon = response.status_info.extend.recomment_item.image_url;
                        int resId = -1, code = -1;
                        String mark = "";
                        if (response.status_info.extend.recomment_item.recommend != null) {
                            code = response.status_info.extend.recomment_item.recommend.code;
                            mark = response.status_info.extend.recomment_item.total_mark;
                        }
                        // Recommend codes 4, 2 and 1 pick their own drawables. Any other code,
                        // including the -1 used when recommend is missing, leaves resId at -1.
                        switch (code) {
                            case 4:
                                resId = R.drawable.fx_search_ic_butuijian;
                                break;
                            case 2:
                                resId = R.drawable.fx_search_ic_tuijian;
                                break;
                            case 1:
                                resId = R.drawable.fx_search_ic_kechangshi;
                                break;
                        }
                        // Stub responses have no content, so they fall back to an empty URL.
                        String url = response.content != null ? response.content.stu_detail_url : "";
                        item = new ProfileItem(pos, advice, icon, resId, mark, url);
                        items.add(item);
                    }

                } else {
                    // status desc
                    if (response.status_info.desc != null && !response.status_info.desc.isEmpty()) {
                        // Other types start with a fixed-title header and then the non-empty desc
                        // lines with rank rows between them, as in status 4.
                        item = new ServerMessageItem(pos, "公告信息");
                        items.add(item);
                        pos++;

                        int count = 0;
                        Iterator<String> iterator = response.status_info.desc.iterator();
                        while (iterator.hasNext()) {
                            String desc = iterator.next();
                            if (TextUtils.isEmpty(desc)) {
                                continue;
                            }

                            if (count > 0) {
                                items.add(DetailItem.newRank(pos, 0xFFFFFFFF));
                                pos++;
                            }
                            items.add(new ErrorMessageItem(pos, desc));
                            pos++;

                            count++;
                        }
                    }

                    if (isTypeThreeOrFour()) {
                        // article
                        if (response.status_info.extend != null && response.status_info.extend.article != null) {
                            items.add(DetailItem.newProgress(pos, 0xFFFFFFFF));
                            pos++;

                            String title = response.status_info.extend.article.title, url = response.status_info
                                    .extend.article.image_url, target = response.status_info.extend.article.detail_url;
                            // An article_id of 0 replaces the title with fixed placeholder text
                            // and clears the image URL. The detail URL is still passed.
                            if (response.status_info.extend.article.article_id == 0) {
                                title = "正在更新文章内容，请稍后查看";
                                url = "";
                            }
                            item = new NoticeItem(pos, title, url, target);
                            items.add(item);
                            pos++;
                        }
                    } else {
                        // extend category
                        if (response.status_info.extend != null && response.status_info.extend.recommend_category != null) {
                            FXTestDetailExtendModel.ExtendCategoryModel o = response.status_info.extend.recommend_category;
                            items.add(DetailItem.newProgress(pos, 0xFFFFFFFF));
                            pos++;

                            items.add(DetailItem.newBanner(pos));
                            pos++;

                            items.add(DetailItem.newProgress(pos, 0xFFFFFFFF));
                            pos++;

                            // Example: good_num 3, normal_num 2 and bad_num 1 give "3款推荐  |  2款可尝试
                            // |  1款不推荐".
                            String summary = o.good_num + "款推荐  |  " + o.normal_num + "款可尝试  |  " + o.bad_num + "款不推荐";
                            List<PairKey> keys = new ArrayList<>();
                            for (FXTestDetailExtendModel.ExtendCategoryBean p : o.items) {
                                String content = p.image_url, key = p.brand + p.name;
                                keys.add(new PairKey(content, key));
                            }
                            List<TextPair> list = new ArrayList<>();
                            for (FXTestDetailExtendModel.StandardsBean b : response.status_info.extend
                                    .recommend_category.diagnose_standards) {
                                String key = b.name, value = b.desc;
                                list.add(new TextPair(key, value));
                            }

                            int id = -1;
                            String content = "";
                            // Stub responses leave id at -1 and content at "".
                            if (response.content != null) {
                                id = response.content.relation_id;
                                content = response.content.name;
                            }
                            item = new GroupItem(pos, summary, id, content, keys, list);
                            items.add(item);
                            pos++;
                        }
                    }
                }

                break;
            }
            default:
                // Reached for any code outside 2..6, such as 1 or 7.
                throw new IllegalArgumentException("wrong code");
        }

        return items;
    }

    /**
     * Makes one label per timeline step, with the time from status_time keyed by the status code
     * and a reached flag. Steps use code >= N except the last, which needs code == 6. The label
     * counts (3, 2 and 5) must match the offsets in getStatusForStep. It expects status_time to be
     * present.
     */
    private List<DynamicLabel> buildStatusTimeline(FXTestDetailResponse response) {
        List<DynamicLabel> labels = null;
        if (response.status_info.status != null) {
            int code = response.status_info.status.code;
            Map<String, String> time = response.status_time;
            labels = new ArrayList<>();
            if (isTypeTwo()) {
                labels.add(new DynamicLabel("评测方案", time.get("4"), code >= 4));
                labels.add(new DynamicLabel("评测直播", time.get("5"), code >= 5));
                labels.add(new DynamicLabel("评测结果", time.get("6"), code == 6));
            } else if (isTypeThreeOrFour()) {
                labels.add(new DynamicLabel("评测直播", time.get("5"), code >= 5));
                labels.add(new DynamicLabel("评测结果", time.get("6"), code == 6));
            } else {
                labels.add(new DynamicLabel("征集商品", time.get("2"), code >= 2));
                labels.add(new DynamicLabel("公布选品", time.get("3"), code >= 3));
                labels.add(new DynamicLabel("评测方案", time.get("4"), code >= 4));
                labels.add(new DynamicLabel("评测直播", time.get("5"), code >= 5));
                labels.add(new DynamicLabel("评测结果", time.get("6"), code == 6));
            }
        }
        return labels;
    }

    @Override
    public void toggleFollow(final int actionType) {
        // When logged out, it opens login and sends nothing. The same gate guards every like and
        // comment action below.
        if (!ServiceLocator.getNetworkService().isLoggedIn()) {
            ServiceLocator.getNetworkService().openLogin(getContext());
            return;
        }
        // A repeated tap cancels the pending follow request, so only the last one updates the
        // header.
        if (followCall != null && !followCall.isFinished()) {
            followCall.cancel();
        }
        Map<String, String> params = new HashMap<>();
        params.put("survey_id", surveyId);
        params.put("action_type", String.valueOf(actionType));
        getView().showLoading();
        String url = RequestConstants.buildUrl("fxx/udc/survey/follow");
        followCall = ApiExecutor.getInstance().execute(url, params, new Callback.EmptyCallback
                <FXTestDetailFocusResponse>() {
            @Override
            public void onSuccess(FXTestDetailFocusResponse response) {
                handleFocus(response);
            }

            public void handleFocus(FXTestDetailFocusResponse response) {
                super.onSuccess(response);
                applyFollowResult(actionType, response);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (getView() != null) {
                    getView().hideLoading();
                }
            }
        });
        addRequest(followCall);
    }

    private void applyFollowResult(int actionType, FXTestDetailFocusResponse response) {
        if (response != null) {
            int num = response.followed_num;
            List<String> users = new ArrayList<>();
            for (FXTestDetailFocusResponse.UserItem item : response.users) {
                users.add(item.image_url);
            }

            // The header is drawn as followed only for actionType 1. The follower count and
            // avatars come from the response, not from a local count.
            getView().updateHeader(actionType == 1, num, users);
        }
    }

    /**
     * Requires the section to end with the progress and EmptyStateItem footer from the status 3
     * build. It removes those two rows, inserts the hidden entries where they stood and appends a
     * new progress row. Example: listEnd 12 with three hidden entries gives remove(11, 12),
     * entries at 11..13, progress at 14 and listEnd 11 + 3 = 14.
     */
    @Override
    public void expandHiddenItems() {
        getView().remove(listEnd - 1, listEnd);

        List<DetailItem> items = new ArrayList<>();
        DetailItem item;
        DiscussItem shownItem;
        int pos = listEnd - 1, count = 0;
        for (DiscussItem hiddenItem : hiddenItems) {
            // New items are built because the stored ones carry index -1.
            shownItem = new DiscussItem(pos, hiddenItem.content, hiddenItem.author, hiddenItem.isAuthor);
            items.add(shownItem);
            pos++;
            count++;
        }

        item = DetailItem.newProgress(pos, 0xFFFFFFFF);
        items.add(item);

        getView().insert(listEnd - 1, items);

        listEnd = (listEnd - 1) + count;
        // Later rebuilds of status 3, including from the cache, now show every entry inline.
        hiddenExpanded = true;
    }

    /**
     * Toggles the like on a live entry, using contentId as its content_id with feed_type "1". The
     * view is updated with the requested actionType, not with counts from the response.
     */
    @Override
    public void toggleLiveLike(final int position, final String contentId, final int actionType) {
        if (!ServiceLocator.getNetworkService().isLoggedIn()) {
            ServiceLocator.getNetworkService().openLogin(getContext());
            return;
        }
        // The handle is shared with discussion likes, so a live like cancels a pending discussion
        // like and the reverse.
        if (likeCall != null && !likeCall.isFinished()) {
            likeCall.cancel();
        }
        Map<String, String> params = new HashMap<>();
        params.put("content_id", contentId);
        params.put("feed_type", "1");
        params.put("action_type", String.valueOf(actionType));
        getView().showLoading();
        String url = RequestConstants.buildUrl("fxx/udc/survey/live_like");
        likeCall = ApiExecutor.getInstance().execute(url, params, new Callback.EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                handleLike(response);
            }

            public void handleLike(JSONObject response) {
                super.onSuccess(response);
                updateLiveLike(position, actionType);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (getView() != null) {
                    getView().hideLoading();
                }
            }
        });
        addRequest(likeCall);
    }

    private void updateLiveLike(int position, int actionType) {
        // The view applies the requested actionType itself, with no state kept here.
        getView().updateViewLike(position, actionType);
    }

    /**
     * Fetches the next five lives older than lastLiveTime. The request has its own handle, so it
     * cancels only a pending page load.
     */
    @Override
    public void loadMoreLives() {
        if (liveCall != null && !liveCall.isFinished()) {
            liveCall.cancel();
        }
        Map<String, String> params = new HashMap<>();
        params.put("survey_id", surveyId);
        params.put("page_size", "5");
        // A lastLiveTime of 0 means no live entry has been listed yet.
        params.put("time", String.valueOf(lastLiveTime));
        getView().showLoading();
        String url = RequestConstants.buildUrl("fxx/udc/surveying/live_list");
        liveCall = ApiExecutor.getInstance().execute(url, params, new Callback.EmptyCallback
                <FXTestDetailExtendModel.ExtendLiveModel>() {
            @Override
            public void onSuccess(FXTestDetailExtendModel.ExtendLiveModel response) {
                handleLiveList(response);
            }

            public void handleLiveList(FXTestDetailExtendModel.ExtendLiveModel response) {
                super.onSuccess(response);
                appendLiveList(response);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (getView() != null) {
                    getView().hideLoading();
                }
            }
        });
        addRequest(liveCall);
    }

    /**
     * The new entries go in at listEnd, where the trailer row sits. A total_num of at most 5 is
     * taken as the last page, so the trailer is removed first. Example: listEnd 10 with five new
     * entries and the trailer kept gives entries 10..14, the trailer at 15 and listEnd 15. With
     * the trailer removed, listEnd becomes 14.
     */
    private void appendLiveList(FXTestDetailExtendModel.ExtendLiveModel response) {
        if (response != null) {
            boolean remove = false;

            if (response.total_num <= 5) {
                getView().remove(listEnd, listEnd);
                remove = true;
            }

            int pos = listEnd;

            List<DetailItem> items = new ArrayList<>();
            DetailItem item;

            // isAuthor starts over for each page, so the first entry of every page gets the red
            // variant. lastLiveTimeText carries on from the earlier build.
            boolean isAuthor = true, border = true;
            for (FXTestDetailExtendModel.ExtendLiveBean m : response.list) {
                List<TagKey> images = new ArrayList<>();
                for (String url : m.image_urls) {
                    images.add(new TagKey(url));
                }

                border = lastLiveTimeText.equals(m.create_time_str);
                if (!border) {
                    lastLiveTimeText = m.create_time_str;
                }

                item = new SummaryItem(pos, m.id, m.content, border ? "" : m.create_time_str, border ? 0xFFFFFFFF :
                        (isAuthor ? 0xFFE2001E : 0xFF999999), m.video_url, isAuthor ? R.drawable.fx_ic_test_detail_video_circle_red : R
                        .drawable.fx_ic_test_detail_video_circle_gray, images);
                ((SummaryItem) item).likeCount = m.liked_num;
                ((SummaryItem) item).liked = m.liked_status;
                items.add(item);
                pos++;

                isAuthor = false;
                // Moves the cursor on to the last entry of this page, ready for the next call.
                lastLiveTime = m.create_time;
            }

            getView().insert(listEnd, items);

            if (remove) {
                listEnd += items.size() - 1;
            } else {
                listEnd += items.size();
            }
        }
    }

    @Override
    public void loadDiscussPage(int offset, final int start, final boolean addViewMine, final boolean addViewEmpty) {
        if (discussCall != null && !discussCall.isFinished()) {
            discussCall.cancel();
        }

        Map<String, String> params = new HashMap<>();
        params.put("survey_id", surveyId);
        // Requests five discussions at the given offset. start is the adapter index where the
        // resulting rows are inserted.
        params.put("type", "10");
        params.put("page_size", "5");
        params.put("off_set", String.valueOf(offset));
        getView().showLoading();
        String url = RequestConstants.buildUrl("fxx/forum/survey/discuss_list");
        discussCall = ApiExecutor.getInstance().execute(url, params,
                new Callback.EmptyCallback<List<FXTestDetailDiscussModel>>() {
            @Override
            public void onSuccess(List<FXTestDetailDiscussModel> response) {
                handleDiscussList(response);
            }

            public void handleDiscussList(List<FXTestDetailDiscussModel> response) {
                super.onSuccess(response);
                bindDiscuss(start, response, addViewMine, addViewEmpty);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
                // A failed page still binds with null, so the header rows and the empty
                // placeholder can appear.
                bindDiscuss(start, null, addViewMine, addViewEmpty);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (getView() != null) {
                    getView().hideLoading();
                    // Resets the refresh state with action 1, whatever action started the detail
                    // load.
                    getView().resetRefresh(1);
                }
            }
        });
        addRequest(discussCall);
    }

    /**
     * Builds the rows in one list and inserts them at start in a single call. With addViewMine, a
     * score row and a StatusCodeItem(100) header come first. With no models and addViewEmpty
     * false, nothing is inserted, not even those header rows.
     */
    private void bindDiscuss(int start, List<FXTestDetailDiscussModel> models, boolean addViewMine, boolean addViewEmpty) {
        int pos = start;
        List<DetailItem> items = new ArrayList<>();

        if (addViewMine) {
            items.add(DetailItem.newScore(pos, 0xFFF6F5F5));
            pos++;

            items.add(new StatusCodeItem(pos, 100));
            pos++;
        }

        if (models != null && !models.isEmpty()) {
            // like count and comment count carry over when a model lacks them
            String userID = null;
            int position = 0, num = 0;
            for (FXTestDetailDiscussModel m : models) {
                String image = "", content = "", author = "", text = "";
                // Reset for each model so the isMine check never uses the previous author.
                userID = null;
                boolean isAuthor = false, like = false, hasMore = false;
                int id = -1;

                List<StringKey> urls = null;
                List<IdKey> replies = null;

                if (m.create_user != null) {
                    image = m.create_user.image_url;
                    author = m.create_user.nick_name;
                    userID = m.create_user.user_id;
                    // isAuthor compares with the survey creator's id, and it expects
                    // create_user.user_id to be present.
                    isAuthor = userID.equals(currentUserId);
                }

                if (m.discuss != null) {
                    id = m.discuss.discuss_id;
                    content = m.discuss.content;
                    text = m.create_time_str;
                    position = m.discuss.liked_num;
                    num = m.discuss.comment_num;

                    // Image URLs are built only when discuss is present. Otherwise urls stays
                    // null.
                    urls = new ArrayList<>();
                    for (String url : m.discuss.image_urls) {
                        urls.add(new StringKey(url));
                    }
                }

                like = m.is_liked;

                if (m.comments != null && !m.comments.isEmpty()) {
                    // Declared outside the inner loop, so a comment with no user keeps the
                    // previous commenter's id.
                    String replyUserID = null;
                    replies = new ArrayList<>();
                    for (FXTestDetailDiscussModel.CommentBean o : m.comments) {
                        String to = null, from = null;
                        boolean isFromAuthor = false, isToAuthor = false;
                        if (o.user != null) {
                            from = o.user.nick_name;
                            replyUserID = o.user.user_id;
                            isFromAuthor = replyUserID.equals(currentUserId);
                        }
                        if (o.parent_comment != null) {
                            to = o.parent_comment.user.nick_name;
                            isToAuthor = o.parent_comment.user.user_id.equals(currentUserId);
                        }
                        replies.add(new ReplyItem(o.content, from, to, isFromAuthor, isToAuthor, o.id, id, replyUserID));
                    }
                    // Comments beyond the two shown are summed up by a trailing PositionedKey.
                    // Example: comment_num 5 gives PositionedKey(3, id). It is added only when the
                    // comments list is non-empty.
                    if (num > 2) {
                        hasMore = true;
                        replies.add(new PositionedKey(num - 2, id));
                    }
                }

                // isMine marks discussions posted by the signed-in user. It stays false when
                // logged out or when either id is empty.
                boolean hasMine = false;
                if (ServiceLocator.getNetworkService().isLoggedIn()) {
                    String login = ServiceLocator.getNetworkService().getUserId();
                    if (!TextUtils.isEmpty(login) && !TextUtils.isEmpty(userID)) {
                        hasMine = login.equals(userID);
                    }
                }

                DiscussGroupItem subItem = new DiscussGroupItem(pos, id, image, author, content, text, isAuthor, urls,
                        replies);
                // position holds the discussion's liked_num here, not an adapter index.
                subItem.likeCount = position;
                subItem.liked = like;
                subItem.commentCount = num;
                subItem.userId = userID;
                subItem.isMine = hasMine;
                subItem.hasMore = hasMore;
                items.add(subItem);
                pos++;
            }

            getView().insert(start, items);
            // Paging is enabled only after a non-empty page.
            getView().setLoadEnabled(true);
        } else if (addViewEmpty) {
            items.add(DetailItem.newSpacer(pos));
            pos++;

            // Only the spacer and any header rows are inserted, and paging stays as it was.
            getView().insert(start, items);
        }
    }

    @Override
    public void toggleDiscussLike(final int position, final DiscussGroupItem item) {
        if (!ServiceLocator.getNetworkService().isLoggedIn()) {
            ServiceLocator.getNetworkService().openLogin(getContext());
            return;
        }

        if (likeCall != null && !likeCall.isFinished()) {
            likeCall.cancel();
        }

        // An already liked discussion sends action 2, otherwise action 1.
        int actionType = item.liked ? 2 : 1;

        Map<String, String> params = new HashMap<>();
        params.put("content_id", String.valueOf(item.itemId));
        params.put("feed_type", "10");
        params.put("action_type", String.valueOf(actionType));
        getView().showLoading();
        String url = RequestConstants.buildUrl("fxx/forum/like");
        likeCall = ApiExecutor.getInstance().execute(url, params, new Callback.EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                handleLike(jsonResponse);
            }

            public void handleLike(JSONObject jsonResponse) {
                super.onSuccess(jsonResponse);
                // The like count and state come from the server's "result" object. Without it, the
                // view is left untouched.
                JSONObject response = jsonResponse.optJSONObject("result");
                if (response != null) {
                    int num = response.optInt("liked_num");
                    boolean liked = response.optBoolean("liked_status");
                    if (getView() != null) {
                        getView().updateDiscussLike(position, num, liked);
                    }
                }
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (getView() != null) {
                    getView().hideLoading();
                }
            }
        });
        addRequest(likeCall);
    }

    @Override
    public void loadComments(final int position, final int index, PositionedKey item) {
        // Because the handle is shared, opening comments cancels a pending detail load, whose bind
        // then never runs.
        if (detailCall != null && !detailCall.isFinished()) {
            detailCall.cancel();
        }

        final int id = item.size;

        Map<String, String> params = new HashMap<>();
        // item.size is sent as topic_id and is also kept as id for the reply rows. A single page
        // of up to 100 comments is fetched.
        params.put("topic_id", String.valueOf(item.size));
        params.put("feed_type", "10");
        params.put("page", "1");
        params.put("page_size", "100");
        getView().showLoading();
        String url = RequestConstants.buildUrl("fxx/forum/comment_list");
        detailCall = ApiExecutor.getInstance().execute(url, params,
                new Callback.EmptyCallback<List<FXTestDetailCommentModel>>() {
            @Override
            public void onSuccess(List<FXTestDetailCommentModel> response) {
                handleCommentList(response);
            }

            public void handleCommentList(List<FXTestDetailCommentModel> response) {
                super.onSuccess(response);
                bindComments(position, response, id);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (getView() != null) {
                    getView().hideLoading();
                }
            }
        });
        addRequest(detailCall);
    }

    /**
     * Replaces the comments of the discussion at position with the full fetched list. A null
     * response changes nothing. isFromAuthor and isToAuthor compare against the survey creator.
     */
    private void bindComments(int position, List<FXTestDetailCommentModel> response, int topicId) {
        if (response != null) {
            List<IdKey> items = new ArrayList<>();
            for (FXTestDetailCommentModel o : response) {
                String to = null, from = o.nick_name;
                boolean isFromAuthor = false, isToAuthor = false;
                String userID = o.user_id;
                isFromAuthor = userID.equals(currentUserId);
                if (o.parent_comment != null) {
                    to = o.parent_comment.nick_name;
                    isToAuthor = o.parent_comment.user_id.equals(currentUserId);
                }
                items.add(new ReplyItem(o.content, from, to, isFromAuthor, isToAuthor, o.id, topicId, userID));
            }

            getView().updateDiscussComments(position, items);
        }
    }

    /**
     * Opens the input for a top-level comment on a discussion. Setting childPosition and
     * toCommentId to -1 marks it as having no reply target, so publishComment omits to_comment_id.
     */
    @Override
    public void openCommentInput(final int position, final int groupPosition, final DiscussGroupItem item) {
        if (!ServiceLocator.getNetworkService().isLoggedIn()) {
            ServiceLocator.getNetworkService().openLogin(getContext());
            return;
        }

        // The draft fields stay set until bindPublishResult resets them after a successful
        // publish.
        commentDraft.groupPosition = groupPosition;
        commentDraft.childPosition = -1;
        commentDraft.topicId = item.itemId;
        commentDraft.toCommentId = -1;
        commentDraft.commentCount = item.commentCount;
        // hasMore is whether the discussion already shows a "more comments" marker.
        // bindPublishResult uses it.
        commentDraft.hasMore = item.hasMore;

        // The input is placed paddingPx below the tapped row's position.
        getView().initPublishCommentLayout(paddingPx + position, item.nickname);
    }

    @Override
    public void openReplyInput(final int position, final int groupPosition, final int childPosition, int commentCount,
                             boolean hasMore, final ReplyItem reply) {
        if (!ServiceLocator.getNetworkService().isLoggedIn()) {
            ServiceLocator.getNetworkService().openLogin(getContext());
            return;
        }

        // tapping one's own comment offers to delete it instead of replying
        if (ServiceLocator.getNetworkService().getUserId().equals(reply.extra)) {
            confirmDeleteComment(groupPosition, childPosition, reply);
            return;
        }

        commentDraft.groupPosition = groupPosition;
        commentDraft.childPosition = childPosition;
        // reply.index becomes the topic id of the reply.
        commentDraft.topicId = reply.index;
        // level is the target comment id. publishComment sends it as to_comment_id, and
        // confirmDeleteComment uses the same field as comment_id.
        commentDraft.toCommentId = reply.level;
        commentDraft.commentCount = commentCount;
        commentDraft.hasMore = hasMore;

        getView().initPublishCommentLayout(paddingPx + position, reply.author);
    }

    /**
     * The ids are copied into finals for the listeners. The dialog is shown before its title and
     * listeners are set. Confirming dismisses it and deletes using item.level as the comment id.
     * Cancelling only dismisses it.
     */
    private void confirmDeleteComment(int groupPosition, int childPosition, ReplyItem item) {
        final int first = groupPosition, last = childPosition;
        final int level = item.level;
        final SimpleAlertDialog dialog = new SimpleAlertDialog(getContext());
        dialog.show();
        dialog.setTitle("确定要删除评论吗？");
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteComment(first, last, level);
            }
        });
        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The handle is not kept in a field, so repeated deletes are not cancelled against each other.
     * On success, the row at groupPosition/childPosition is removed.
     */
    private void deleteComment(final int groupPosition, final int childPosition, int commentId) {
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", String.valueOf(commentId));
        getView().showLoading();
        String url = RequestConstants.buildUrl("fxx/forum/comment_delete");
        addRequest(ApiExecutor.getInstance().execute(url, params, new Callback.EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                handleDeleted(jsonResponse);
            }

            public void handleDeleted(JSONObject jsonResponse) {
                super.onSuccess(jsonResponse);
                removeComment(groupPosition, childPosition);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (getView() != null) {
                    getView().hideLoading();
                }
            }
        }));
    }

    private void removeComment(int groupPosition, int childPosition) {
        getView().removeDiscussComment(groupPosition, childPosition, false);
    }

    /**
     * Publishes the drafted comment using the target stored in commentDraft. to_comment_id is
     * added only for a positive toCommentId, so a -1 from openCommentInput posts a top-level
     * comment.
     */
    @Override
    public void publishComment(String content) {
        Map<String, String> params = new HashMap<>();
        params.put("feed_type", "10");
        // The comment is sent as a JSON string inside the "comment" form field, with its ids
        // written as strings.
        JsonObject object = new JsonObject();
        object.addProperty("topic_id", String.valueOf(commentDraft.topicId));
        if (commentDraft.toCommentId > 0) {
            object.addProperty("to_comment_id", String.valueOf(commentDraft.toCommentId));
        }
        object.addProperty("content", content);
        params.put("comment", object.toString());
        getView().showLoading();
        String url = RequestConstants.buildUrl("fxx/forum/comment_create/item");
        addRequest(ApiExecutor.getInstance().execute(url, params, new Callback.EmptyCallback<FXTestDetailPublishResponse>() {
            @Override
            public void onSuccess(FXTestDetailPublishResponse response) {
                handlePublish(response);
            }

            public void handlePublish(FXTestDetailPublishResponse response) {
                super.onSuccess(response);
                bindPublishResult(response);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (getView() != null) {
                    getView().hideLoading();
                }
            }
        }));
    }

    /**
     * Chooses by the discussion's prior comment count. Exactly 2 adds PositionedKey(1, topicId) as
     * the marker for the one comment beyond the two shown. Above 2 with a marker, only the count
     * is set to totalCount + 1. Otherwise the new reply row is inserted. Example: commentCount 0
     * inserts the reply, and commentCount 5 with hasMore updates the count to 6.
     */
    private void bindPublishResult(FXTestDetailPublishResponse response) {
        if (response != null) {
            int totalCount = commentDraft.commentCount, topicId = commentDraft.topicId,
                    position = commentDraft.groupPosition;
            boolean hasMore = commentDraft.hasMore;
            if (totalCount == 2) {
                PositionedKey key = new PositionedKey(1, topicId);
                getView().insertDiscussComment(position, key, true);
            } else if (totalCount > 2 && hasMore) {
                getView().updateDiscussCommentCount(position, totalCount + 1);
            } else {
                String from = "", to = "";
                boolean isFromAuthor = false, isToAuthor = false;
                int id = response.id;
                String userID = "";
                if (response.user != null) {
                    from = response.user.nick_name;
                    userID = response.user.user_id;
                    // isFromAuthor compares the poster with the survey creator, not with the
                    // signed-in user.
                    isFromAuthor = userID.equals(currentUserId);
                }
                if (response.parent_comment != null && response.parent_comment.user != null) {
                    to = response.parent_comment.user.nick_name;
                    isToAuthor = response.parent_comment.user.user_id.equals(currentUserId);
                }
                getView().insertDiscussComment(position,
                        new ReplyItem(response.content, from, to, isFromAuthor, isToAuthor, id, topicId, userID), false);
            }
            // Reset only after a successful publish, so a failed publish keeps the target for
            // another try.
            commentDraft.reset();
        }
    }

    /**
     * The item id is sent as discuss_id. The request keeps no handle, and success removes the row
     * at position.
     */
    @Override
    public void deleteDiscuss(final int position, DiscussGroupItem item) {
        final int id = item.itemId;

        Map<String, String> params = new HashMap<>();
        params.put("discuss_id", String.valueOf(id));
        getView().showLoading();
        String url = RequestConstants.buildUrl("fxx/forum/survey/del_discuss");
        addRequest(ApiExecutor.getInstance().execute(url, params, new Callback.EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                handleDeleted(jsonResponse);
            }

            public void handleDeleted(JSONObject jsonResponse) {
                super.onSuccess(jsonResponse);
                removeDiscuss(position);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (getView() != null) {
                    getView().hideLoading();
                }
            }
        }));
    }

    private void removeDiscuss(int position) {
        getView().removeDiscuss(position);
    }

    @Override
    public ShareInfo getShareInfo() {
        // Null until a detail bind has run, and null again if a later response has no share_info.
        return shareInfo;
    }
}
