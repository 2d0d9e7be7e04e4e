package com.melmerio.assessment.business.module.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.group.GroupCase;
import com.melmerio.assessment.business.module.question.ForumCase;
import com.melmerio.assessment.business.module.trend.detail.FXTrendDetailActivity;

import org.junit.Test;

import server.StandInServer;

/** Trend detail: the header shows the trend; its author deletes it and the page returns the trend id; a gone trend closes the page;
 * likes, replies and deletes on the comments, and what the page returns on back. */
public class TrendDetailTest extends GroupCase {

    /**
     * Group 801 and position 2 are fixed; every result check below expects the same 2 back.
     */
    private static Bundle trend(String id) {
        Bundle b = new Bundle();
        b.putString("extra_group_id", "801");
        b.putString("extra_trend_id", id);
        b.putInt("extra_position", 2);
        return b;
    }

    @Test
    public void authorDeletesTheTrend() throws Exception {
        login();
        FXTrendDetailActivity a = open("FXTrendDetail", trend("922"));
        assertNotNull(await(a, "分享一个哄睡小妙招"));
        assertNotNull(find(a, "小林"));

        click(a.findViewById(R.id.view_delete));
        confirm();
        // Deleting first shows a dialog; only after confirm does the page delete the topic and
        // finish with the trend id and position.
        idleUntil(a::isFinishing);
        assertNull(row("topics", "topic_id", "922"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("922", shadowOf(a).getResultIntent().getStringExtra("result_trend_id"));
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("result_position", -1));
    }

    @Test
    public void aDeletedTrendClosesThePage() throws Exception {
        login();
        // No trend 999 exists on the server, so loading it ends the page. The getBooleanExtra
        // default is true, so a missing result_jump extra also fails the test.
        FXTrendDetailActivity a = open("FXTrendDetail", trend("999"));
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("result_jump", true));
    }

    @Test
    public void likeReplyAndDeleteTheFocusedCommentThenReturnIt() throws Exception {
        login();
        Bundle b = trend("921");
        // Comment 932 is the focused comment; because it is deleted later, back reports it with
        // result_comment_del set to true.
        b.putString("extra_comment_id", "932");
        final FXTrendDetailActivity a = open("FXTrendDetail", b);
        await(a, "今天带娃去打疫苗，一点没哭。");
        tap(a.findViewById(R.id.like_widget).findViewById(R.id.layout_root));
        // A like on the trend updates both the header label and like_num on the server, checked
        // here in that order.
        idleUntil(() -> "1人赞过".equals(((TextView) a.findViewById(R.id.text_like_num)).getText().toString()));
        assertEquals(1, row("topics", "topic_id", "921").get("like_num").getAsInt());

        click(ForumCase.row(await(a, "打疫苗前记得让宝宝吃饱。")).findViewById(R.id.image_like));
        // The server row is awaited before the label, then the row is looked up again, since the
        // list may rebind it after the like.
        idleUntil(() -> row("comments", "id", "931").get("liked_num").getAsInt() == 1);
        idleUntil(() -> "1".equals(((TextView) ForumCase.row(find(a, "打疫苗前记得让宝宝吃饱。")).findViewById(R.id.text_like_num)).getText().toString()));

        click(ForumCase.row(find(a, "打疫苗前记得让宝宝吃饱。")).findViewById(R.id.image_comment));
        final EditText input = (EditText) a.findViewById(R.id.edit_comment);
        // Replying prefixes the hint with the commenter's name. The shown reply keeps that prefix,
        // but the stored content does not and gets to_comment_id 931.
        idleUntil(() -> input.getHint().toString().equals("回复 阿梅: "));
        input.setText("吃饱了不哭");
        click(a.findViewById(R.id.publish));
        assertNotNull(await(a, "回复 阿梅: 吃饱了不哭"));
        assertEquals("931", row("comments", "content", "吃饱了不哭").get("to_comment_id").getAsString());

        click(ForumCase.row(find(a, "回复 阿梅: 好的，谢谢提醒。")).findViewById(R.id.view_delete));
        confirm();
        idleUntil(() -> find(a, "回复 阿梅: 好的，谢谢提醒。") == null);
        assertNull(row("comments", "id", "932"));

        // Back, not finish, produces the result here, and it carries both the position and the
        // deleted focused comment.
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("result_position", -1));
        assertEquals("932", shadowOf(a).getResultIntent().getStringExtra("result_comment_id"));
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("result_comment_del", false));
    }

    @Test
    public void aRefreshThatFailsStillOffersTheOlderComments() throws Exception {
        login();
        final FXTrendDetailActivity a = open("FXTrendDetail", trend("921"));
        await(a, "打疫苗前记得让宝宝吃饱。");
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh);
        // setRefreshing alone does not call the refresh listener, so onRefresh is called by hand
        // while the server is stopped to make the request fail.
        StandInServer.stop();
        refresh.setRefreshing(true);
        a.onRefresh();
        idleUntil(() -> !refresh.isRefreshing());
        StandInServer.start();
        assertNotNull(await(a, "加载失败，点击重试"));
        // After the failed refresh, the comments loaded earlier stay on screen under the retry
        // footer.
        assertNotNull(find(a, "打疫苗前记得让宝宝吃饱。"));
    }

    /** A finger's tap: unlike performClick, it reaches the listener only on an enabled view (View.onTouchEvent). */
    private static void tap(View v) {
        // A disabled view ignores the tap, as a real touch would, so a test can't press a control
        // the page has turned off.
        if (v.isEnabled()) {
            v.performClick();
        }
    }
}
