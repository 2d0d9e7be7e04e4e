/*
 * Builds the ranking screen from two chained requests: the evaluation list first, then the
 * all-time or weekly survey list for the chosen tab. A refresh rebuilds the view's data set as the
 * evaluation block, a survey header, a period bar, and then each survey item followed by a
 * divider, while later pages append only items and dividers. The tab field is shared state:
 * handleIntent sets it, loadAll and loadWeek overwrite it, and the period bar and getTab read it.
 * Follow toggles change an item only after the server call succeeds.
 */
package com.melmerio.assessment.business.module.test.toplist;

import android.content.Context;
import android.content.Intent;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.business.base.model.DividerModel;
import com.melmerio.assessment.business.base.presenter.ActivityPresenter;
import com.melmerio.assessment.business.module.test.toplist.model.FXToplistModel;
import com.melmerio.assessment.business.module.test.toplist.model.FXToplistPiingceingModel;
import com.melmerio.assessment.business.module.test.toplist.model.PingceingHeadModel;
import com.melmerio.assessment.business.module.test.toplist.model.PingceingItemModel;
import com.melmerio.assessment.business.module.test.toplist.model.QiuceingHeadModel;
import com.melmerio.assessment.business.module.test.toplist.model.QiuceingItemModel;
import com.melmerio.assessment.business.module.test.toplist.model.TopbarModel;
import com.melmerio.assessment.lib.share.ShareInfo;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 排行榜
 */
