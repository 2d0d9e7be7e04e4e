/*
 * Seeds a comment by user 10001 on article 999, which the screen treats as deleted, then opens the
 * user's comment list. The seeded comment must be listed above the older seed comment. Tapping it
 * shows a toast and starts nothing. Tapping the other comment starts a web page for article 401
 * and leaves the list open.
 */
package com.melmerio.assessment.business.module.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.melmerio.assessment.business.module.comment.user.FXCommentUserActivity;
import com.melmerio.assessment.business.module.my.MyAreaTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** My comments: the user's comments newest first; a row opens its article, a deleted article shows the hint. */
public class FXCommentUserActivityTest extends MyAreaTestCase {

    @Test
    public void commentsOpenTheirArticleOrShowTheHint() throws Exception {
        login("10001");
        // The comment is added straight to the store's comments table before the screen is built,
        // so its first fetch already includes it.
        JsonObject gone = new JsonObject();
        gone.addProperty("id", "502");
        gone.addProperty("article_id", "999");
        gone.addProperty("user_id", "10001");
        gone.addProperty("content", "文章删了吗");
        gone.addProperty("create_time", "2019-01-07 08:00:00");
        StandInServer.store.table("comments").add(gone);
        // The user id and a title go as extras, as the screen expects when opened from the user's
        // own area.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FXCommentUserActivity.class)
                .putExtra("id", "10001").putExtra("title", "我的评论");
        Activity list = Robolectric.buildActivity(FXCommentUserActivity.class, intent).setup().get();
        waitFor(list, "很有用，收藏了。");
        String shown = texts(list);
        // Newest first means the seeded comment's text comes earlier in the joined screen text;
        // the whole text is the failure message, so a failure shows what was on screen.
        assertTrue(shown, shown.indexOf("文章删了吗") < shown.indexOf("很有用，收藏了。"));
        click(list, "文章删了吗");
        assertEquals("文章已删除", ShadowToast.getTextOfLatestToast());
        // Null proves the tap on the deleted article's comment started no page.
        assertNull(shadowOf(list).getNextStartedActivity());
        click(list, "很有用，收藏了。");
        assertEquals("https://h5.app.example/article?id=401", started(list).getStringExtra("url"));
        // Opening an article must not finish the list behind it.
        assertFalse(list.isFinishing());
    }
}
