/*
 * Drives the answer detail screen against the forum seed data of ForumCase. It opens answer 702
 * from question 601 and follows its author. It casts agree and oppose votes that switch and undo
 * each other, edits and then deletes the user's own answer, and checks that another user's answer
 * has no edit or delete controls. Each step taps a view, then polls both the screen text and the
 * server rows until they agree. later() spaces the vote taps past the screen's half-second guard.
 * Result codes 102 and 100 are read from the detail screen after a change and after a delete.
 */
package com.melmerio.assessment.business.module.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.answer.detail.FXAnswerDetailActivity;
import com.melmerio.assessment.business.module.answer.editor.FXAnswerEditorActivity;
import com.melmerio.assessment.business.module.question.ForumCase;
import com.melmerio.assessment.business.module.question.detail.FXQuestionDetailActivity2;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

/** An answer's votes, following its author, agree/oppose; the own answer edited and deleted. */
public class FXAnswerDetailActivityTest extends ForumCase {

    private static FXAnswerDetailActivity openAnswer(String id) {
        Bundle extras = new Bundle();
        extras.putString("id", id);
        // The screen is opened by route name with only the answer id in its extras.
        return open(FXAnswerDetailActivity.class, "FXAnswerDetail", extras);
    }

    private static String text(FXAnswerDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Past the screen's half-second guard between two vote taps. */
    private static void later() throws InterruptedException {
        // 600 ms of real time exceeds the 500 ms guard; one second of looper time then runs what
        // was posted.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void opensFromTheQuestionAndShowsVotesFollowsAndVotes() throws Exception {
        login();
        Bundle extras = new Bundle();
        extras.putString("id", "601");
        FXQuestionDetailActivity2 question = open(FXQuestionDetailActivity2.class, "FXQuestionDetail", extras);
        // Tapping the answer's text on the question starts the detail with id 702 under "id".
        Intent opened = click(await(question, "我家宝宝七个月换的二段。"));
        assertEquals("702", opened.getStringExtra("id"));
        FXAnswerDetailActivity answer = start(FXAnswerDetailActivity.class, opened);
        await(answer, "一段奶粉可以喝到几个月？");
        await(answer, "阿梅");
        await(answer, "我家宝宝七个月换的二段。");
        // Agree shows its count after the label (2 here), while oppose shows no number at zero.
        assertEquals("有用2", text(answer, R.id.view_agree));
        assertEquals("没用", text(answer, R.id.view_against));

        tap(shown(answer).findViewById(R.id.view_focus));
        idleUntil(() -> row("focus", "focus_id", "10002") != null);
        // Following the author adds a focus row for user 10002 with focus_type 1.
        assertEquals("1", row("focus", "focus_id", "10002").get("focus_type").getAsString());

        later();
        tap(answer.findViewById(R.id.view_agree));
        idleUntil(() -> "有用3".equals(text(answer, R.id.view_agree)));
        // Agreeing raises like_num from 2 to 3 and sets result 102 for the opener.
        assertEquals(3, row("answers", "answer_id", "702").get("like_num").getAsInt());
        assertEquals(102, shadowOf(answer).getResultCode());

        later();
        // Opposing after agreeing switches the vote: like_num drops back to 2, oppose_num becomes
        // 1, and the vote row's type becomes 2.
        tap(answer.findViewById(R.id.view_against));
        idleUntil(() -> "没用1".equals(text(answer, R.id.view_against)));
        assertEquals("有用2", text(answer, R.id.view_agree));
        JsonObject a = row("answers", "answer_id", "702");
        assertEquals(2, a.get("like_num").getAsInt());
        assertEquals(1, a.get("oppose_num").getAsInt());
        assertEquals(2, row("votes", "answer_id", "702").get("type").getAsInt());

        later();
        // Opposing a second time undoes it: oppose_num returns to 0 and the vote row is removed.
        tap(answer.findViewById(R.id.view_against));
        idleUntil(() -> "没用".equals(text(answer, R.id.view_against)));
        assertEquals(0, row("answers", "answer_id", "702").get("oppose_num").getAsInt());
        assertNull(row("votes", "answer_id", "702"));
    }

    @Test
    public void anOpposeVoteAloneTellsTheQuestionTheAnswerChanged() throws Exception {
        login();
        FXAnswerDetailActivity answer = openAnswer("702");
        await(answer, "我家宝宝七个月换的二段。");
        // No agree comes first here, yet the oppose alone still sets 102.
        tap(answer.findViewById(R.id.view_against));
        idleUntil(() -> "没用1".equals(text(answer, R.id.view_against)));
        assertEquals(102, shadowOf(answer).getResultCode());
    }

    @Test
    public void ownAnswerIsEditedThenDeleted() throws Exception {
        login();
        // A seeded answer by user 10001, the logged-in user, makes the edit and delete controls
        // appear.
        add("answers", "{\"answer_id\":7004,\"question_id\":\"602\",\"user_id\":\"10001\",\"summary\":\"多晾晾。\",\"like_num\":0,\"pub_time\":\"2019-03-04 08:00:00\"}");
        FXAnswerDetailActivity answer = openAnswer("7004");
        await(answer, "多晾晾。");
        Intent edit = click(shown(answer).findViewById(R.id.view_editor));
        // The edit intent carries ACTION_EDIT in an extra named "action", not as the intent's own
        // action.
        assertEquals(Intent.ACTION_EDIT, edit.getStringExtra("action"));
        FXAnswerEditorActivity editor = start(FXAnswerEditorActivity.class, edit);
        ((TextView) await(editor, "多晾晾。")).setText("多晾晾，勤换。");
        tap(find(shown(editor), "发表"));
        idleUntil(editor::isFinishing);
        // The editor's result code is delivered to the detail by hand. The detail then reloads the
        // new text and reports 102 itself.
        shadowOf(answer).receiveResult(edit, shadowOf(editor).getResultCode(), null);
        await(answer, "多晾晾，勤换。");
        assertEquals(102, shadowOf(answer).getResultCode());

        tap(shown(answer).findViewById(R.id.view_delete));
        // The delete needs the confirm dialog; after that the screen finishes with 100 and the row
        // is gone.
        confirm();
        idleUntil(answer::isFinishing);
        assertEquals(100, shadowOf(answer).getResultCode());
        assertNull(row("answers", "answer_id", "7004"));
    }

    @Test
    public void othersAnswerHasNoEditOrDelete() throws Exception {
        login();
        FXAnswerDetailActivity answer = openAnswer("702");
        await(answer, "我家宝宝七个月换的二段。");
        // Answer 702 is not the logged-in user's, so both owner controls are GONE rather than
        // merely hidden.
        assertEquals(android.view.View.GONE, shown(answer).findViewById(R.id.view_delete).getVisibility());
        assertEquals(android.view.View.GONE, shown(answer).findViewById(R.id.view_editor).getVisibility());
    }
}
