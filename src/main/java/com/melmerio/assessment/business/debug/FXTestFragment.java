/*
 * Builds the debug screen as one flat list of TestModel rows grouped under section headers. The
 * sections cover environment choice, build info, device ids, push tokens, login state and media
 * config. Each row helper sets item_type to tell TestItemAdapter which row kind to draw (0
 * section, 1 environment, 2 build, 3 push, 4 account, 5 config). Each helper also fills one nested
 * sub-model with a key and a value. The list is built once in onViewCreated and handed to the
 * adapter.
 */
package com.melmerio.assessment.business.debug;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.application.EnvironmentConfig;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.debug.item.TestItemAdapter;
import com.melmerio.assessment.business.debug.model.TestModel;
import com.melmerio.assessment.config.AppConfig2;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.AppUtil;
import com.fenvolin.lib.push.KDPushManager;
import com.fenvolin.lib.push.TokenInfo;
import com.fenvolin.lib.statistics.KDEntity;
import com.fenvolin.lib.statistics.KDEntityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试页面fragment
 */

public class FXTestFragment extends FXBaseFragment {
    private TestItemAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Passing false inflates the layout without attaching it to container, leaving that to the
     * fragment machinery.
     */
    @Override protected View getCustomView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_fragment_test, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // The adapter starts with null data, and the rows arrive through setNewData only after the
        // layout manager and adapter are in place.
        adapter = new TestItemAdapter(getContext(), null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setNewData(buildTestItems());
    }

    /**
     * Reads live values from ServiceLocator, KDEntityManager and KDPushManager each time it runs,
     * so the rows show the state at the moment of view creation.
     */
    private List<TestModel> buildTestItems() {
        List<TestModel> list = new ArrayList<>();
        list.add(sectionItem("选择环境"));
        // Each envItem marks itself selected when its key equals EnvironmentConfig.getEnv().
        // Because the three keys differ, at most one of them is highlighted.
        list.add(envItem("debug", "测试环境"));
        list.add(envItem("pre_online", "预上线环境"));
        list.add(envItem("online", "线上环境"));

        list.add(sectionItem("版本信息"));
        // ApplicationId, Version and BuildType are fixed strings here rather than values read from
        // the build.
        list.add(buildItem("ApplicationId", "com.melmerio.assessment"));
        list.add(buildItem("Version", "1.8.3"));
        list.add(buildItem("BuildType", "release"));
        list.add(buildItem("APIV", AppUtil.getApiVersion(ServiceLocator.getApplication())));
        list.add(buildItem("Host", RequestConstants.getBaseUrl()));

        KDEntity kdEntity = KDEntityManager.getKDEntity(getContext());
        list.add(buildItem("cuid", kdEntity.cuid));
        list.add(buildItem("imei", kdEntity.imei));
        list.add(buildItem("mac", kdEntity.mac));

        // One push row is added per token, so an empty token list leaves the 推送信息 header with no
        // rows beneath it.
        List<TokenInfo> tokens = KDPushManager.getInstance(getContext()).getTokens();
        list.add(sectionItem("推送信息"));
        for (TokenInfo token : tokens) {
            list.add(pushItem(token.pushType.getPushName(), token.token));
        }

        list.add(sectionItem("账号信息"));
        list.add(accountItem("IsLogin", String.valueOf(ServiceLocator.getNetworkService().isLogin())));
        // UserId and PhoneNum pass their own color in place of the default #222222 used by the
        // other account rows.
        list.add(accountItemWithColor("UserId", ServiceLocator.getNetworkService().getUserId(), Color.parseColor("#007fff")));
        list.add(accountItemWithColor("PhoneNum", ServiceLocator.getNetworkService().getPhoneNum(), Color.parseColor("#007fff")));

        // Uses long division by 1000, treating the expire time as milliseconds; for example, 90500
        // becomes "90s".
        list.add(accountItem("Expire", String.valueOf(ServiceLocator.getNetworkService().getExpireTime() / 1000L) + "s"));
        list.add(accountItem("Token", ServiceLocator.getNetworkService().getToken()));
        list.add(accountItem("RefreshToken", ServiceLocator.getNetworkService().getRefreshToken()));
        list.add(accountItem("Cookie", ServiceLocator.getNetworkService().getCookie()));

        AppConfig2 config = ServiceLocator.getMediaService().getConfig();
        list.add(sectionItem("配置信息"));
        // Each nested ternary stops at the first null link (config, imageConfig, compress) and
        // shows the text "null", so a missing level never reaches a field access.
        String imageWidth = config == null ? "null" : config.imageConfig == null ? "null" : config.imageConfig.compress == null ? "null" : String.valueOf(config.imageConfig.compress.width);
        list.add(configItem("图片宽度", imageWidth));
        String imageHeight = config == null ? "null" : config.imageConfig == null ? "null" : config.imageConfig.compress == null ? "null" : String.valueOf(config.imageConfig.compress.height);
        list.add(configItem("图片高度", imageHeight));
        String imageQuality = config == null ? "null" : config.imageConfig == null ? "null" : config.imageConfig.compress == null ? "null" : String.valueOf(config.imageConfig.compress.quality);
        list.add(configItem("图片质量", imageQuality));

        // imageLimit and textLimit are checked separately, so either one can be missing while the
        // other still shows its numbers.
        String images = config == null ? "null" : config.imageLimit == null ? "null" : String.valueOf(config.imageLimit.maxCount);
        list.add(configItem("图片数量", images));
        String contents = config == null ? "null" : config.textLimit == null ? "null" : String.valueOf(config.textLimit.maxFeedLength);
        list.add(configItem("动态字数限制", contents));
        String comments = config == null ? "null" : config.textLimit == null ? "null" : String.valueOf(config.textLimit.maxCommentLength);
        list.add(configItem("评论字数限制", comments));

        return list;
    }

