/*
 * Shows the list of surveys in progress, loading pages from the surveying list endpoint through
 * the base list activity and turning each response entry into a ProgressItem for
 * FXSurveyProgressAdapter. makeRequest runs the call, and fillData converts the entries and either
 * appends or replaces rows. The share data from the latest non-empty response feeds the title-bar
 * share dialog. Tapping a row opens the test detail page, and a 200 result reloads the list. The
 * follow button posts a follow or unfollow and, on success, flips the item's state and count in
 * place.
 */
package com.melmerio.assessment.business.module.survey.progress;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.melmerio.assessment.business.base.FXListAbsActivity;
import com.melmerio.assessment.business.base.widget.divider.DividerBuilder;
import com.melmerio.assessment.lib.share.ShareDispatcher;
import com.melmerio.assessment.lib.share.ShareInfo;
import com.melmerio.assessment.lib.share.ShareType;
import com.melmerio.assessment.lib.share.view.ShareDialog;
import com.melmerio.assessment.lib.share.view.SharePanel;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.view.TitlebarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 评测列表-进行中
 */

public class FXSurveyProgressActivity extends FXListAbsActivity<FXSurveyProgressModel,ProgressItem>{

    /**
     * Last follow call, kept so a new tap can cancel one still running.
     */
    private RequestHandle followRequest;
    private ShareDialog shareDialog;
    /**
     * Null until fillData gets a non-empty response; until then picking a share target does
     * nothing and the dialog stays open.
     */
    private ShareInfo shareInfo;

    @Override
    protected String getCustomerTitle() {
        return "评测列表";
    }

