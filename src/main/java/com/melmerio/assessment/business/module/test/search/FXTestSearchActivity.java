/*
 * A search screen that sends the trimmed text of the search field as a keyword request and lists
 * the items that come back. Each text change first cancels any unfinished request and then sends a
 * new one. Clearing the field cancels the request and returns the screen to its empty starting
 * state. A non-empty result shows a footer. Tapping that footer, like tapping the survey button,
 * opens surveyUrl in a web view when the network is available, and otherwise calls the network
 * service's login. surveyUrl is read once from the "survey_url" extra in onCreate.
 */
package com.melmerio.assessment.business.module.test.search;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.base.widget.divider.DividerBuilder;
import com.melmerio.assessment.business.module.test.search.model.FXTestSearchModel;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.text.SimpleTextWatcher;

public class FXTestSearchActivity extends FXBaseActivity {

    private View              emptyLayout;
    private EditText          searchEdit;
    private RecyclerView      searchRecycler;
    private FXTestSearchAdapter searchAdapter;
    private View              footerView;
    private View              surveyButton;


    /**
     * Handle of the latest request, and the only one kept. It is checked with isFinished before
     * cancel in three places: a new search, a cleared field and onDestroy.
     */
    private RequestHandle     searchCall;
    /**
     * The last non-blank trimmed text. requestSearch builds the request from it, and the adapter
     * receives the same string for highlighting.
     */
    private String            keyword;
    /**
     * May be null if the starting intent lacks the extra; it is passed unchanged under the "url"
     * key.
     */
    private String            surveyUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_test_activity_search);

        surveyUrl = getIntent().getStringExtra("survey_url");

        initViews();
    }

    private void initViews() {
        surveyButton = findViewById(R.id.view_qiuce);
        emptyLayout = findViewById(R.id.layout_empty);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchRecycler = (RecyclerView) findViewById(R.id.recycler);

        // Inflated with no parent and kept hidden until a search returns a non-empty list.
        footerView = LayoutInflater.from(this).inflate(R.layout.fx_test_search_empty, null);
        footerView.setVisibility(View.GONE);
        footerView.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSurvey();
            }
        });

        searchRecycler.setLayoutManager(new LinearLayoutManager(FXTestSearchActivity.this));
        searchRecycler.addItemDecoration(new DividerBuilder(this)
                .setColor(Color.rgb(232,232,232))
                .setMargin(DensityUtil.dp2px(20.0F), 0)
                .build());

        searchAdapter = new FXTestSearchAdapter(this);
        // No load-more listener is set here, because each keyword gets one request and one list.
        searchAdapter.setEnableLoadMore(false);
        searchAdapter.addFooterView(footerView);
        searchRecycler.setAdapter(searchAdapter);

        emptyLayout.setVisibility(View.GONE);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Covers both empty and whitespace-only text. For example, "  " trims to "" and
                // takes this path, so a blank keyword is never sent.
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
                    if (searchCall != null && !searchCall.isFinished()) {
                        searchCall.cancel();
                    }
                    // Clears the backing list and then notifies, so the recycler redraws with no
                    // rows. Hiding both the footer and the empty layout restores the initial look.
                    searchAdapter.getData().clear();
                    searchAdapter.notifyDataSetChanged();
                    footerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    return;
                }

                // For example, " abc " becomes "abc". The adapter highlights exactly the string
                // that is sent.
                keyword = s.toString().trim();
                searchAdapter.setKeyword(keyword);
                requestSearch();
            }
        });

        surveyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSurvey();
            }
        });

        findViewById(R.id.view_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    private void requestSearch() {
        if (searchCall != null && !searchCall.isFinished()) {
            // 上次未完成，取消之
            searchCall.cancel();
        }

        FXTestSearchModel.Request request = new FXTestSearchModel.Request(keyword);
        searchCall = ServiceLocator.getHttpService().send(request,
                new Callback.EmptyCallback<FXTestSearchModel.Response>() {
                    @Override
                    public void onSuccess(FXTestSearchModel.Response response) {
                        super.onSuccess(response);
                        // A null or empty list shows the empty layout and hides the footer.
                        if (CollectionUtil.isEmpty(response.list)) {
                            footerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            footerView.setVisibility(View.VISIBLE);
                            // setNewData replaces the adapter's rows rather than appending to
                            // them.
                            searchAdapter.setNewData(response.list);
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo error) {
                        super.onFail(error);
                        // On failure only the empty layout is changed; the footer and the rows are
                        // left as they were.
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void openSurvey() {
        if (ServiceLocator.getNetworkService().isNetworkAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString("url", surveyUrl);
            PageRouter.getInstance().open(this, "FXWebView", bundle);
        } else {
            ServiceLocator.getNetworkService().login(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending request before its callback could update the views of a destroyed
        // screen.
        if (searchCall != null && !searchCall.isFinished()) {
            // 上次未完成，取消之
            searchCall.cancel();
        }
    }
}
