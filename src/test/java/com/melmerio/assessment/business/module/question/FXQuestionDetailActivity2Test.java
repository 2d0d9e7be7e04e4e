/*
 * Checks question 601's detail screen: its title, description, tag and answers load. Each tap on
 * an answer's like area toggles the vote, moving both the shown count and the stored like_num
 * between 4 and 5 while a votes row is added and then removed. A second test checks the bottom
 * button. It reads "添加回答" and starts the answer editor with no action until the logged-in user has
 * an answer. After that, a freshly opened screen reads "编辑回答" and passes ACTION_EDIT with that
 * answer's id.
 */
package com.melmerio.assessment.business.module.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.answer.editor.FXAnswerEditorActivity;
import com.melmerio.assessment.business.module.question.detail.FXQuestionDetailActivity2;

import org.junit.Test;

import server.StandInServer;

/** Question detail with its content, tag and answers; likes; "answer" opens the editor (edit once answered). */
public class FXQuestionDetailActivity2Test extends ForumCase {

    /**
     * Opens the screen through the router under the page name "FXQuestionDetail", with the
     * question id as the "id" extra.
     */
    private FXQuestionDetailActivity2 openDetail(String id) {
        Bundle extras = new Bundle();
        extras.putString("id", id);
        return open(FXQuestionDetailActivity2.class, "FXQuestionDetail", extras);
    }

    /**
     * Reads the like count text from the list row holding the answer; row(View) climbs up to the
     * RecyclerView's direct child.
     */
    private static String likes(View answer) {
        return ((TextView) row(answer).findViewById(R.id.view_like_num)).getText().toString();
    }

    @Test
    public void showsQuestionAndAnswersAndLikesChangeTheServerCount() throws Exception {
        login();
        FXQuestionDetailActivity2 detail = openDetail("601");
        await(detail, "一段奶粉可以喝到几个月？");
        await(detail, "宝宝五个月了，要不要换二段？");
        await(detail, "奶粉");
        await(detail, "我家宝宝七个月换的二段。");
        View answer = await(detail, "一般六个月后再换二段，看宝宝情况。");
        assertEquals("4", likes(answer));

        tap(row(answer).findViewById(R.id.view_like_root));
        // The answer is looked up again from the laid-out screen on each poll, so the check reads
        // whichever row now shows that text.
        idleUntil(() -> "5".equals(likes(find(shown(detail), "一般六个月后再换二段，看宝宝情况。"))));
        assertEquals(5, row("answers", "answer_id", "701").get("like_num").getAsInt());
        // Exactly one vote row is stored after the first tap; the second tap below must leave
        // none.
        assertEquals(1, StandInServer.store.table("votes").size());

        tap(row(find(shown(detail), "一般六个月后再换二段，看宝宝情况。")).findViewById(R.id.view_like_root));
        idleUntil(() -> "4".equals(likes(find(shown(detail), "一般六个月后再换二段，看宝宝情况。"))));
        assertEquals(4, row("answers", "answer_id", "701").get("like_num").getAsInt());
        assertEquals(0, StandInServer.store.table("votes").size());
    }

    @Test
    public void answerOpensTheEditorToWriteOrToEditOnceAnswered() throws Exception {
        login();
        FXQuestionDetailActivity2 detail = openDetail("601");
        await(detail, "一般六个月后再换二段，看宝宝情况。");
        TextView add = detail.findViewById(R.id.view_add);
        assertEquals("添加回答", add.getText().toString());
        Intent write = click(add);
        assertEquals(FXAnswerEditorActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("601", write.getStringExtra("id"));
        assertNull(write.getStringExtra("action"));

        // User 10001 is the author the question list test shows login() posting as, so this answer
        // belongs to the viewer.
        add("answers", "{\"answer_id\":7001,\"question_id\":\"601\",\"user_id\":\"10001\",\"summary\":\"我的回答\",\"like_num\":0,\"pub_time\":\"2019-02-01 08:00:00\"}");
        // A new screen is opened because the first one read its answers before this row was added.
        FXQuestionDetailActivity2 again = openDetail("601");
        await(again, "我的回答");
        TextView edit = again.findViewById(R.id.view_add);
        assertEquals("编辑回答", edit.getText().toString());
        Intent editIntent = click(edit);
        assertEquals(Intent.ACTION_EDIT, editIntent.getStringExtra("action"));
        // The id arrives as the string "7001", though the stored answer_id is a number.
        assertEquals("7001", editIntent.getStringExtra("answer_id"));
    }
}
