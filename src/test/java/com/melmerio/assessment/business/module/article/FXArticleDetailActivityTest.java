/*
 * Drives the group article screen. openArticle passes the article id, the group id, list position
 * 3 and, optionally, a comment to focus; send types into the comment box and taps publish. The
 * first test walks a comment, a reply, a like and unlike, and deleting the user's own comment,
 * checking each step against the comments and topics rows. The other tests read the result extras
 * handed back on close, for a focused comment that exists, one that doesn't, and a deleted
 * article. The last shows a group that refuses comments from non-members.
 */
package com.melmerio.assessment.business.module.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.question.ForumCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A group article with its comments; comment, reply, like, delete the own comment; the result extras. */
public class FXArticleDetailActivityTest extends ForumCase {

    private static FXArticleDetailActivity openArticle(String id, String group, String focusComment) {
        Bundle extras = new Bundle();
        extras.putString(FXArticleDetailActivity.EXTRA_ARTICLE_ID, id);
        extras.putString(FXArticleDetailActivity.EXTRA_GROUP_ID, group);
        // The position is echoed back unchanged as RESULT_POSITION, which the result tests check.
        extras.putInt(FXArticleDetailActivity.EXTRA_POSITION, 3);
        if (focusComment != null) {
            extras.putString(FXArticleDetailActivity.EXTRA_COMMENT_ID, focusComment);
        }
        return open(FXArticleDetailActivity.class, "FXArticleDetail", extras);
    }

    private static void send(FXArticleDetailActivity article, String text) {
        ((EditText) article.findViewById(R.id.edit_comment)).setText(text);
        tap(article.findViewById(R.id.publish));
    }

    @Test
    public void showsTheArticleAndCommentsRepliesLikesAndDeletes() throws Exception {
        login();
        FXArticleDetailActivity article = openArticle("902", "801", null);
        await(article, "新手爸妈必看：奶瓶怎么消毒");
        awaitPart(article, "谢谢补充。");
        // Another member's comment shows that member's name and keeps its delete control GONE.
        View theirs = row(awaitPart(article, "蒸汽消毒锅很方便。"));
        assertEquals("测评君", ((TextView) theirs.findViewById(R.id.text_name)).getText().toString());
        assertEquals(View.GONE, theirs.findViewById(R.id.view_delete).getVisibility());

        send(article, "学到了");
        awaitPart(article, "学到了");
        // A comment replying to no one is stored with to_comment_id "0"; to_member_id is 20002
        // from the seed data.
        JsonObject comment = row("comments", "content", "学到了");
        assertEquals("902", comment.get("topic_id").getAsString());
        assertEquals("10001", comment.get("user_id").getAsString());
        assertEquals("0", comment.get("to_comment_id").getAsString());
        assertEquals("20002", comment.get("to_member_id").getAsString());

        // The reply icon puts "回复 测评君: " into the hint, and the next send goes to comment 511.
        tap(row(part(shown(article), "蒸汽消毒锅很方便。")).findViewById(R.id.image_comment));
        idleUntil(() -> "回复 测评君: ".equals(((EditText) article.findViewById(R.id.edit_comment)).getHint().toString()));
        send(article, "请问哪个牌子好？");
        awaitPart(article, "请问哪个牌子好？");
        assertEquals("511", row("comments", "content", "请问哪个牌子好？").get("to_comment_id").getAsString());

        // Liking raises 511 from 1 to 2 likes, and a second tap takes it back to 1, on screen and
        // on the server.
        tap(row(part(shown(article), "蒸汽消毒锅很方便。")).findViewById(R.id.image_like));
        idleUntil(() -> "2".equals(((TextView) row(part(shown(article), "蒸汽消毒锅很方便。")).findViewById(R.id.text_like_num)).getText().toString()));
        assertEquals(2, row("comments", "id", "511").get("liked_num").getAsInt());
        tap(row(part(shown(article), "蒸汽消毒锅很方便。")).findViewById(R.id.image_like));
        idleUntil(() -> "1".equals(((TextView) row(part(shown(article), "蒸汽消毒锅很方便。")).findViewById(R.id.text_like_num)).getText().toString()));
        assertEquals(1, row("comments", "id", "511").get("liked_num").getAsInt());

        // The user's own comment is the one that shows delete.
        View mine = row(part(shown(article), "学到了")).findViewById(R.id.view_delete);
        assertEquals(View.VISIBLE, mine.getVisibility());
        tap(mine);
        confirm();
        idleUntil(() -> part(shown(article), "学到了") == null);
        assertNull(row("comments", "content", "学到了"));
        // The topic's comment_num is updated on the server after the delete, not only on screen.
        assertEquals(3, row("topics", "topic_id", "902").get("comment_num").getAsInt());
    }

    @Test
    public void resultExtrasTellTheOpenerAboutTheFocusedComment() throws Exception {
        login();
        // Comment 512 exists. Back then returns RESULT_OK with position 3, the comment id, "not
        // deleted" and jump true.
        FXArticleDetailActivity kept = openArticle("902", "801", "512");
        awaitPart(kept, "谢谢补充。");
        kept.onBackPressed();
        Intent result = shadowOf(kept).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(kept).getResultCode());
        assertEquals(3, result.getIntExtra(FXArticleDetailActivity.RESULT_POSITION, -1));
        assertEquals("512", result.getStringExtra(FXArticleDetailActivity.RESULT_COMMENT_ID));
        assertFalse(result.getBooleanExtra(FXArticleDetailActivity.RESULT_COMMENT_DEL, true));
        assertTrue(result.getBooleanExtra(FXArticleDetailActivity.RESULT_JUMP, false));

        // Comment 599 doesn't exist. The screen shows the deleted-comment toast, and the result
        // flags RESULT_COMMENT_DEL.
        FXArticleDetailActivity gone = openArticle("902", "801", "599");
        idleUntil(() -> "该评论已删除".equals(ShadowToast.getTextOfLatestToast()));
        gone.onBackPressed();
        assertTrue(shadowOf(gone).getResultIntent().getBooleanExtra(FXArticleDetailActivity.RESULT_COMMENT_DEL, false));
    }

    @Test
    public void deletedArticleClosesWithoutJump() throws Exception {
        login();
        // Article 999 doesn't exist. The screen toasts and finishes on its own, returning the
        // position with jump false.
        FXArticleDetailActivity article = openArticle("999", "801", null);
        idleUntil(article::isFinishing);
        assertEquals("该内容已被删除", ShadowToast.getTextOfLatestToast());
        Intent result = shadowOf(article).getResultIntent();
        assertEquals(3, result.getIntExtra(FXArticleDetailActivity.RESULT_POSITION, -1));
        assertFalse(result.getBooleanExtra(FXArticleDetailActivity.RESULT_JUMP, true));
    }

    @Test
    public void commentNeedsMembershipOfAnAuditedGroup() throws Exception {
        login();
        // Group 803 needs membership. The send is refused with a toast, and no comment row is
        // written.
        FXArticleDetailActivity article = openArticle("903", "803", null);
        await(article, "众测报名须知");
        send(article, "我想报名");
        idleUntil(() -> "需要加入小组后，才能发表评论".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(row("comments", "content", "我想报名"));
    }
}
