package com.melmerio.assessment.business.module.test.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.test.TestScreenCase;
import com.melmerio.assessment.business.module.video.FXVideoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

public class FXTestDetailTest extends TestScreenCase {

    /**
     * Set by openTest and shared by every helper and assertion in a test.
     */
    private FXTestDetailActivity activity;
    private RecyclerView list;

    private void openTest(String id) throws Exception {
        activity = open("FXTestDetail", extras("id", id));
        list = (RecyclerView) activity.findViewById(R.id.dd_refresh_content);
        // The discussion header loads last, so once it is present the sections above it are in
        // place.
        idleUntil(() -> rowWith(list, "评测讨论") != null);
    }

    private View row(String text) {
        View row = settled(list, text);
        // Fails with the missing text instead of a null pointer at the next findViewById.
        assertNotNull("no row shows " + text, row);
        return row;
    }

    /** Taps the timeline step with this name. */
    private void selectStep(String step) {
        // Lays the list out tall so every child is attached, then taps the step inside each child
        // that holds the timeline.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View timeline = list.getChildAt(i).findViewById(R.id.view_step);
            if (timeline != null) {
                // The step's text view sits inside its clickable item, so the tap goes to the
                // parent.
                tap((View) find(timeline, step).getParent());
            }
        }
    }

    /**
     * True if any row of the table matches both pairs, compared as strings, so id 303 matches
     * "303".
     */
    private static boolean rowOf(String table, String key, String value, String key2, String value2) {
        for (JsonObject o : StandInServer.store.table(table)) {
            if (o.has(key) && o.get(key).getAsString().equals(value) && o.has(key2) && o.get(key2).getAsString().equals(value2)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsHeaderFollowersTimelineAndTheLiveSection() throws Exception {
        openTest("303");

        View header = row("金穗食用油众测");
        assertEquals("评测直播", text(header, R.id.view_label));
        assertEquals("发起人: 小林", text(header, R.id.view_person));
        assertEquals("3人关注", text(header, R.id.view_focus_num));
        assertEquals("关注动态", text(header, R.id.view_focus_status));
        View timeline = row("评测方案");
        assertNotNull(find(timeline, "03-15"));
        assertNotNull(find(timeline, "评测结果"));
        // the live stage: the newest three entries with their likes, then "more"
        assertEquals("2", text(row("第7批样品检测中"), R.id.view_praise));
        assertNotNull(rowWith(list, "第5批样品检测中"));
        assertNull(rowWith(list, "第4批样品检测中"));
        assertNotNull(rowWith(list, "这款油我家一直在吃"));
    }

    @Test
    public void followAsksForLoginFirstThenFollowsAndUnfollows() throws Exception {
        openTest("303");
        tap(row("金穗食用油众测").findViewById(R.id.view_focus_status));
        // Without a login, the tap starts the login screen and the server's count stays at 3.
        assertTrue(className(nextStarted()).contains("Login"));
        assertEquals(3, StandInServer.store.table("follows").stream().filter(o -> o.get("survey_id").getAsInt() == 303).count());

        // login() signs in user 10001, whose follow row is checked below.
        login();
        tap(row("金穗食用油众测").findViewById(R.id.view_focus_status));
        idleUntil(() -> "已关注".equals(text(row("金穗食用油众测"), R.id.view_focus_status)));
        // The count follows the server: 3 before, 4 after.
        assertEquals("4人关注", text(row("金穗食用油众测"), R.id.view_focus_num));
        assertTrue(rowOf("follows", "survey_id", "303", "user_id", "10001"));

        tap(row("金穗食用油众测").findViewById(R.id.view_focus_status));
        idleUntil(() -> "关注动态".equals(text(row("金穗食用油众测"), R.id.view_focus_status)));
        assertEquals("3人关注", text(row("金穗食用油众测"), R.id.view_focus_num));
        assertTrue(!rowOf("follows", "survey_id", "303", "user_id", "10001"));
    }

    @Test
    public void likesALiveEntry() throws Exception {
        login();
        openTest("303");
        tap(row("第7批样品检测中").findViewById(R.id.view_praise));
        idleUntil(() -> "3".equals(text(row("第7批样品检测中"), R.id.view_praise)));
        // A like on entry 5307 raises its count from 2 to 3 and stores a like row for that entry.
        assertTrue(rowOf("forumLikes", "content_id", "5307", "user_id", "10001"));
    }

    @Test
    public void aLiveEntrysVideoPlaysOnTheVideoPage() throws Exception {
        openTest("303");
        tap(row("第7批样品检测中").findViewById(R.id.view_video));
        FXVideoActivity video = started(nextStarted());
        assertEquals(StandInServer.store.find("testLives", "id", "5307").get("video_url").getAsString(),
                shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoURIString());
        tap(video.findViewById(R.id.iv_back));
        assertTrue(video.isFinishing());
    }

    @Test
    public void moreLivesAppendsTheOlderEntries() throws Exception {
        openTest("303");
        // The "more" row sits right after entry 5, the third entry shown.
        int more = list.getChildAdapterPosition(row("第5批样品检测中")) + 1;
        tap(list.findViewHolderForAdapterPosition(more).itemView);
        idleUntil(() -> rowWith(list, "第1批样品检测中") != null);
        // the four older entries come in after the three shown, and the "more" row is gone
        assertEquals(more + 4, list.getChildAdapterPosition(row("评测讨论")) - 1);
    }

    @Test
    public void likesAndCommentsOnADiscussion() throws Exception {
        login();
        openTest("303");
        tap(row("这款油我家一直在吃").findViewById(R.id.view_like));
        idleUntil(() -> "2".equals(text(row("这款油我家一直在吃"), R.id.view_like)));
        // The discussion's like count goes from 1 to 2.
        assertTrue(rowOf("forumLikes", "content_id", "3031", "user_id", "10001"));

        tap(row("希望加测反式脂肪酸").findViewById(R.id.view_comment));
        EditText edit = (EditText) activity.findViewById(R.id.edit_discuss);
        // Commenting on a discussion addresses its author in the hint.
        assertEquals("回复@小林: ", edit.getHint().toString());
        edit.setText("加测了吗");
        tap(activity.findViewById(R.id.view_publish));
        idleUntil(() -> find(row("希望加测反式脂肪酸"), "加测了吗") != null);
        assertEquals("2", text(row("希望加测反式脂肪酸"), R.id.view_comment));
        // The comment count rises to 2 and the row is stored under topic 3032.
        assertTrue(rowOf("forumComments", "topic_id", "3032", "content", "加测了吗"));
    }

    @Test
    public void repliesToACommentAndDeletesOwnComment() throws Exception {
        login();
        openTest("303");
        // The seeded thread starts with one hidden reply.
        assertNotNull(find(row("这款油我家一直在吃"), "还有1条回复"));
        tap(find(row("这款油我家一直在吃"), "本月底"));
        EditText edit = (EditText) activity.findViewById(R.id.edit_discuss);
        // Tapping a comment replies to that comment's author.
        assertEquals("回复@测评君: ", edit.getHint().toString());
        edit.setText("好的");
        tap(activity.findViewById(R.id.view_publish));
        idleUntil(() -> find(row("这款油我家一直在吃"), "还有2条回复") != null);
        // The reply is stored against comment 9002, and the hidden-reply count goes from 1 to 2.
        assertTrue(rowOf("forumComments", "to_comment_id", "9002", "content", "好的"));

        // tapping one's own comment offers to delete it
        tap(find(row("这款油我家一直在吃"), "同问"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        idleUntil(() -> find(row("这款油我家一直在吃"), "同问") == null);
        // The deleted comment is removed from the server, not only from the row.
        assertNull(StandInServer.store.find("forumComments", "id", "9001"));

        // "more replies" lists them all from the server
        tap(find(row("这款油我家一直在吃"), "还有"));
        idleUntil(() -> find(row("这款油我家一直在吃"), "好的") != null);
        // Expanding fetches the full thread, including the new reply and the seeded "+1".
        assertNotNull(find(row("这款油我家一直在吃"), "+1"));
    }

    @Test
    public void discussionsLoadFiveAtATime() throws Exception {
        // Five discussions newer than the seeded ones fill the first page of five, pushing the
        // seeded discussions off it.
        for (int i = 1; i <= 5; i++) {
            StandInServer.store.table("discussions").add(new JsonParser().parse("{\"discuss_id\":" + (3060 + i)
                    + ",\"survey_id\":303,\"user_id\":\"10002\",\"content\":\"讨论" + i + "号\",\"create_time\":" + (1560000000000L + i) + "}").getAsJsonObject());
        }
        openTest("303");
        assertNotNull(rowWith(list, "讨论1号"));
        assertNull(rowWith(list, "这款油我家一直在吃"));

        ((DdRefreshLayout) activity.findViewById(R.id.refresh_layout)).setLoad(true);
        idleUntil(() -> rowWith(list, "这款油我家一直在吃") != null);
        // Appending the next page must not repeat the first page or the header.
        assertEquals(1, count(list, "讨论1号"));
        assertEquals(1, count(list, "评测讨论"));
        assertNotNull(rowWith(list, "希望加测反式脂肪酸"));
    }

    @Test
    public void deletesOwnDiscussionOnly() throws Exception {
        login();
        openTest("303");
        // Delete shows only on the user's own discussion.
        assertEquals(View.GONE, row("这款油我家一直在吃").findViewById(R.id.view_delete).getVisibility());
        View own = row("希望加测反式脂肪酸").findViewById(R.id.view_delete);
        assertEquals(View.VISIBLE, own.getVisibility());
        tap(own);
        idleUntil(() -> rowWith(list, "希望加测反式脂肪酸") == null);
        assertNull(StandInServer.store.find("discussions", "discuss_id", "3032"));
        assertNotNull(rowWith(list, "这款油我家一直在吃"));
    }

    @Test
    public void deletingADiscussionGoneFromTheServerShowsItsReasonAndKeepsTheRow() throws Exception {
        login();
        openTest("303");
        // The discussion is removed server-side, so the client still lists it when the delete is
        // sent.
        StandInServer.store.table("discussions").remove(StandInServer.store.find("discussions", "discuss_id", "3032"));
        tap(row("希望加测反式脂肪酸").findViewById(R.id.view_delete));
        // String.valueOf keeps the check from failing while no toast has been shown yet.
        idleUntil(() -> "内容不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A failed delete keeps the row.
        assertNotNull(rowWith(list, "希望加测反式脂肪酸"));
    }

    @Test
    public void createDiscussionOpensTheEditorAndReloadsOnItsResult() throws Exception {
        login();
        openTest("303");
        tap(row("评测讨论").findViewById(R.id.view_create));
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("FXTrendEditorActivity", className(editor.intent));
        // The editor is started for a result and told which survey the discussion belongs to.
        assertEquals("303", editor.intent.getStringExtra("extra_survey_id"));

        // what the editor leaves on the server, then its result
        StandInServer.store.table("discussions").add(new JsonParser().parse(
                "{\"discuss_id\":3039,\"survey_id\":303,\"user_id\":\"10001\",\"content\":\"新的讨论\",\"create_time\":1600000000000}").getAsJsonObject());
        // Result code 101 makes the screen reload its discussions; the header must still appear
        // once.
        shadowOf(activity).receiveResult(editor.intent, 101, new Intent());
        idleUntil(() -> rowWith(list, "新的讨论") != null);
        assertEquals(1, count(list, "评测讨论"));
    }

    @Test
    public void sharesTheTestLink() throws Exception {
        openTest("303");
        tap(activity.findViewById(R.id.rl_right_container));
        // Sharing by copy gives the detail link with the test id and wfr=copy.
        assertEquals("https://h5.app.example/survey/detail.html?id=303&wfr=copy", shareByCopy());
    }

    @Test
    public void anotherStepShowsItsSectionFromTheServer() throws Exception {
        openTest("303");
        selectStep("评测方案");
        idleUntil(() -> rowWith(list, "过氧化值") != null);
        assertNotNull(rowWith(list, "主观感受因人而异"));
        // The plan step replaces the live entries with the plan's own rows.
        assertNull(rowWith(list, "第7批样品检测中"));
        // back to the live step: rebuilt from what was loaded, the discussions stay once
        selectStep("评测直播");
        idleUntil(() -> rowWith(list, "第7批样品检测中") != null);
        assertNull(rowWith(list, "主观感受因人而异"));
        // Returning to the live step rebuilds it from what was already loaded, with one header.
        assertEquals(1, count(list, "评测讨论"));
    }

    @Test
    public void expandingTheSelectedGoodsThenLeavingTheStepLeavesNoneBehind() throws Exception {
        openTest("304");
        selectStep("公布选品");
        idleUntil(() -> rowWith(list, "小榨菜籽油") == null && rowWith(list, "古法菜籽油") != null);
        // The expand row of the collapsed goods is two positions after the first shown product.
        int more = list.getChildAdapterPosition(row("古法菜籽油")) + 2;
        tap(list.findViewHolderForAdapterPosition(more).itemView);
        idleUntil(() -> rowWith(list, "小榨菜籽油") != null);

        selectStep("评测方案");
        idleUntil(() -> rowWith(list, "安全指标") != null);
        // After leaving the step, none of the expanded products remain in the list.
        assertNull(rowWith(list, "小榨菜籽油"));
        assertNull(rowWith(list, "丰收菜籽油"));
        assertEquals(1, count(list, "评测讨论"));
    }

    @Test
    public void selectedGoodsShownAgainExpandOnceEach() throws Exception {
        openTest("304");
        selectStep("公布选品");
        idleUntil(() -> rowWith(list, "古法菜籽油") != null);
        selectStep("评测方案");
        idleUntil(() -> rowWith(list, "安全指标") != null);
        // back to the selected goods: rebuilt from what was loaded, then expanded
        selectStep("公布选品");
        idleUntil(() -> rowWith(list, "古法菜籽油") != null);
        int more = list.getChildAdapterPosition(row("古法菜籽油")) + 2;
        tap(list.findViewHolderForAdapterPosition(more).itemView);
        idleUntil(() -> rowWith(list, "小榨菜籽油") != null);
        // After leaving and coming back, one expand still adds each hidden product exactly once.
        assertEquals(1, count(list, "小榨菜籽油"));
        assertEquals(1, count(list, "评测讨论"));
    }

    @Test
    public void theResultShowsTheCategorySummaryWithItsStandardsAndProducts() throws Exception {
        openTest("301");
        View result = row("4款推荐");
        // The result row summarizes the counts of recommended, worth-trying and not-recommended
        // products.
        assertEquals("4款推荐  |  1款可尝试  |  1款不推荐", text(result, R.id.view_des));
        tap(result.findViewById(R.id.view_text0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView standards = (RecyclerView) popup.getContentView().findViewById(R.id.recycler);
        // The standards popup lists the category's standards in its own recycler.
        assertNotNull(rowWith(standards, "蛋白质 不低于国标"));

        tap(row("4款推荐").findViewById(R.id.view_more));
        Intent products = nextStarted();
        assertTrue(className(products).startsWith("FXProductList"));
        // "view_more" opens the product list for category 2.
        assertEquals("2", products.getStringExtra("id"));
    }

    @Test
    public void aStepWithNothingToShowCanBeLeftAgain() throws Exception {
        openTest("301");
        assertNotNull(rowWith(list, "4款推荐"));
        selectStep("征集商品");
        // The collect step for test 301 shows no section rows, yet leaving it must still work.
        idleUntil(() -> rowWith(list, "4款推荐") == null);
        selectStep("评测结果");
        idleUntil(() -> rowWith(list, "4款推荐") != null);
        // Returning to the result step restores its summary with a single discussion header.
        assertEquals(1, count(list, "评测讨论"));
    }
}
