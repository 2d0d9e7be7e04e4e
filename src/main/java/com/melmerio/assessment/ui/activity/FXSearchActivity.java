/*
 * Runs a keyword search and shows the result in one content container, swapping in a product list,
 * a tabbed product view, a report list or a web page depending on what came back. Clicking the
 * search button or releasing Enter trims the edit text into keyword and calls search. search
 * clears searchModel, requests the first page, and on success stores the model and picks a
 * fragment in onSearchSuccess. searchModel is shared with the product and report tab clicks, which
 * do nothing until a result has arrived. On failure a load status view is shown, and its reload
 * callback repeats search with the last keyword.
 */
package com.melmerio.assessment.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.util.AppUtils;
import com.melmerio.assessment.util.ToastUtils;
import com.melmerio.assessment.model.CategoryModel;
import com.melmerio.assessment.model.SearchModel;
import com.melmerio.assessment.model.SearchProductModel;
import com.melmerio.assessment.model.SearchReportModel;
import com.melmerio.assessment.network.ApiClient;
import com.melmerio.assessment.network.Callback;
import com.melmerio.assessment.network.error.ApiError;
import com.melmerio.assessment.ui.fragment.FXProductListFragment;
import com.melmerio.assessment.ui.fragment.FXProductTabParentFragment;
import com.melmerio.assessment.ui.fragment.FXReportListFragment;
import com.melmerio.assessment.ui.fragment.FXWebViewFragment;
import com.melmerio.assessment.view.LoadStatusView;
import com.fenvolin.lib.analysis.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索页面
 */
public class FXSearchActivity extends FXBaseActivity implements LoadStatusView.ReloadListener {
	
	/**
	 * Argument key under which the current keyword is handed to the list fragments this activity
	 * creates.
	 */
	public static final String SEARCH_KEY = "search_key";
	
	private FragmentManager fragmentManager;
	
	/**FIELD_NAME: 编辑框*/
	private EditText searchEdit;
	/**FIELD_NAME: 清除按钮*/
	private ImageView clearButton;
	/**FIELD_NAME: 搜索按钮*/
	private View searchButton;
	/**FIELD_NAME: 查看类型条*/
	private View searchTab;
	/**FIELD_NAME: 产品TAB*/
	private View productTab;
	/**FIELD_NAME: 报告TAB*/
	private View reportTab;
	/**FIELD_NAME: 产品底侧指示*/
	private ImageView productIndicator;
	/**FIELD_NAME: 报告底侧指示*/
	private ImageView reportIndicator;
	/**FIELD_NAME: 加载状态页*/
	private LoadStatusView loadStatusView;