    /**
     * Section headers use item_type 0 and set only section, leaving valueColor and every sub-model
     * unset.
     */
    private TestModel sectionItem(String sectionName) {
        TestModel model = new TestModel();
        model.section = sectionName;
        model.item_type = 0;
        return model;
    }

    /**
     * Calls equals on the current env value, so getEnv must not return null here. Environment rows
     * set no valueColor.
     */
    private TestModel envItem(String envName, String envDescription) {
        String cuEnv = EnvironmentConfig.getEnv();
        TestModel model = new TestModel();
        TestModel.EnvModel env = new TestModel.EnvModel();
        env.key = envName;
        env.value = envDescription;
        model.env = env;
        if (cuEnv.equals(envName)) {
            env.isSelected = true;
        }
        model.item_type = 1;
        return model;
    }

    /**
     * Uses item_type 2, and its value text takes the default dark color #222222, as do push rows,
     * plain account rows and config rows.
     */
    private TestModel buildItem(String name, String desc) {
        TestModel model = new TestModel();
        TestModel.BuildModel build = new TestModel.BuildModel();
        build.key = name;
        build.value = desc;
        model.valueColor = Color.parseColor("#222222");
        model.build = build;
        model.item_type = 2;
        return model;
    }

    private TestModel pushItem(String name, String desc) {
        TestModel model = new TestModel();
        TestModel.PushModel push = new TestModel.PushModel();
        push.key = name;
        push.value = desc;
        model.valueColor = Color.parseColor("#222222");
        model.push = push;
        model.item_type = 3;
        return model;
    }

    /**
     * Delegates to accountItemWithColor with #222222, so both account variants produce item_type
     * 4.
     */
    private TestModel accountItem(String name, String desc) {
        return accountItemWithColor(name, desc, Color.parseColor("#222222"));
    }
    private TestModel accountItemWithColor(String name, String desc, int descColor) {
        TestModel model = new TestModel();
        TestModel.AccountModel account = new TestModel.AccountModel();
        account.key = name;
        account.value = desc;
        model.valueColor = descColor;
        model.account = account;
        model.item_type = 4;
        return model;
    }

    /**
     * Uses item_type 5, filling config with the label and the value string already formatted by
     * buildTestItems.
     */
    private TestModel configItem(String name, String desc) {
        TestModel model = new TestModel();
        TestModel.ConfigModel config = new TestModel.ConfigModel();
        config.key = name;
        config.value = desc;
        model.valueColor = Color.parseColor("#222222");
        model.config= config;
        model.item_type = 5;
        return model;
    }
}
