/*
 * Lists the user's demand tests under the tab string "test" on top of the shared paging fragment.
 * Requests come from newMyTestRequest, and each page's user_survey_list fills a DemandTestAdapter.
 */
package com.melmerio.assessment.business.module.demand;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.melmerio.assessment.business.module.demand.adapter.DemandTestAdapter;
import com.melmerio.assessment.business.module.demand.model.FXMyDemandTestModel;
import com.melmerio.assessment.util.CollectionUtil;

import java.lang.reflect.Type;

public class FXMyDemandTestFragment extends FXMyDemandTestBaseFragment<FXMyDemandTestModel.TestItem, FXMyDemandTestModel.TestResponse> {

    @Override
    public void onSuperViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected DemandTestAdapter createAdapter() {
        return new DemandTestAdapter(getContext());
    }

    @Override
    protected Type getChildResultType() {
        return FXMyDemandTestModel.TestResponse.class;
    }

    @Override
    protected Object getRequest(int start) {
        return FXMyDemandTestModel.TestRequest.newMyTestRequest(start);
    }

    @Override
    protected boolean isResultEnd(FXMyDemandTestModel.TestResponse testResponse) {
        // A null response, or a null or empty survey list, ends paging; a short but non-empty page
        // still allows another load-more.
        return testResponse == null || CollectionUtil.isEmpty(testResponse.user_survey_list);
    }

    @Override
    protected void onResult(boolean isRefresh, FXMyDemandTestModel.TestResponse testResponse) {
        // A refresh replaces the whole list with the page's list, while a load-more appends only
        // when that list is present.
        if (isRefresh) {
            getAdapter().setNewData(testResponse.user_survey_list);
        } else if (testResponse.user_survey_list != null) {
            getAdapter().addData(testResponse.user_survey_list);
        }
    }


    @Override
    public boolean isType(String type) {
        // Matches only the exact, case-sensitive string "test", so "testing" and null both give
        // false.
        return "test".equals(type);
    }

    @Override
    public String getType() {
        return "test";
    }
}
