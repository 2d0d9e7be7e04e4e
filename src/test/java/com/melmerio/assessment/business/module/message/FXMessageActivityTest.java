package com.melmerio.assessment.business.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.cover.FXCoverActivity3;
import com.melmerio.assessment.business.module.my.MyAreaTestCase;
import com.melmerio.assessment.view.widget.CustomSlidingTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

/** Messages opened from the "my" tab: comment, like and system tabs; opening a tab clears its badge on the server. */
public class FXMessageActivityTest extends MyAreaTestCase {

    private static boolean unread(String userId, int type) {
        for (JsonObject m : StandInServer.store.table("messages")) {
            if (m.get("user_id").getAsString().equals(userId) && m.get("type").getAsInt() == type && !m.get("read").getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The numbers the tab badges show ("" for a hidden badge), comment, like, system. */
    private static String badges(Activity messages) {
        StringBuilder out = new StringBuilder();
        for (View tab : ((CustomSlidingTabLayout) messages.findViewById(R.id.sliding_tabs)).getTabs()) {
            View badge = tab.findViewById(R.id.badge);
            out.append(badge.getVisibility() == View.VISIBLE ? ReflectionHelpers.getField(badge, "text") : "").append('/');
        }
        return out.toString();
    }

    @Test
    public void tabsListMessagesClearBadgesAndRowsOpenTargets() throws Exception {
        // two more unread system messages: the user's unread counts are 2 comments, 1 like, 3 system
        for (int i = 0; i < 2; i++) {
            JsonObject m = StandInServer.store.find("messages", "id", "1104").deepCopy();
            m.addProperty("id", 1110 + i);
            StandInServer.store.table("messages").add(m);
        }
        login("10001");
        org.robolectric.android.controller.ActivityController<FXCoverActivity3> controller = Robolectric.buildActivity(FXCoverActivity3.class).setup();
        FXCoverActivity3 home = controller.get();
        idle();
        home.findViewById(R.id.tab3).performClick();
        waitFor(home, "小林");
        click(home, "我的消息");
        Activity messages = open(started(home));
        waitFor(messages, "试试白噪音，我家宝宝有用。");
        assertTrue(texts(messages).contains("睡前别喂太饱。"));
        assertEquals("2/1/3/", badges(messages));
        // another user's message is not listed
        assertTrue(!texts(messages).contains("谢谢分享"));

        page(messages, 1);
        idleUntil(() -> !unread("10001", 1));
        waitFor(messages, "赞了你的帖子");
        assertTrue(unread("10001", 2));
        assertTrue(unread("10002", 2));
        // the badge of the tab left is cleared
        assertEquals("/1/3/", badges(messages));

        page(messages, 2);
        idleUntil(() -> !unread("10001", 3));
        waitFor(messages, "问卷开始了");
        assertEquals("//3/", badges(messages));
        click(messages, "问卷开始了");
        Intent web = started(messages);
        assertEquals("https://h5.app.example/survey?id=301", web.getStringExtra("url"));

        page(messages, 0);
        idleUntil(() -> !unread("10001", 2));
        assertEquals("///", badges(messages));
        click(messages, "睡前别喂太饱。");
        Intent trend = started(messages);
        assertEquals("901", trend.getStringExtra("extra_trend_id"));

        // back on the "my" tab the message badge is gone
        controller.pause().resume();
        idleUntil(() -> home.findViewById(R.id.view_badge).getVisibility() == android.view.View.GONE);
    }
}
