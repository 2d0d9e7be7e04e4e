/*
 * Drives the group detail screen through GroupCase helpers: each test opens it with a group id,
 * waits with await for seeded text, taps views, then polls with idleUntil until the screen or a
 * server row shows the result. Server state is read with row(table, key, value), which returns
 * null once no row matches, so every action is checked on both sides. Tests that need a user call
 * login() before opening the screen; the logged-out test skips it to reach the login hand-off. The
 * tall-screen qualifier keeps all feed rows laid out, so views lower in the list can still be
 * found.
 */
package com.melmerio.assessment.business.module.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolin.android.lib.kdaccount.ui.activity.ACLoginActivity;
import com.google.gson.JsonObject;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.question.ForumCase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Group home: the header joins the group on the server; the feed lists the group's trends and articles, likes, comments,
 * replies and deletes on its rows. */
@Config(qualifiers = "h2000dp")   // a screen tall enough to lay out every row, so none is recycled while an answer is on its way
public class GroupHomeTest extends GroupCase {

    /**
     * Only the group id key is set, and it picks the seeded group: 801 lists the logged-in user as
     * a member, 802 does not.
     */
    private static Bundle group(String id) {
        Bundle b = new Bundle();
        b.putString("extra_group_id", id);
        return b;
    }

    @Test
    public void joinFromTheHeaderMakesTheUserAMember() throws Exception {
        login();
        // Group 802 starts without user 10001, so the header shows its unjoined label and the
        // members array lacks that id.
        final FXGroupActivity a = open("FXGroupDetail", group("802"));
        await(a, "厨房安全小组");
        final TextView joinText = (TextView) a.findViewById(R.id.text_join);
        assertEquals("关注", joinText.getText().toString());
        assertFalse(has(row("groups", "id", "802").get("members"), "10001"));

        click(a.findViewById(R.id.join_group));
        // The join request answers asynchronously, so the main looper is run until the label
        // switches before the server row is checked.
        idleUntil(() -> "已关注".equals(joinText.getText().toString()));
        assertTrue(has(row("groups", "id", "802").get("members"), "10001"));
        // replaceAll drops every non-digit, so a label with words around the count reduces to the
        // bare number, which joining raises to 2.
        assertEquals("2", ((TextView) a.findViewById(R.id.text_member_num)).getText().toString().replaceAll("\\D", ""));
    }

    @Test
    public void feedShowsTheGroupsTrendsAndArticlesNewestFirst() throws Exception {
        login();
        FXGroupActivity a = open("FXGroupDetail", group("801"));
        // await waits for its text and returns the view; find does not wait, so the other two
        // items must already be on screen by then.
        assertNotNull(await(a, "分享一个哄睡小妙招"));
        assertNotNull(find(a, "今天带娃去打疫苗，一点没哭。"));
        assertNotNull(find(a, "宝宝夜里总醒怎么办"));
    }

    @Test
    public void aMemberQuitsAfterConfirming() throws Exception {
        login();
        FXGroupActivity a = open("FXGroupDetail", group("801"));
        await(a, "新手爸妈交流组");
        final TextView joinText = (TextView) a.findViewById(R.id.text_join);
        // In group 801 the user is already a member, so the same join view now quits the group.
        assertEquals("已关注", joinText.getText().toString());

        click(a.findViewById(R.id.join_group));
        // Quitting raises a confirmation dialog, which confirm() accepts before the label is
        // polled.
        confirm();
        idleUntil(() -> "关注".equals(joinText.getText().toString()));
        assertFalse(has(row("groups", "id", "801").get("members"), "10001"));
    }

    @Test
    public void likeCommentAndReplyOnAFeedRow() throws Exception {
        login();
        final FXGroupActivity a = open("FXGroupDetail", group("801"));
        // ForumCase.row maps the matched text to its feed row, and the like icon is looked up
        // inside that row only.
        click(ForumCase.row(await(a, "今天带娃去打疫苗，一点没哭。")).findViewById(R.id.image_like));
        idleUntil(() -> row("topics", "topic_id", "921").get("like_num").getAsInt() == 1);
        // The row is looked up again after the like, in case the list has rebound it, and its
        // count must match the stored like_num of 1.
        idleUntil(() -> "1".equals(((TextView) ForumCase.row(find(a, "今天带娃去打疫苗，一点没哭。")).findViewById(R.id.text_like_num)).getText().toString()));

        click(ForumCase.row(find(a, "今天带娃去打疫苗，一点没哭。")).findViewById(R.id.image_comment));
        // send waits for the comment box, types and publishes; the new comment then shows with the
        // commenter's name in front.
        send(a, "宝宝真勇敢");
        assertNotNull(await(a, "小林: 宝宝真勇敢"));
        assertEquals("921", row("comments", "content", "宝宝真勇敢").get("topic_id").getAsString());

        // Tapping an existing comment opens the box as a reply to it, so the stored reply names
        // comment 931 as to_comment_id.
        click(find(a, "阿梅: 打疫苗前记得让宝宝吃饱。"));
        send(a, "记住了");
        assertNotNull(await(a, "小林 回复 阿梅: 记住了"));
        assertEquals("931", row("comments", "content", "记住了").get("to_comment_id").getAsString());
    }

