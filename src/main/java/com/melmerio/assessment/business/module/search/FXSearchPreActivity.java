/*
 * Runs the search entry screen: a text box with clear and search buttons, a header of hot words
 * from the server, a list of recent searches, and FXSearchAssociateFragment shown while text is
 * typed. Text changes reach showAssociate through a debouncing Handler. Every search path (button,
 * Enter, hot word, history row, suggestion row) ends in performSearchClick, which opens the result
 * page and posts a HistoryEvent. The static history list is shared by all instances.
 * updateHistorys edits it and saves it as JSON on a background thread, and list edits are locked
 * on the class.
 */
package com.melmerio.assessment.business.module.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.EventBusHelper;
import com.melmerio.assessment.base.adapter.recycler.AttachableAdapter;
import com.melmerio.assessment.base.adapter.recycler.holders.AttachmentViewHolder;
import com.melmerio.assessment.base.adapter.recycler.holders.ItemViewHolder;
import com.melmerio.assessment.base.analytics.AnalyticsHelper;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.PreferenceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.widget.FlowLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvolin.lib.analysis.AnalysisAgent;
import com.qualator.boostbus.annotation.Subscribe;
import com.qualator.boostbus.annotation.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FXSearchPreActivity extends FXBaseActivity {

    /**
     * Most recent first, and at most 10 after each update. It is replaced wholesale by loadHistory
     * and by the cap in updateHistorys, so volatile makes each new reference visible to other
     * threads.
     */
    private static volatile List<String> historyList = new ArrayList<>();
    /**
     * Process-wide flag, so the preference is parsed only by the first instance. Later instances
     * reuse historyList as it stands in memory.
     */
    private static volatile boolean historyLoaded = false;
    private EditText searchEdit;
    private ImageView clearButton;
    private View searchButton;
    private String keyword;
    private View.OnClickListener searchClickListener;
    private String wordType;
    /**
     * Created with the activity and reused. showAssociate adds it on the first non-blank word and
     * afterwards only calls loadData.
     */
    private FXSearchAssociateFragment associateFragment = new FXSearchAssociateFragment();
    private RecyclerView recyclerView;
    private AttachableAdapter<String> historyAdapter;
    private FlowLayout hotKeyLayout;
    private View historyHeader;
    private TextView recommendTitle;
    private View contentView;
    /**
     * Assigned after initListeners in onCreate but used by the text watcher, so no text change may
     * happen between those two calls.
     */
    private Handler handler;

    public static final AnalyticsHelper.PageTracker Reporter = AnalyticsHelper.createPageTracker("搜索页");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_search_pre);

        // Registration lets updateHistorys receive the posted HistoryEvents. The activity is
        // unregistered in onDestroy.
        EventBusHelper.register(this);
        initViews();
        initListeners();

        loadHotKeys();
        // loadHistory needs the adapter and header built by initViews.
        loadHistory();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is the box text at its latest change, since only the newest message
                // survives the debounce.
                String word = msg.obj.toString();
                showAssociate(word);
            }
        };
    }

    private void showAssociate(String word) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Blank or all-space text hides the suggestion container. The fragment and its last list
        // stay as they were.
        if (TextUtils.isEmpty(word.trim())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            // The transaction is begun on every call but committed only when the fragment is first
            // added. The word then travels as an argument and is loaded in the fragment's
            // onViewCreated.
            if (associateFragment.isAdded()) {
                associateFragment.loadData(word);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(FXSearchAssociateFragment.EXTRA_WORD_TYPE, word);
                associateFragment.setArguments(bundle);
                transaction.replace(R.id.content, associateFragment);
                transaction.commit();
            }
        }

    }

    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.search_edit);
        clearButton = (ImageView) findViewById(R.id.search_clear);
        searchButton = findViewById(R.id.search_btn);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        historyAdapter = new AttachableAdapter<>(this, SearchRecommedWordItemHolder.class);

        // One header view, inflated without a parent, holds the hot-word layout, its title and the
        // history header. It becomes the header row of historyAdapter.
        View headerView = LayoutInflater.from(this).inflate(R.layout.fx_search_recom_header, null);
        contentView = findViewById(R.id.content);

        hotKeyLayout = (FlowLayout) headerView.findViewById(R.id.serch_recommend_layout);
        recommendTitle = (TextView) headerView.findViewById(R.id.recommend_title);


        historyHeader = headerView.findViewById(R.id.search_history_header);
        View clearHistoryView = historyHeader.findViewById(R.id.search_clear_history);
        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing changes the shared list under the same class lock that updateHistorys
                // uses. The preference is then removed in the background through the type 0 event.
                synchronized (FXSearchPreActivity.class) {
                    historyList.clear();
                }
                historyHeader.setVisibility(View.GONE);
                historyAdapter.getDataSet().clear();
                historyAdapter.notifyDataSetChanged();
                HistoryEvent event = new HistoryEvent();
                // 0: 清空历史
                event.type = 0;
                EventBusHelper.post(event);

            }
        });
        recyclerView.setAdapter(historyAdapter);
        historyAdapter.getAttachment().addHeader(new AttachmentViewHolder(this, headerView));

        // 已看过的点击
        historyAdapter.setOnItemClickListener(new AttachableAdapter.OnItemClickListener<String>() {
            @Override
            public boolean onItemClick(int i, String keyword) {
                Map<String, String> map = new HashMap<>();
                map.put("wordtype", "history");
                map.put("keyword", keyword);
                Reporter.trackActionWithParams("关键词-你看过", map);

                // wordType records where the search came from and is set before each
                // performSearchClick.
                wordType = "history";
                performSearchClick(keyword);
                return false;
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        this.logger.debug(getClass().getSimpleName() + "===onNewIntent");
        super.onNewIntent(intent);

        if (intent != null) {
            // A non-empty search_key fills the box with the cursor at the end.
            String keyword = intent.getStringExtra("search_key");
            // setText fires the text watcher, so a keyword passed this way also loads suggestions.
            if (!TextUtils.isEmpty(keyword)) {
                searchEdit.setText(keyword);
                searchEdit.setSelection(keyword.length());

            }
        }

    }

    private void initListeners() {
        findViewById(R.id.search_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also runs the watcher, which hides this button, resets
                // keyword and schedules a blank word that hides the suggestions.
                searchEdit.setText("");
                keyword = "";
                clearButton.setVisibility(View.GONE);
            }
        });

        searchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                wordType = "input";
                performSearchClick(searchEdit.getText().toString());

                // 搜索页输入搜索
                Map<String, String> map = new HashMap<>();
                map.put("wordtype", "input");
                // keyword is read after performSearchClick. For non-blank input it is the typed
                // text. For blank input it keeps its previous value, which is "" after the box was
                // emptied.
                map.put("keyword", keyword);
                Reporter.trackActionWithParams("关键词-搜索", map);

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
                String string = s.toString();
                if (TextUtils.isEmpty(string)) {
                    clearButton.setVisibility(View.GONE);
                    keyword = "";
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }

                // Suggestions are only scheduled while the network is up. Each change drops the
                // pending message and posts a new one 100 ms later, so typing a, ab and abc within
                // 100 ms of each other triggers a single showAssociate("abc").
                if (AppUtil.isNetworkAvailable(getApplicationContext())) {
                    handler.removeMessages(0);
                    Message message = handler.obtainMessage();
                    message.obj = s.toString();
                    message.what = 0;
                    handler.sendMessageDelayed(message, 100);
                }

            }
        });


        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-up of Enter searches, so one press gives one search, and only that
                // event is consumed. The searchClickListener check holds once initListeners has
                // assigned it.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

                    if (searchClickListener != null) {
                        wordType = "input";
                        performSearchClick(searchEdit.getText().toString());
                    }

                    return true;
                }else {
                    return false;
                }

            }
        });
    }

    /**
     * Called by the suggestion fragment's write_to_edit button. Empty words are ignored, and
     * setText reloads suggestions for the new word through the watcher.
     */
    public void setEditText(String word){
        if (searchEdit != null && !TextUtils.isEmpty(word)) {
            searchEdit.setText(word);
            searchEdit.setSelection(word.length());
        }
    }

    public void performSearchClick(String word) {

        // The analytics event is sent on every call, including blank input that then only shows a
        // toast.
        AnalysisAgent.sendEvent(this, "2101", "search_btn");

        // word must not be null, since it is trimmed first.
        if (TextUtils.isEmpty(word.trim())) {
            ToastUtil.show("请输入关键字");
        } else {
            keyword = word;
            AppUtil.hideKeyboard(FXSearchPreActivity.this, getCurrentFocus());
            Bundle bundle = new Bundle();
            bundle.putString("search_key", keyword);
            // The result page receives the word under search_key, the same key that onNewIntent
            // reads back.
            PageRouter.getInstance().open(this, "FXSearchResult", bundle);

            // History is updated through an event, so the list edit and the preference write
            // happen in updateHistorys on a background thread.
            HistoryEvent event = new HistoryEvent();
            event.keyword = keyword;
            // 1: 更新历史
            event.type = 1;
            EventBusHelper.post(event);

        }
    }

    private void loadHistory() {
        if (!historyLoaded) {
            // History is stored under the key history as a JSON array of strings, written by
            // updateHistorys.
            String history = PreferenceUtil.getString("history", "");
            if (!TextUtils.isEmpty(history)) {
                historyList = new Gson().fromJson(history, new TypeToken<ArrayList<String>>() {
                }.getType());
            }
            historyLoaded = true;
        }
        // With no history, the header is not made visible here.
        if (historyList != null && historyList.size() > 0) {
            historyHeader.setVisibility(View.VISIBLE);
            synchronized (FXSearchPreActivity.class) {
                historyAdapter.getDataSet().addAll(historyList);
            }
        }

        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on each resume to pick up searches recorded since. It replaces the adapter contents
     * rather than appending, so running right after loadHistory on the first resume does not
     * duplicate rows. An empty list leaves the adapter unchanged.
     */
    private void refreshHistory() {
        if (historyAdapter != null
                && historyList != null
                && historyList.size() > 0) {
            historyHeader.setVisibility(View.VISIBLE);
            historyAdapter.getDataSet().clear();
            synchronized (FXSearchPreActivity.class) {
                historyAdapter.getDataSet().addAll(historyList);
            }
            historyAdapter.notifyDataSetChanged();
        }

    }

    // 大家都在看
    private void loadHotKeys() {

        HashMap<String, String> postData = new HashMap<>();
        // Posts an empty body and reads the reply's result as an array of strings.
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/evaluation/hot_key"), postData, new Callback.EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                handleHotKeys(data);
            }

            private void handleHotKeys(JSONObject response) {
                JSONArray hotKeys = response.optJSONArray("result");
                if (hotKeys != null && hotKeys.length() > 0) {

                    // Old word views are removed first, so a repeated load does not stack them.
                    // Blank words are skipped below.
                    hotKeyLayout.removeAllViews();
                    hotKeyLayout.setVisibility(View.VISIBLE);
                    recommendTitle.setVisibility(View.VISIBLE);
                    for (int i = 0; i < hotKeys.length(); i++) {
                        final String word = hotKeys.optString(i);

                        if (!TextUtils.isEmpty(word)) {
                            TextView hotView = createHotKeyView();
                            hotView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 大家都在看，点击
                                    Map<String, String> map = new HashMap<>();
                                    map.put("wordtype", "suggest");
                                    map.put("keyword", word);
                                    Reporter.trackActionWithParams("关键词-大家都在看", map);

                                    wordType = "suggest";
                                    performSearchClick(word);
                                }
                            });
                            hotView.setText(word);
                            hotKeyLayout.addView(hotView);
                        }
                        // The flow layout sits in the adapter's header, so the adapter is notified
                        // after each word.
                        historyAdapter.notifyDataSetChanged();
                    }
                } else {
                    hotKeyLayout.setVisibility(View.GONE);
                    recommendTitle.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
            }
        });

    }


    /**
     * 更新搜索词历史存入本地
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void updateHistorys(HistoryEvent event) {
        // Example: with [a, b, c] in memory, searching b yields [b, a, c]. An 11th distinct word
        // pushes out the oldest one, keeping 10.
        if (event.type == 1) {
            String json;
            synchronized (FXSearchPreActivity.class) {
                if (historyList.contains(event.keyword)) {
                    historyList.remove(event.keyword);
                }
                historyList.add(0, event.keyword);

                if (historyList.size() > 10) {
                    // subList is a view, so it is copied into a new list before becoming the
                    // shared reference.
                    historyList = new ArrayList<>(historyList.subList(0, 10));
                }

                // The JSON is built inside the lock so it matches one consistent state. The
                // preference write happens after the lock is released.
                json = new Gson().toJson(historyList);
            }

            PreferenceUtil.putValue("history", json);
        } else if (event.type == 0) {
            // Only the stored copy is removed here, because the in-memory list was already cleared
            // on the UI thread.
            PreferenceUtil.remove("history");
        }
    }


    private TextView createHotKeyView() {
        TextView textView = new TextView(this);
        textView.setBackgroundResource(R.drawable.fx_bg_rectangle_search_hot_key_selector);
        textView.setTextColor(getResources().getColor(R.color.cover_main));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fx_cover_category_font));
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        // Hot words longer than 9 characters are cut to 9, since TextView filters also apply to
        // setText.
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        return textView;
    }

    @Override
    protected void onBackClick() {
        // The keyboard is hidden before the base back handling runs.
        AppUtil.hideKeyboard(this, getCurrentFocus());
        super.onBackClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Reporter.resumePage(this);
        // Refreshing on resume shows history added by searches made since the screen was last
        // visible.
        refreshHistory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Reporter.pausePage(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    /**
     * Carries one history change. keyword is read only for type 1.
     */
    public static class HistoryEvent {
        public int type;
        public String keyword;
    }

    /**
     * Row holder for history words in historyAdapter. onViewCreated looks up the text view for the
     * row, and onBindViewHolder sets the word on it.
     */
    public static class SearchRecommedWordItemHolder extends ItemViewHolder<String> {

        private TextView mKeyTV;

        public SearchRecommedWordItemHolder(Context context, @Nullable RecyclerView recyclerView) {
            super(context, recyclerView, R.layout.fx_search_history_item);
        }

        @Override
        protected void onBindViewHolder(int pos, String item) {
            mKeyTV.setText(item);
        }

        @Override
        protected void onViewCreated(final View itemView) {
            mKeyTV = (TextView) itemView.findViewById(R.id.history_item);
        }
    }
}
