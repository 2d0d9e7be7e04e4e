/*
 * Shows one category's products as a paged RecyclerView list, with a header holding the category
 * name and an optional article link. onViewCreated reads the category id from the arguments,
 * builds the adapter and header, and starts a LoadMoreHelper whose load callbacks call loadData.
 * loadData requests page pageIndex of pageSize items. Each success appends the items, advances
 * pageIndex and sets the helper's load-more state from the item count. Failures show a status page
 * on the first page or a message on later ones, and onReload from the status page resets to page
 * 1.
 */
package com.melmerio.assessment.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.holder.itemviewholder.ProductItemView;
import com.melmerio.assessment.load.LoadListener;
import com.melmerio.assessment.load.LoadMoreHelper;
import com.melmerio.assessment.model.CategoryListModel;
import com.melmerio.assessment.model.ProductModel;
import com.melmerio.assessment.network.ApiClient;
import com.melmerio.assessment.network.Callback;
import com.melmerio.assessment.network.error.ApiError;
import com.melmerio.assessment.ui.activity.FXWebViewActivity;
import com.melmerio.assessment.view.recycler.AbsAdapter;
import com.melmerio.assessment.view.recycler.holders.AttachmentViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 某个分类下的产品列表
 * 
 */
public class FXCategoryListFragment extends FXBaseFragment implements LoadListener {
	
	/**产品分类*/
	public static final String CTEGORY_ID = "category_id";

	private RecyclerView recyclerView;
    private AbsAdapter<ProductModel> adapter;
    private LoadMoreHelper loadMoreHelper;
    private TextView categoryNameView;
    private View gotoReportView;
    
    /**
     * The next page to request, counted from 1. It advances only on success, so a failed page is
     * requested again.
     */
    private int pageIndex = 1;
    /**
     * Used both as the request size and as the threshold that decides whether more pages may
     * follow.
     */
    private int pageSize = 10;
    private String categoryId;
    
    @Override
    protected View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// attachToRoot is false because the base class wraps this view in its DecorView and
    	// returns that instead.
    	return inflater.inflate(R.layout.fx_fragment_recyclerview_list, container, false);
    }

    @Override
    protected boolean isNeedLoadStatusView() {
    	// Returning true makes the base class build a load status page, whose reload reaches
    	// onReload here.
    	return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	Bundle bundle = getArguments();
    	if(bundle != null) {
    		// Without arguments categoryId stays null and is still sent as the category_id
    		// parameter.
    		categoryId = bundle.getString(CTEGORY_ID);
    	}
		recyclerView = (RecyclerView) view.findViewById(R.id.RecyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter = new AbsAdapter<ProductModel>(getActivity(), ProductItemView.class);
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fx_catetory_list_header, null, false);
		categoryNameView = (TextView) headerView.findViewById(R.id.category_name);
		gotoReportView = headerView.findViewById(R.id.category_goto_report);
		// The header holding the name and link is attached before the adapter is set on the
		// RecyclerView.
		adapter.getAttachment().addHeader(new AttachmentViewHolder(getContext(), headerView));
		recyclerView.setAdapter(adapter);
        loadMoreHelper = LoadMoreHelper.with(recyclerView).setLoadListener(FXCategoryListFragment.this).build();
        loadMoreHelper.setRefreshEnabled(false);
        loadMoreHelper.startLoad();
    }
    
    /** 
     * FUN_NAME: loadData
     * FUN_DESC: 加载数据
     * PARAMETER: 
     * @param isReload 
     */
    public void loadData(boolean isReload) {
    	// Only a first-page load shows the full loading state; later pages are fetched without it.
    	if(!isReload) {
    		getDecorViewDelegate().showLoadingState(true, true);  
    	}
    	Map<String, String> params = new HashMap<String, String>();
		params.put("page", Integer.toString(pageIndex));
		params.put("page_size", Integer.toString(pageSize));
		params.put("category_id", categoryId);
		ApiClient.getInstance().request(RequestConstants.getUrl("fxx/item/category/list"), params, new Callback.EmptyCallback() {
			@Override
			public void onSuccess(Object obj) {
				onLoadSuccess((CategoryListModel)obj);
			}

			@Override
			public void onFail(ApiError error) {
				getDecorViewDelegate().hideLoading();
				// A failed first page replaces the screen with the status page. A later page keeps
				// the loaded items, shows the message and sets load-more state -1. pageIndex is
				// unchanged in both cases.
				if(pageIndex == 1) {
					getDecorViewDelegate().showLoadStatus(true, false, "");
				}else {
					getDecorViewDelegate().showLoadStatus(false, true, "当前网络不可用，请检查网络设置");
					loadMoreHelper.setLoadMoreState(-1);
				}
			}

			public void onLoadSuccess(CategoryListModel info) {
				getDecorViewDelegate().hideLoading();
				if(info != null) {
					// Computed before pageIndex is incremented, so it marks whether this response
					// was for the first page.
					boolean reFresh = pageIndex == 1;
					if(reFresh) {
						loadMoreHelper.setRefreshState(0);
					}
					pageIndex++;
					// An empty first page shows the empty status. For other pages, pageSize 10
					// with 10 items sets state 1, while 7 items (or 0 on a later page) sets state
					// 0.
					if(info.item_infos.isEmpty() && reFresh) {
						getDecorViewDelegate().showLoadStatus(true, false, "");
					}else {
						if(info.item_infos.size() < pageSize) {
							loadMoreHelper.setLoadMoreState(0);
						} else {
							loadMoreHelper.setLoadMoreState(1);
						}
					}
					// The header is rewritten on every page from the latest response's name and
					// article URL.
					categoryNameView.setText(info.category_name);
					showArticleLink(info.article_url);
					// Items are appended to the existing data set and never cleared in this class.
					adapter.getDataSet().addAll(info.item_infos);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
    
    /** 
     * FUN_NAME: showArticleLink
     * FUN_DESC: 展示文章连接
     * PARAMETER: 
     * @param url 
     */
    private void showArticleLink(final String url) {
    	// Each call shows or hides the link and rebinds the click to the latest URL.
    	if(!TextUtils.isEmpty(url)) {
    		gotoReportView.setVisibility(View.VISIBLE);
    		gotoReportView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent intent = new Intent(getActivity(), FXWebViewActivity.class);
    				// FXWebViewActivity copies its intent extras into the web fragment's
    				// arguments, so this url reaches the fragment under the same key.
    				intent.putExtra("url", url);
    				getContext().startActivity(intent);
    			}
    		});
    	}else {
    		gotoReportView.setVisibility(View.GONE);
    	}
    }

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }

	@Override
	public void onLoad(int page) {
		// The page argument is ignored; the fragment's own pageIndex decides the request, and any
		// page after the first loads without the full loading state.
		loadData(pageIndex != 1);
	}

	@Override
	public void onReload() {
		// Resetting to page 1 makes the failure and success handlers treat the next response as a
		// first page.
		pageIndex = 1;
		loadData(false);
	}

	@Override
	public void onRefresh() {
		// Uses the current pageIndex without resetting it.
		loadData(false);
	}
}