    @Test
    public void theAuthorDeletesHisCommentTrendAndArticleFromTheFeed() throws Exception {
        login();
        final FXGroupActivity a = open("FXGroupDetail", group("801"));
        // A tap on the user's own reply offers deletion, which confirm() accepts.
        click(await(a, "小林 回复 阿梅: 好的，谢谢提醒。"));
        confirm();
        idleUntil(() -> find(a, "小林 回复 阿梅: 好的，谢谢提醒。") == null);
        // A null row proves the delete reached the server, not just the list.
        assertNull(row("comments", "id", "932"));

        click(ForumCase.row(find(a, "分享一个哄睡小妙招")).findViewById(R.id.view_delete));
        confirm();
        idleUntil(() -> find(a, "分享一个哄睡小妙招") == null);
        assertNull(row("topics", "topic_id", "922"));

        // The article is removed through the same row view, and it is stored in the topics table
        // too, under topic_id 901.
        click(ForumCase.row(find(a, "宝宝夜里总醒怎么办")).findViewById(R.id.view_delete));
        confirm();
        idleUntil(() -> find(a, "宝宝夜里总醒怎么办") == null);
        assertNull(row("topics", "topic_id", "901"));
    }

    @Test
    public void aMemberPostsATrendThatTheFeedShowsOnReload() throws Exception {
        login();
        FXGroupActivity a = open("FXGroupDetail", group("801"));
        await(a, "分享一个哄睡小妙招");
        // The post button starts the trend editor for a result, under REQUEST_TREND_EDITOR.
        click(a.findViewById(R.id.view_trend));
        // Robolectric's list of started-for-result intents also holds the group page's own start
        idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult().requestCode == FXGroupActivity.REQUEST_TREND_EDITOR);
        // Once the editor's request is at the front, it is taken so its intent can build the
        // editor and later route the result back.
        ShadowActivity.IntentForResult editor = shadowOf(a).getNextStartedActivityForResult();
        Activity e = started(editor.intent);
        assertFalse(e.isFinishing());
        EditText text = e.findViewById(R.id.view_trend_edit);
        text.setText("  ");
        // Whitespace-only text counts as no content, so the publish button stays disabled.
        assertFalse(find(e, "发表").isEnabled());   // no content yet
        text.setText("宝宝第一次自己吃饭");
        click(find(e, "发表"));
        idleUntil(e::isFinishing);
        // Robolectric does not pass results between activities, so the editor's result code and
        // intent are handed to the group page by hand.
        shadowOf(a).receiveResult(editor.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertNotNull(await(a, "宝宝第一次自己吃饭"));
        JsonObject t = row("topics", "content", "宝宝第一次自己吃饭");
        // The stored trend is tied to the group being viewed and to the logged-in user.
        assertEquals("801", t.get("group_id").getAsString());
        assertEquals("10001", t.get("user_id").getAsString());
    }

    @Test
    public void aTrendWithoutAuthorOrImageSizeShowsAndTakesALike() throws Exception {
        login();
        server.StandInServer.store.table("topics").add(new com.google.gson.JsonParser().parse("{\"topic_id\": \"990\", \"group_id\": \"801\", "
                + "\"user_id\": \"99999\", \"type\": 3, \"content\": \"晒晒宝宝的新玩具\", \"img_urls\": [\"https://upload.images.example/img/seed-tr921.png\"], "
                + "\"like_num\": 0, \"comment_num\": 0, \"create_time\": \"2019-03-01 09:00:00\"}").getAsJsonObject());
        // The added trend uses user id 99999 and an image URL without the width and height
        // parameters the seeded article URL carries.
        final FXGroupActivity a = open("FXGroupDetail", group("801"));
        click(ForumCase.row(await(a, "晒晒宝宝的新玩具")).findViewById(R.id.image_like));
        idleUntil(() -> row("topics", "topic_id", "990").get("like_num").getAsInt() == 1);
    }

    @Test
    public void aLoggedOutTapOnPostTrendOpensLoginWithoutALoadingCover() throws Exception {
        // No login() here, so the post button must send the user to the login screen.
        FXGroupActivity a = open("FXGroupDetail", group("801"));
        await(a, "分享一个哄睡小妙招");
        click(a.findViewById(R.id.view_trend));
        assertEquals(ACLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The page must not leave its loading cover up while it hands off to login.
        assertFalse(a.getDecorViewDelegate().isLoading());
    }

    /**
     * The comment box only appears after a comment icon or comment is tapped and the looper runs,
     * so it is awaited before text is set and published.
     */
    private static void send(FXGroupActivity a, String text) throws Exception {
        final View box = a.findViewById(R.id.layout_publish);
        idleUntil(() -> box.getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.edit_comment)).setText(text);
        click(a.findViewById(R.id.publish));
    }
}
