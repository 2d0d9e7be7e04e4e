/*
 * Shows search suggestions for the word being typed in FXSearchPreActivity and sends the user's
 * choice back to it. The first word arrives in the fragment arguments and is loaded once the view
 * exists. Later words come through loadData, which the activity calls while the fragment is added.
 * Each load posts the word to the suggestion endpoint, turns the returned strings into
 * SearchAssociateModel rows and replaces the adapter data. A row click asks the activity to
 * search, the write_to_edit button only copies the text into the search box, and scrolling hides
 * the keyboard.
 */
package com.melmerio.assessment.business.module.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.module.search.adapter.SearchAssociateAdapter;
import com.melmerio.assessment.business.module.search.model.SearchAssociateModel;
import com.melmerio.assessment.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FXSearchAssociateFragment extends FXBaseFragment {

    /**
     * Created in onViewCreated and refilled by each loadData response.
     */
    private SearchAssociateAdapter adapter;
    /**
     * Last word requested: it starts as the argument value and is overwritten by each loadData
     * call.
     */
    private String keyword;
    /**
     * Handle of the single suggestion request kept at a time. It is cancelled before a new load
     * starts and when the view or the fragment is destroyed.
     */
    private RequestHandle request;

    /**
     * Argument key under which FXSearchPreActivity passes the first word to suggest for.
     */
    public static final String EXTRA_WORD_TYPE = "extra_word_type";
    private RecyclerView recyclerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, keyword stays null and the first load in onViewCreated posts a null
        // keyword.
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyword = getArguments().getString(EXTRA_WORD_TYPE);
            this.logger.debug("keyword = " + keyword);
        }
    }

    @Override
    protected View getCustomView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_search_fragment_associate_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.RecyclerView);

        adapter = new SearchAssociateAdapter(R.layout.fx_search_associte_list_item);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, final View view, int position) {
                if (getActivity() != null && getActivity() instanceof FXSearchPreActivity) {
                    // The row click starts the search. The fill-in listener on write_to_edit is
                    // attached separately whenever a row is attached.
                    final SearchAssociateModel model = (SearchAssociateModel) adapter.getItem(position);

                    ((FXSearchPreActivity)getActivity()).performSearchClick(model.content);
                }

            }
        });

        // Attaches the write_to_edit listener each time a row comes on screen. The listener looks
        // up the row's position at click time, so a recycled row never fills in a stale item. Rows
        // without that view are left alone.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View row) {
                View writeToEdit = row.findViewById(R.id.write_to_edit);
                if (writeToEdit == null) {
                    return;
                }
                // 监听点击，填入搜索栏
                writeToEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logger.debug("write to edit");
                        // Converts the row's adapter position to a data index by removing header
                        // rows: with one header, adapter position 3 is data item 2. A row being
                        // removed reports NO_POSITION (-1), which the range check below rejects
                        // for any header count.
                        int position = recyclerView.getChildAdapterPosition(row) - adapter.getHeaderLayoutCount();
                        if (position < 0 || position >= adapter.getData().size()) {
                            return;
                        }
                        SearchAssociateModel model = (SearchAssociateModel) adapter.getItem(position);
                        if(getActivity() != null && getActivity() instanceof FXSearchPreActivity){
                            ((FXSearchPreActivity)getActivity()).setEditText(model.content);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                logger.debug("scroll state = " + newState);
                // Any scroll state change, including the start of a drag, hides the keyboard.
                AppUtil.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
            }
        });

        // The first load uses the argument word, after the adapter and list exist.
        loadData(keyword);
    }

    /**
     * Entry used by FXSearchPreActivity.showAssociate for each debounced word while the fragment
     * is added. It replaces the list rather than appending to it.
     */
    public void loadData(final String word) {
        keyword = word;
        logger.debug("load associate keyword = " + keyword);
        // Only one suggestion request is tracked. The earlier one is cancelled before the new
        // handle is stored, so fast typing leaves just the newest word's request in request.
        if (request != null) {
            request.cancel();
        }
        HashMap<String, String> postData = new HashMap<>();
        postData.put("keyword", keyword);
        // Posts the word under keyword to the suggestion endpoint. The reply is read as
        // {result:{suggest_info:[...]}}, and any missing level leaves the list as it was.
        request = ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/suggestion/word"), postData, new Callback.EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                handleSuggestions(data);
            }

            private void handleSuggestions(JSONObject response) {
                if (response != null) {
                    JSONObject result = response.optJSONObject("result");
                    if (result != null) {

                        JSONArray associateArray = result.optJSONArray("suggest_info");

                        if (associateArray != null) {
                            List<SearchAssociateModel> datas = new ArrayList<>();
                            for(int i=0;i<associateArray.length();i++){
                                SearchAssociateModel model = new SearchAssociateModel();
                                model.content = associateArray.optString(i);
                                // Each row keeps the word captured for this request, not the
                                // keyword field, so it stays tied to the query that produced it.
                                model.keyword = word;
                                datas.add(model);
                            }

                            // datas is never null here, so only its size decides. Both branches
                            // replace the data, and an empty array also installs a blank full-size
                            // view as the adapter's empty view.
                            if (datas != null && datas.size() > 0) {
                                adapter.setNewData(datas);
                            } else {
                                adapter.setNewData(datas);

                                View emptyView = new View(getActivity());
                                emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                adapter.setEmptyView(emptyView);
                            }

                        }
                    }
                }
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
            }


            @Override
            public void onCancel() {
                logger.debug("onCancel");
                super.onCancel();
            }
        });

    }

    @Override
    public void onDestroy() {

        // Cancels any request still pending when the fragment itself goes away, including one
        // started after the view was destroyed.
        if(request != null){
            request.cancel();
        }

        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        // The response writes into this view's adapter, so the pending request is cancelled
        // together with the view.
        if(request != null){
            request.cancel();
        }
        super.onDestroyView();
    }
}