public class TopListPresenterImpl extends ActivityPresenter<TopListContract.TopListView> implements TopListContract
		.TopListPresenter{

	/**
	 * Starting either list load cancels an unfinished request of both kinds, so a late response
	 * from the other tab cannot render.
	 */
	private RequestHandle allRequest;
	private RequestHandle weekRequest;
	private RequestHandle followRequest;
	private RequestHandle evaluationRequest;
	/**
	 * Holds "all" or "week" and is overwritten at the start of each list load, even when the
	 * network check then fails.
	 */
	private String tab;
	private ShareInfo shareInfo;
	private String surveyUrl;
    /**
     * Cached by loadEvaluation and reused by rebuildDataSet on every refresh; null or empty leaves
     * the evaluation block out.
     */
    private List<FXToplistPiingceingModel.Item> evaluationItems;

	public TopListPresenterImpl(Context context, TopListContract.TopListView view){
		super(context, view);
	}

	@Override
	public boolean handleIntent(Intent intent){
		// If the extra is present with a null value, tab becomes null, and addPeriodHeader then
		// treats it as the all-time tab.
		tab = "all";
		if(intent.hasExtra("tab")){
			tab = intent.getStringExtra("tab");
		}
		return true;
	}

    @Override
    public void loadTopList(ToplistPageTab tab) {
        // The indicator is hidden later by renderResponse or showLoadFailure, whichever the
        // chained requests reach.
        getView().showLoading();
        loadEvaluation(tab);
    }

    @Override
    public void loadAll(int offset){
        tab = "all";
        if (!AppUtil.isNetworkAvailable(getContext())) {
            ToastUtil.show(getContext().getString(R.string.fx_default_network_disable_tip));
            showLoadFailure(offset == 0);
            return;
        }

        if (allRequest != null && !allRequest.isFinished()) {
            allRequest.cancel();
        }
        if (weekRequest != null && !weekRequest.isFinished()) {
            weekRequest.cancel();
        }

        // A refresh rebuilds everything and offers reload on failure; any other offset only
        // appends or marks the page as failed.
        final boolean isRefresh = offset == 0;
        FXToplistModel.Request request = new FXToplistModel.Request(offset);
        request.offset = offset;
        allRequest = ServiceLocator.getHttpService().send(request, new Callback.EmptyCallback<FXToplistModel.Response>() {
            @Override
            public void onSuccess(FXToplistModel.Response response) {
                renderResponse(response, isRefresh);
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                showLoadFailure(isRefresh);
            }
        });
        addRequest(allRequest);
    }

	@Override
	public void loadWeek(int offset){
        tab = "week";
        if (!AppUtil.isNetworkAvailable(getContext())) {
            ToastUtil.show(getContext().getString(R.string.fx_default_network_disable_tip));
            showLoadFailure(offset == 0);
            return;
        }

        if (weekRequest != null && !weekRequest.isFinished()) {
            weekRequest.cancel();
        }
        if (allRequest != null && !allRequest.isFinished()) {
            allRequest.cancel();
        }

        final boolean isRefresh = offset == 0;
        FXToplistModel.WeekRequest request = new FXToplistModel.WeekRequest(offset);
        request.offset = offset;
        weekRequest = ServiceLocator.getHttpService().send(request, new Callback.EmptyCallback<FXToplistModel.Response>() {
            @Override
            public void onSuccess(FXToplistModel.Response response) {
                renderResponse(response, isRefresh);
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                showLoadFailure(isRefresh);
            }
        });
        addRequest(weekRequest);
	}

    private void renderResponse(FXToplistModel.Response response, boolean isRefresh) {
        // The view may be gone by the time the response arrives, so nothing is touched in that
        // case.
        if (getView() == null) {
            return;
        }

        getView().hideLoading();

        if (response == null) {
            return;
        }

        FXToplistModel.Survey survey;

        // survey_list is preferred; week_list is used only when survey_list is null.
        if (response.survey_list == null) {
            survey = response.week_list;
        } else {
           survey = response.survey_list;
        }

        // With no survey, loading is hidden but neither loadingEnd nor loadingComplete is called.
        if (survey == null) {
            return;
        }

        // set survey url
        surveyUrl = survey.survey_url;
        getView().setSurveyUrl(surveyUrl);

        // append data
        List<MultiItemEntity> dataList = getView().getDataSet();
        // dataList was fetched before rebuildDataSet clears and refills the view's set. With
        // evaluation items, a period, and 3 survey items, the set ends up as 3 evaluation entries,
        // the survey header, the top bar, and 6 item and divider entries, 11 in all. Share info is
        // updated only on refresh.
        if (isRefresh) {
            rebuildDataSet();
            shareInfo = survey.share_info;
            addSurveyHeader(dataList);
            addPeriodHeader(dataList, survey.period);
            dataList.addAll(convertSurveyItems(survey.item_list));
            getView().refresh(dataList);
        } else {
            // Later pages add only items and dividers, with no headers.
            getView().loadmore(convertSurveyItems(survey.item_list));
        }

        // An empty page marks the end of paging; any items keep load-more enabled.
        if(CollectionUtil.isEmpty(survey.item_list)){
            getView().loadingEnd();
        }else{
            getView().loadingComplete();
        }
    }

    /**
     * hideLoading and loadingFail always run; the reload prompt appears only when the first page
     * fails.
     */
    private void showLoadFailure(boolean isRefresh) {
        getView().hideLoading();
        getView().loadingFail();

        if (isRefresh) {
            getView().showReload();
        }
    }

    private List<MultiItemEntity> addPeriodHeader (List<MultiItemEntity> list, FXToplistModel.Period period) {
        // Without a period no top bar is added, so getTopbarPosition returns -1.
        if (period == null) {
            return list;
        }

        TopbarModel topbarModel = new TopbarModel();
        topbarModel.startTime = period.start_time;
        topbarModel.endTime = period.end_time;

        // Any tab value other than "week", including null, maps to TAB_ALL.
        if ("week".equals(tab)) {
            topbarModel.pageTab = ToplistPageTab.TAB_WEEK;
        } else {
            topbarModel.pageTab = ToplistPageTab.TAB_ALL;
        }
        list.add(topbarModel);
        // The same top bar object is both placed in the list and handed to the view.
        getView().setTopbarModel(topbarModel);
        return list;
    }

    private List<MultiItemEntity> addSurveyHeader(List<MultiItemEntity> list) {
        list.add(new QiuceingHeadModel());
        return list;
    }

    private List<MultiItemEntity> convertSurveyItems(List<FXToplistModel.SurveyItem> items) {
        List<MultiItemEntity> list = new ArrayList<>();

        if (items == null || CollectionUtil.isEmpty(items)) {
            return list;
        }

        for (FXToplistModel.SurveyItem item:items) {
            QiuceingItemModel model = new QiuceingItemModel();
            model.brand = item.brand;
            model.detailUrl = item.detail_url;
            model.imageUrl = item.image_url;
            model.avatarUrl = item.create_user.image_url;
            // Only support_status 1 counts as followed.
            model.followed = item.support_status == 1;
            model.followNum = item.support_num;
            model.id = item.id;
            model.name = item.name;
            model.ranking = item.ranking;
            model.userName = item.create_user.nick_name;
            model.userView = item.create_user.focus;
            list.add(model);
            // A divider follows every item, so n items produce 2n entries.
            addDivider(list);
        }
        return list;
    }

    private List<MultiItemEntity> addDivider(List<MultiItemEntity> list) {
        list.add(new DividerModel(DensityUtil.dpToPx(10.0F), 0xFFF5F5F5));
        return list;
    }

    /**
     * Unlike addDivider, this inserts at a given index; rebuildDataSet uses it to place the
     * divider after the evaluation row.
     */
    private List<MultiItemEntity> insertDivider(int at, List<MultiItemEntity> list) {
        list.add(at, new DividerModel(DensityUtil.dpToPx(10.0F), 0xFFF5F5F5));
        return list;
    }

    @Override
    public void toggleFollow(final QiuceingItemModel item, final int position) {
        // A user who is not logged in is sent to login, and no request is made.
        if (!ServiceLocator.getNetworkService().isLoggedIn()) {
            ServiceLocator.getNetworkService().navigateToLogin(getContext());
            return;
        }

        if (followRequest != null && !followRequest.isFinished()) {
            followRequest.cancel();
        }
        Map<String,String> map = new HashMap<String, String>();
        map.put("survey_id", item.id);
        // The action asked for is the opposite of the current state: "2" while the item is
        // followed, "1" while it is not.
        map.put("action_type", item.followed ? "2" : "1");
        getView().showLoading();
        String url = RequestConstants.buildUrl("fxx/udc/survey/follow");
        followRequest = ApiExecutor.getInstance().execute(url, map, new Callback.EmptyCallback<JSONObject>(){
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                getView().hideLoading();
                // Flipped only on success. For example, followed=false with followNum 7 becomes
                // followed=true with 8, and unfollowing lowers the count by one. The row is then
                // redrawn at the caller's position.
                item.followed = !item.followed;
                item.followNum = item.followed ? item.followNum + 1 : item.followNum - 1;
                getView().notifyItemChanged(position);
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                getView().hideLoading();
            }

        });
        addRequest(followRequest);
    }

    /**
     * Always asks for the first evaluation page, then chains the list load for the tab.
     */
    public void loadEvaluation(final ToplistPageTab pageTab) {
        if (evaluationRequest != null && !evaluationRequest.isFinished()) {
            evaluationRequest.cancel();
        }

        FXToplistPiingceingModel.Request request = new FXToplistPiingceingModel.Request(0);
        evaluationRequest = ServiceLocator.getHttpService().send(request, new Callback.EmptyCallback<FXToplistPiingceingModel.Response>(){
            @Override
            public void onSuccess(FXToplistPiingceingModel.Response response) {
                // The tab's survey list is requested only after the evaluation items arrive (an
                // empty result leaves the block out).
                evaluationItems = response == null ? null : response.list;

                // Any tab other than TAB_WEEK loads the all-time list.
                if (pageTab == ToplistPageTab.TAB_WEEK) {
                    loadWeek(0);
                } else {
                    loadAll(0);
                }

            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                // When the evaluation request fails, no list request is made, and the first-page
                // failure state with reload is shown.
                showLoadFailure(true);
            }
        });
        addRequest(evaluationRequest);
    }

    /**
     * Replaces the view's data set with the evaluation block. With no evaluation items, the data
     * set is only emptied.
     */
    private void rebuildDataSet() {
        // The set is emptied even when there are no evaluation items.
        getView().getDataSet().clear();
        if (CollectionUtil.isEmpty(evaluationItems)) {
            return;
        }

        List<MultiItemEntity> list = new ArrayList<>();
        // The list ends up as the header, one row holding every evaluation item, and a divider, so
        // the block is always 3 entries.
        list.add(0, new PingceingHeadModel());

        addEvaluationItems(list, evaluationItems);
        insertDivider(2, list);

        getView().getDataSet().addAll(list);
    }

    /**
     * All items are packed into a single PingceingItemModel, which is inserted at index 1 just
     * after the header.
     */
    private List<MultiItemEntity> addEvaluationItems(List<MultiItemEntity> list, List<FXToplistPiingceingModel.Item> items) {
        PingceingItemModel model = new PingceingItemModel();
        model.list = new ArrayList<>();
        for (FXToplistPiingceingModel.Item item : items) {
            PingceingItemModel.Item i = new PingceingItemModel.Item();
            i.followNum = item.followed_num;
            i.surveyId = item.survey_id;
            i.name = item.name;
            // The status text comes from each item's nested status_detail.
            i.status = item.status_detail.name;
            i.imageUrl = item.image_url;
            i.url = item.detail_url;
            model.list.add(i);
        }
        list.add(1, model);

        return list;
    }

    @Override
    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    /**
     * Returns the index of the first entry of the given type, or -1 when the set is empty or has
     * no such entry. The index is into the data set, not the adapter.
     */
    public int indexOfType(int type) {
        List<MultiItemEntity> list = getView().getDataSet();
        if (CollectionUtil.isEmpty(list)) {
            return -1;
        }

        int position = -1;

        for (int i = 0, n = list.size(); i < n; i++) {
            if (list.get(i).getItemType() == type) {
                position = i;
                break;
            }
        }
        return position;
    }

	@Override
	public int getPositionOfType(int type){
		int index = indexOfType(type);
		if(index > -1){
			// Shifts the index by the header count; for example, 1 header and index 4 give adapter
			// position 5.
			return getView().getHeaderCount() + index;
		}
		return -1;
	}

	@Override
	public int countOfType(int type){
		// Counts every entry of the given type, returning 0 for an empty set.
		List list = getView().getDataSet();
		if(CollectionUtil.isEmpty(list)){
			return 0;
		}

		int count = 0;
		for(int i = 0, size = list.size(); i < size; i++){
			if(((MultiItemEntity) list.get(i)).getItemType() == type){
				count++;
			}
		}
		return count;
	}

	@Override
	public int getTopbarPosition(){
		// 4 is the item type of the top bar
		return getPositionOfType(4);
	}

	@Override
	public String getTab(){
		// May differ from the intent's value once a load for the other tab has started.
		return tab;
	}

	@Override
	public String getSurveyUrl() {
		return surveyUrl;
	}
}
