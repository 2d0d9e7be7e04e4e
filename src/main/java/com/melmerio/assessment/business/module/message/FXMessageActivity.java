package com.melmerio.assessment.business.module.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.EventBusHelper;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.module.message.adapter.MessageTabAdapter;
import com.melmerio.assessment.business.module.message.model.BadgeModel;
import com.melmerio.assessment.business.module.message.model.ClearBadgeModel;
import com.melmerio.assessment.business.module.message.text.StringHolder;
import com.melmerio.assessment.business.module.message.widget.BadgeHolder;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.view.widget.CustomSlidingTabLayout;
import com.qualator.boostbus.annotation.Subscribe;
import com.qualator.boostbus.annotation.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class FXMessageActivity extends FXBaseActivity {

    public static final String EXTRA_TYPE = "type";

    private String type;

    private ViewPager pager;
    private CustomSlidingTabLayout tabLayout;
    private MessageTabAdapter adapter;
    private int currentPosition = 0;

    private List<BadgeHolder> tabBadges;

    @Override
    protected String getCustomerTitle() {
        return "我的消息";
    }

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
        setContentView(R.layout.fx_activity_message);
        if (getIntent().hasExtra(EXTRA_TYPE)) {
            type = getIntent().getStringExtra(EXTRA_TYPE);
        }
        // 根据类型打开tab
        if (!TextUtils.isEmpty(type)) {
            initPager(type);
        } else {
            // 获取红点消息
            BadgeModel.Request request = new BadgeModel.Request();
            ServiceLocator.getHttpService().execute(request, new Callback.EmptyCallback<BadgeModel.Response>() {
                @Override
                public void onSuccess(BadgeModel.Response data) {
                    super.onSuccess(data);
                    String type = getBadgeType(data.badge_num);
                    initPager(type);
                    updateBadge(null, data.badge_num);
                }

                @Override
                public void onFail(ErrorInfo errorInfo) {
                    super.onFail(errorInfo);
                    initPager("comment");
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.hasExtra(EXTRA_TYPE)) {
            type = intent.getStringExtra(EXTRA_TYPE);
            int index = adapter.findTypeIndex(type);
            if (index != -1) {
                pager.setCurrentItem(index);
            }
        }
    }

    private String getBadgeType(BadgeModel.Response.Badge badge) {
        if (badge.comment_num > 0) {
            return "comment";
        } else if (badge.like_num > 0) {
            return "like";
        } else if (badge.system_num > 0) {
            return "msg";
        }
        // 都为零时，默认显示评论消息
        return "comment";
    }

    private void initPager(String type) {
        adapter = new MessageTabAdapter(getSupportFragmentManager(), type);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        currentPosition = adapter.getCurrentIndex();
        pager.setCurrentItem(currentPosition);
        pager.setOffscreenPageLimit(2);

        tabLayout = (CustomSlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setCustomTabView(R.layout.fx_message_layout_pagetab_indicator, R.id.text);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.color_E2001E));
        tabLayout.setViewPager(pager);

        tabBadges = createTabBadges(tabLayout.getTabs());

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // 重置上一次角标
                tabBadges.get(currentPosition).reset();
                currentPosition = i;
                String type = adapter.getTypeAt(i);
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("like")) {
                        // 类型( 1=点赞消息, 2=评论消息, 3=系统消息 )
                        requestClearBadge(1);
                    }
                    if (type.equals("comment")) {
                        requestClearBadge(2);
                    }
                    if (type.equals("msg")) {
                        requestClearBadge(3);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private List<BadgeHolder> createTabBadges(List<View> views) {
        List<BadgeHolder> tabBadges = new ArrayList<BadgeHolder>();
        for (View view : views) {
            tabBadges.add(new BadgeHolder(view));
        }
        return tabBadges;
    }

    // 获取红点消息
    public void requestBadge(final String type) {
        BadgeModel.Request request = new BadgeModel.Request();
        ServiceLocator.getHttpService().execute(request, new Callback.EmptyCallback<BadgeModel.Response>() {
            @Override
            public void onSuccess(BadgeModel.Response data) {
                super.onSuccess(data);
                updateBadge(type, data.badge_num);
            }
        });
    }

    private void updateBadge(String type, BadgeModel.Response.Badge badge) {
        if (type == null) {
            updateAllBadges(badge);
        } else {
            switch (type) {
                case "comment":
                    tabBadges.get(0).setCount(badge.comment_num);
                    break;
                case "like":
                    tabBadges.get(1).setCount(badge.like_num);
                    break;
                case "msg":
                    tabBadges.get(2).setCount(badge.system_num);
                    break;
                default:
                    updateAllBadges(badge);
                    break;
            }
        }
    }

    private void updateAllBadges(BadgeModel.Response.Badge badge) {
        tabBadges.get(0).setCount(badge.comment_num);
        tabBadges.get(1).setCount(badge.like_num);
        tabBadges.get(2).setCount(badge.system_num);
    }

    // 清空角标数字
    public void requestClearBadge(int type) {
        ClearBadgeModel.Request request = new ClearBadgeModel.Request();
        request.type = type;
        ServiceLocator.getHttpService().execute(request, new Callback.EmptyCallback<ClearBadgeModel.Response>() {
            @Override
            public void onSuccess(ClearBadgeModel.Response data) {
                super.onSuccess(data);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBadgeRefresh(StringHolder holder) {
        requestBadge(holder.value);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

}