	/**FIELD_NAME:搜索关键字 type: String */
	private String keyword;
	/**FIELD_NAME: 搜索结果*/
	private SearchModel searchModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fx_activity_search);
		// initViews must run before bindListeners, because bindListeners calls methods on the
		// views that initViews looks up.
		initViews();
		bindListeners();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * FUN_NAME: initViews <br>
	 * FUN_DESC: 初始化界面 <br>
	 */
	private void initViews() {
		fragmentManager = getSupportFragmentManager();
		searchEdit = (EditText) findViewById(R.id.search_edit);
		clearButton = (ImageView) findViewById(R.id.search_clear);
		searchButton = findViewById(R.id.search_btn);
		searchTab = findViewById(R.id.search_tab);
		productTab = findViewById(R.id.product_tab);
		reportTab = findViewById(R.id.report_tab);
		productIndicator = (ImageView) findViewById(R.id.indicator1);
		reportIndicator = (ImageView) findViewById(R.id.indicator2);
		loadStatusView = (LoadStatusView) findViewById(R.id.load_status_view);
	}
	
	/** 
	 * FUN_NAME: showProductTab
	 * FUN_DESC: 展示产品TAB
	 */
	public void showProductTab() {
		// Only the underline indicators change here; loadProductList and loadReportList call this
		// and then replace the content fragment themselves.
		productIndicator.setVisibility(View.VISIBLE);
		reportIndicator.setVisibility(View.INVISIBLE);
	}
	/** 
	 * FUN_NAME: showReportTab
	 * FUN_DESC: 展示报告TAB
	 */
	public void showReportTab() {
		productIndicator.setVisibility(View.INVISIBLE);
		reportIndicator.setVisibility(View.VISIBLE);
	}
	
	/** 
	 * FUN_NAME: loadReportList
	 * FUN_DESC: 加载报告列表
	 * PARAMETER: 
	 * @param searchReportModel 
	 */
	private void loadReportList(SearchReportModel searchReportModel) {
		showReportTab();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment fragment = new FXReportListFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		bundle.putString(SEARCH_KEY, keyword);
		// Only the article list goes to the fragment, not the whole report model; it is stored
		// with putSerializable, so its runtime type must be Serializable.
		bundle.putSerializable("reportmodel", searchReportModel.article_list);
		// The tag lets the report fragment be found by name through the fragment manager later.
		fragmentTransaction.replace(R.id.search_content, fragment, "FXReportListFragment");
		fragmentTransaction.commit();
		// Runs the just-committed replace at once, so the new fragment is attached by the time
		// this method returns.
		fragmentManager.executePendingTransactions();
	}
	
	/** 
	 * FUN_NAME: loadWebView
	 * FUN_DESC: 加载WebView
	 */
	private void loadWebView(String url) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment fragment = new FXWebViewFragment();
		Bundle bundle = new Bundle();
		// With no URL, the keyword is appended directly to the search web URL. Otherwise it is
		// sent as a key query parameter. For example, keyword "a b" and url "u" give
		// "u?key=a%20b".
		if(TextUtils.isEmpty(url)) {
			bundle.putString("url", RequestConstants.getSearchWebUrl()+Uri.encode(keyword));
		}else {
			bundle.putString("url", url+"?key="+Uri.encode(keyword));
		}
		fragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.search_content, fragment);
		fragmentTransaction.commit();
		fragmentManager.executePendingTransactions();
	}

	/** 
	 * FUN_NAME: loadProductList
	 * FUN_DESC: 展示产品列表
	 * PARAMETER: 
	 * @param categories 
	 * @param items 
	 */
	private void loadProductList(ArrayList<CategoryModel> categories, SearchProductModel items) {
		showProductTab();
		Fragment fragment;
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// When reached from onSearchSuccess, categories already holds the prepended 全部 entry. One
		// server category therefore becomes two entries and gets a single FXProductListFragment,
		// while two server categories become three and get the tabbed FXProductTabParentFragment.
		if(categories.size()<=2) {
			fragment = new FXProductListFragment();
			Bundle bundle = new Bundle();
			bundle.putString(SEARCH_KEY, keyword);
			bundle.putSerializable("product_model", items.item_infos);
			bundle.putString("request_type", "1");
			fragment.setArguments(bundle);
		}else {
			fragment = new FXProductTabParentFragment();
			Bundle bundle = new Bundle();
			bundle.putString(SEARCH_KEY, keyword);
			bundle.putSerializable("categories", categories);
			bundle.putSerializable("product_model", items.item_infos);
			fragment.setArguments(bundle);
		}
		fragmentTransaction.replace(R.id.search_content, fragment);
		fragmentTransaction.commit();
		fragmentManager.executePendingTransactions();
	}
	
	/**
	 * FUN_NAME: bindListeners <br>
	 * FUN_DESC: 绑定监听器  <br>
	 */
	private void bindListeners() {
		findViewById(R.id.search_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});
		loadStatusView.setReloadListener(this);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText fires the TextWatcher below, which also hides the button, so the
				// explicit hide here only repeats that.
				searchEdit.setText("");
				clearButton.setVisibility(View.GONE);
			}
		});
		// Declared final so that the Enter-key listener can call it directly. It reads the keyword
		// at click time, and onReload later repeats that stored keyword.
		final View.OnClickListener searchClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.trackEvent(FXSearchActivity.this, "2101", "search_btn");
				// The text is trimmed, so input of only spaces counts as empty and shows the
				// prompt toast instead of starting a search.
				keyword = searchEdit.getText().toString().trim();
				if(TextUtils.isEmpty(keyword)) {
					ToastUtils.showToast("请输入关键字");
				}else {
					// The keyboard is hidden before the request so it does not cover the loading
					// state or the results.
					AppUtils.hideKeyboard(FXSearchActivity.this, getCurrentFocus());
					search(keyword);
				}
			}
		};
		searchButton.setOnClickListener(searchClickListener);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear button only while the box has text, including after programmatic
				// setText calls.
				if (TextUtils.isEmpty(s.toString()))
			    {
					clearButton.setVisibility(View.GONE);
			    }
			    else
			    {
			    	clearButton.setVisibility(View.VISIBLE);
			    }
			}
		});
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_UP starts a search, so one Enter press gives one search rather than
				// one for the down event and one for the up event. Only the up event is consumed
				// by returning true.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
				{
					if(searchClickListener != null)
					{
						searchClickListener.onClick(v);
					}
					return true;
				}
				return false;
			}
		});
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
				{
					if(searchClickListener != null)
					{
						searchClickListener.onClick(v);
					}
					return true;
				}
				return false;
			}
		});
		productTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.trackEvent(FXSearchActivity.this, "2101", "product_tab");
				// Tab clicks are ignored while searchModel is null, which is before the first
				// result and while a new search is in flight.
				if(searchModel == null) {
					return;
				}
				loadProductList(searchModel.categories, searchModel.items);
			}
		});
		reportTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.trackEvent(FXSearchActivity.this, "2101", "report_tab");
				if(searchModel == null) {
					return;
				}
				loadReportList(searchModel.articles);
			}
		});
		// The Handler posts to the main thread, so the keyboard request runs 200 ms later, after
		// onCreate has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AppUtils.showKeyboard(FXSearchActivity.this, searchEdit);
			}
		}, 200);
	}

	/** 
	 * FUN_NAME: search <br>
	 * FUN_DESC: 搜索 <br>
	 * PARAMETER: <br>
	 * @param key 
	 */
	private void search(String key) {
		// The loading state stays up while the request is pending; onSuccess and onFail both hide
		// it.
		getDecorViewDelegate().showLoading();
		// Dropping the previous result turns the tab clicks into no-ops until this search answers.
		if(searchModel != null) {
			searchModel = null;
		}
		Map<String, String> params = new HashMap<String, String>();
		// Always asks for the first page of ten with an empty category id and type 1; no further
		// pages are requested from this screen.
		params.put("page", Integer.toString(1));
		params.put("page_size", Integer.toString(10));
		params.put("category_id", "");
		params.put("keyword", key);
		params.put("type", Integer.toString(1));
		ApiClient.getInstance().request(RequestConstants.getUrl("fxx/search/byKeyword"), params, new Callback.EmptyCallback() {
			@Override
			public void onSuccess(Object obj) {
				onSearchSuccess((SearchModel) obj);
			}
			@Override
			public void onFail(ApiError error) {
				getDecorViewDelegate().hideLoading();
				// No connectivity is told apart from any other failure so that the status view
				// shows the matching page; both pages' reload reaches onReload.
				if (!AppUtils.isNetworkAvailable(AppUtils.getAppContext()))
				{
					loadStatusView.showNetworkDisable(true, "");
				}
				else
				{
					loadStatusView.showErrorMsg(true);
				}
			}
			/** 
			 * FUN_NAME: onSearchSuccess
			 * FUN_DESC: 搜索成功 <br>
			 * PARAMETER: 
			 * @param model 
			 */
			public void onSearchSuccess(SearchModel model) {
				getDecorViewDelegate().hideLoading();
				// Hides a status page left over from an earlier failed search.
				loadStatusView.setVisibility(View.GONE);
				// A null model hides loading but leaves the content, tab bar and searchModel as
				// they are, so the tabs stay inert.
				if(model!=null) {
					searchModel = model;
					// When both articles and products have entries, the tab bar is shown and
					// products open first. Otherwise the tab bar is hidden; reports take
					// precedence over products, and the web page is the fallback when neither has
					// entries.
					if(searchModel.articles != null && searchModel.articles.article_list != null && 
							!searchModel.articles.article_list.isEmpty() && searchModel.items != null &&
							searchModel.items.item_infos != null && !searchModel.items.item_infos.isEmpty()) {
						searchTab.setVisibility(View.VISIBLE);
						CategoryModel categoryModel = new CategoryModel();// 这个是为了展示全部的tab，实际上并没有这个类型
						categoryModel.name = "全部";
						// Mutates the stored model's list, so later product tab clicks see the 全部
						// entry too, and the size check in loadProductList counts it.
						searchModel.categories.add(0, categoryModel);
						loadProductList(searchModel.categories, searchModel.items);
					}else {
						searchTab.setVisibility(View.GONE);
						if(searchModel.articles != null && searchModel.articles.article_list != null
								&& !searchModel.articles.article_list.isEmpty()) {
							loadReportList(searchModel.articles);
						}else if(searchModel.items != null && searchModel.items.item_infos != null
								&& !searchModel.items.item_infos.isEmpty()) {
							CategoryModel categoryModel = new CategoryModel();
							categoryModel.name = "全部";
							searchModel.categories.add(0, categoryModel);
							loadProductList(searchModel.categories, searchModel.items);
						}else {
							// questionnaire_url may be empty, in which case loadWebView builds the
							// default search page URL from the keyword.
							loadWebView(model.questionnaire_url);
						}
					}
				}
			}
		});
	}

	
	@Override
	protected void onBackClick() {
		// Hides the keyboard before leaving so it does not stay open over the previous screen.
		AppUtils.hideKeyboard(FXSearchActivity.this, getCurrentFocus());
		super.onBackClick();
	}
	
	@Override
	public void onReload() {
		// Repeats the search with the last submitted keyword, not the current text of the edit
		// box.
		search(keyword);
	}
}