    @Override
    protected boolean initIntent(Intent intent) {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();

        //分享
        TitlebarView titlebarView = (TitlebarView) getDecorViewDelegate().getTitleView();
        titlebarView.addRightImageView(R.drawable.fx_titlebar_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.show();
            }
        });

        shareDialog = new ShareDialog(this);
        shareDialog.setShareTypes(ShareType.TYPE_WXGROUP, ShareType.TYPE_WX, ShareType.TYPE_WEIBO, ShareType.TYPE_QQ, ShareType.TYPE_QZONE, ShareType.TYPE_COPY);
        shareDialog.setOnShareListener(new SharePanel.OnShareListener() {
            @Override
            public void onShare(ShareType shareType) {
                if(shareInfo!=null){
                    ShareDispatcher.dispatch(FXSurveyProgressActivity.this,shareType,shareInfo);
                    shareDialog.dismiss();
                }
            }
        });

        getRecyclerView().addItemDecoration(new DividerBuilder(this)
                .height(DensityUtil.dp2px(10f))
                .color(Color.rgb(245, 245, 245))
                .build());
    }

    @Override
    protected Map<String, String> getParams(int action) {
        // action 1 means load more, so offset is the number of rows already shown (20 rows give
        // offset 20); any other action starts again at 0.
        int offset = action==1?getAdapter().getItemCount():0;
        Map<String,String> params = new HashMap<>();
        params.put("offset",String.valueOf(offset));
        params.put("page_size",String.valueOf(20));
        return params;
    }

    @Override
    protected String getProxyAddress() {
        return "fxx/udc/surveying/list";
    }

    @Override
    protected BaseListAdapter<ProgressItem> makeAdapter() {
        // The adapter starts out holding what getFakeData(10, 0) returns, before any response
        // arrives.
        FXSurveyProgressAdapter adapter = new FXSurveyProgressAdapter(this,getFakeData(10, 0));
        adapter.setListener(new FXSurveyProgressAdapter.ItemActionListener() {
            @Override
            public void onItemClick(ProgressItem item) {
                Bundle bundle = new Bundle();
                // The survey id goes as a string under "id", and the result comes back through
                // onActivityResult.
                bundle.putString("id",String.valueOf(item.surveyId));
                PageRouter.getInstance().open(FXSurveyProgressActivity.this,"FXTestDetail",bundle,100);
            }

            @Override
            public void onFollowClick(ProgressItem item) {
                requestFollow(item);
            }
        });
        return adapter;
    }

    @Override
    protected ProgressItem makeFakeItem(int index, int requestCount, Random random) {
        // Builds a row with a fixed image, text carrying the request count, a follow count from 0
        // to 99, a random follow state and zero to three comments.
        return new ProgressItem(index,
                "http://img5.imgtn.bdimg.com/it/u=3207918918,1603422585&fm=26&gp=0.jpg",
                "name: " + requestCount,
                "des: " + requestCount,
                random.nextInt(100),
                random.nextBoolean(),
                makeFakeComments(random.nextInt(4)));
    }

    private List<SurveyProgressComment> makeFakeComments(int size){
        List<SurveyProgressComment> comments = new ArrayList<>();
        for(int i =0; i<size; i++){
            comments.add(new SurveyProgressComment("我是名字 " + i, "我是内容 " + i));
        }
        return comments;
    }

    @Override
    protected RequestHandle makeRequest(final int action) {
        // Both outcomes are passed to handleAfterLoadData with the same action; a failure passes
        // success false and a null model.
        return ApiExecutor.getInstance().execute(getRequestUrl(), getParams(action), new Callback.EmptyCallback<FXSurveyProgressModel>() {
            @Override
            public void onSuccess(final FXSurveyProgressModel model){
                super.onSuccess(model);
                handleAfterLoadData(true,action,model);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
                handleAfterLoadData(false,action,null);
            }
        });
    }

    @Override
    protected void fillData(FXSurveyProgressModel model, int action) {
        // A null model, a null list or an empty list returns early, leaving the rows and shareInfo
        // as they were.
        if(model==null||model.list==null||model.list.isEmpty()) return;
        this.shareInfo=model.share_info;
        // When appending, indexes continue from the current row count: 20 rows shown give new
        // indexes 20, 21 and so on. Otherwise they restart at 0. requestFollow uses this index as
        // the adapter position, so it has to match each row's place.
        int index = action==1?getAdapter().getItemCount():0;
        List<ProgressItem> items = new ArrayList<>();
        for(FXSurveyProgressModel.Item item:model.list){
            List<SurveyProgressComment> comments = new ArrayList<>();
            if(!CollectionUtil.isEmpty(item.discuss_list)){
                for(FXSurveyProgressModel.SurveyComment surveyCommentModel:item.discuss_list){
                    // create_user is dereferenced without a check, so every discuss entry needs
                    // one.
                    comments.add(new SurveyProgressComment(surveyCommentModel.create_user.nick_name,surveyCommentModel.content));
                }
            }
            ProgressItem progressItem = new ProgressItem(index++,
                    item.image_url,
                    item.name,
                    item.desc,
                    item.followed_num,
                    item.detail_url,
                    item.follow_status,
                    comments);
            // surveyId and surveyType are set after construction because neither constructor takes
            // them.
            progressItem.surveyId = item.survey_id;
            progressItem.surveyType = item.type;
            items.add(progressItem);
        }
        // replaceItems in FXSurveyProgressAdapter diffs against the old rows, so unchanged rows
        // keep their views.
        if(action==1) getAdapter().addItems(items);
        else getAdapter().replaceItems(items);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code 200 reloads, whatever request code it came with.
        if(resultCode==200){
            loadData();
        }
    }

    public void requestFollow(final ProgressItem item){
        // A logged-out user is sent to login and nothing is posted.
        if (!ServiceLocator.getNetworkService().isLogin()){
            ServiceLocator.getNetworkService().login(this);
            return;
        }
        // A follow call still running is cancelled before the new one starts.
        if(followRequest!=null && !followRequest.isFinished()){
            followRequest.cancel();
        }
        Map<String ,String> params= new HashMap<>();
        params.put("survey_id",String.valueOf(item.surveyId));
        // action_type is 2 when the item is already followed and 1 when not, the same 2/1 coding
        // the adapter passes to FollowableView.
        params.put("action_type",String.valueOf(item.followed?2:1));
        showLoading();
        String  url = RequestConstants.buildUrl("fxx/udc/survey/follow");
        followRequest = ApiExecutor.getInstance().execute(url, params, new Callback.EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject){
                super.onSuccess(jsonObject);
                hideLoading();
                // The local state changes only after success: followed false with 12 followers
                // becomes true with 13, and the reverse takes 13 back to 12.
                item.followed = !item.followed;
                item.followedNum = item.followed?item.followedNum+1:item.followedNum-1;
                getAdapter().notifyItemChanged(item.index);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
                // On failure the item is left unchanged and only the loading view is hidden.
                hideLoading();
            }
        });
    }
}
