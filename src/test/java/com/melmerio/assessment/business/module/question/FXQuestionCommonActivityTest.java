/*
 * Checks a category's question list end to end. It opens through the router as "FXQuestionCommon"
 * with category id 2, shows the total and the newest questions, fetches a further page when
 * loading is switched on, and opens the editor from its action button. The editor's post lands in
 * the server store and finishes with result code 101. That code is handed back to the list by
 * hand, and the list must then reload to 23 questions, the new one among them.
 */
package com.melmerio.assessment.business.module.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.question.common.FXQuestionCommonActivity;
import com.melmerio.assessment.business.module.question.editor.FXQuestionEditorActivity2;

import org.junit.Test;

/** A project's common questions, paged, and "ask" reloading the list with the new question. */
public class FXQuestionCommonActivityTest extends ForumCase {

    @Test
    public void pagesQuestionsAndAskReloadsWithTheNewQuestion() throws Exception {
        login();
        // Adds 21 questions to category 2 with ids 9001 to 9021, title number i and day of month i
        // padded by %02d; i = 5 gives id 9005 and day 05. With the one already stored, the list
        // counts 22.
        for (int i = 1; i <= 21; i++) {
            add("questions", String.format("{\"question_id\":\"%d\",\"title\":\"奶粉问题%d\",\"category_id\":\"2\",\"user_id\":\"10002\","
                    + "\"create_time\":\"2019-06-%02d 10:00:00\"}", 9000 + i, i, i));
        }
        Bundle extras = new Bundle();
        extras.putString("id", "2");
        extras.putString("title", "奶粉");
        FXQuestionCommonActivity list = open(FXQuestionCommonActivity.class, "FXQuestionCommon", extras);
        await(list, "共22个问题");
        await(list, "奶粉问题21");
        // shown(list) lays the list out tall, so null here means question 601 is not loaded yet,
        // not just scrolled out of view.
        assertNull(find(shown(list), "一段奶粉可以喝到几个月？"));

        ((DdRefreshLayout) list.findViewById(R.id.refresh_layout)).setLoad(true);
        // Switching the refresh layout to loading fetches the next page, where the stored question
        // appears with its answer count.
        android.view.View v601 = await(list, "一段奶粉可以喝到几个月？");
        assertNotNull(find(row(v601), "2个回答"));

        Intent ask = click(shown(list).findViewById(R.id.view_action));
        assertEquals(FXQuestionEditorActivity2.class.getName(), ask.getComponent().getClassName());
        assertEquals("2", ask.getStringExtra("id"));
        FXQuestionEditorActivity2 editor = start(FXQuestionEditorActivity2.class, ask);
        ((EditText) editor.findViewById(R.id.view_editor)).setText("宝宝几个月可以开始吃辅食呢？");
        ((EditText) editor.findViewById(R.id.view_editor_des)).setText("现在五个月，奶量正常。");
        tap(find(shown(editor), "发表"));
        idleUntil(editor::isFinishing);
        // 101 is the result code the list is later handed to trigger its reload.
        assertEquals(101, shadowOf(editor).getResultCode());
        JsonObject q = row("questions", "title", "宝宝几个月可以开始吃辅食呢？");
        assertEquals("2", q.get("category_id").getAsString());
        assertEquals("10001", q.get("user_id").getAsString());
        assertEquals("现在五个月，奶量正常。", q.get("content").getAsString());

        shadowOf(list).receiveResult(ask, 101, null);
        await(list, "共23个问题");
        await(list, "宝宝几个月可以开始吃辅食呢？");
    }

}
