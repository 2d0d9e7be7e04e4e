/*
 * Shows one user's comments in a RecyclerView inside a pull-to-refresh layout, and passes every
 * refresh, load-more and reload to the presenter as an offset. An offset of 0 starts from the
 * first page; any other offset appends. The presenter answers through the ThinkListView callbacks,
 * which replace or append the adapter data and stop both spinners.
 */
package com.melmerio.assessment.business.module.think;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.base.FXMvpFragment;
import com.melmerio.assessment.business.module.think.model.FXThinkListModel;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;
import com.lorbebex.library.widget.refresh.OnLoadMoreListener;
import com.lorbebex.library.widget.refresh.OnRefreshListener;

import java.util.List;

public class FXThinkListFragment extends FXMvpFragment<ThinkListPresenter> implements ThinkListView {

    @BindView(R.id.dd_refresh_content)
    RecyclerView recycler;

    @BindView(R.id.refresh_layout)
    DdRefreshLayout refresh_layout;

    @Override
    protected ThinkListPresenter getCustomPresenter() {
        return new ThinkListPresenter(getContext(), this);
    }

    @Override
    protected int getCustomLayoutResId() {
        return R.layout.fx_fragment_my_think_list;
    }

    @Override
    protected void initViews() {
        super.initViews();

        refresh_layout.setRefreshEnabled(true);
        refresh_layout.setLoadEnabled(true);

        refresh_layout.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPresenter().loadList(0);
            }
        });

        refresh_layout.setLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The offset is the number of rows already shown, so 20 rows pass 20. An empty
                // list passes 0, which the presenter treats as a refresh.
                getPresenter().loadList(adapter.getData().size());
            }
        });

        // The listeners above read the adapter field only when they fire, so creating it after
        // them is fine. The first load below must come after the adapter exists.
        adapter = new ThinkListAdapter(getContext(), this);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
        getPresenter().loadList(0);

    }

    @Override
    public void onReload() {
        getPresenter().loadList(0);
    }

    private ThinkListAdapter adapter;

    @Override
    public void loadMore(List<FXThinkListModel.Think> commentList) {
        adapter.addData(commentList);
    }

    @Override
    public void refresh(List<FXThinkListModel.Think> commentList) {
        adapter.setNewData(commentList);
    }

    @Override
    public void resetRefreshLayout() {
        refresh_layout.setLoad(false);
        refresh_layout.setRefresh(false);
    }
}
