/*
 * Drives the answer editor through three cases. The first writes a new answer to question 602 with
 * text and a picked image, which is uploaded before the answer is posted. The second edits an
 * existing answer loaded by its id. The third has the server turn away a second answer from the
 * same user. The gallery's reply is handed to the editor by hand as file paths under "imgs", and
 * ShadowBitmapUtils fixes the texture size the image code reads. Outcomes are read from the result
 * code (101 for a new answer, 102 for an edit), the server's answers rows and its stored files.
 */
package com.melmerio.assessment.business.module.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.answer.editor.FXAnswerEditorActivity;
import com.melmerio.assessment.business.module.question.ForumCase;
import com.melmerio.assessment.business.module.question.detail.FXQuestionDetailActivity2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import server.StandInServer;

/** An answer written with text and an image, the image uploaded first; an answer edited. */
@Config(shadows = ShadowBitmapUtils.class)
public class FXAnswerEditorActivityTest extends ForumCase {

    @Test
    public void writesAnAnswerWithTextAndAnUploadedImage() throws Exception {
        login();
        Bundle extras = new Bundle();
        extras.putString("id", "602");
        FXQuestionDetailActivity2 question = open(FXQuestionDetailActivity2.class, "FXQuestionDetail", extras);
        await(question, "纸尿裤红屁股怎么办？");
        // view_add on the question starts the editor in add mode; this intent is reused later to
        // deliver the result.
        Intent write = click(question.findViewById(R.id.view_add));
        FXAnswerEditorActivity editor = start(FXAnswerEditorActivity.class, write);
        await(editor, "添加回答");
        ((EditText) shown(editor).findViewById(R.id.edit_content)).setText("勤换尿布，涂护臀膏。");

        Intent gallery = click(editor.findViewById(R.id.view_goto_gallery));
        // A real 60×40 PNG in the cache gives the upload a file. Its size shows up as w=60 and
        // h=40 in the returned URL.
        BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.png");
        ImageIO.write(img, "png", file);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        // The picker's reply is faked: RESULT_OK with the path list under "imgs".
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imgs", paths));

        // The publish button is found by its label, not by id.
        tap(find(shown(editor), "发表"));
        idleUntil(editor::isFinishing);
        assertEquals(101, shadowOf(editor).getResultCode());
        JsonObject answer = row("answers", "user_id", "10001");
        assertEquals("602", answer.get("question_id").getAsString());
        // The posted content lists the text block first, then the uploaded image's URL.
        JsonArray content = answer.getAsJsonArray("content");
        assertEquals("勤换尿布，涂护臀膏。", content.get(0).getAsJsonObject().get("text").getAsString());
        String url = content.get(1).getAsJsonObject().get("url").getAsString();
        assertTrue(url, url.startsWith("https://upload-test.images.example/img/") && url.endsWith("?w=60&h=40"));
        // Exactly one stored file means the image was uploaded once.
        assertEquals(1, StandInServer.store.files.size());

        // Handing 101 to the question makes it reload. The new answer appears, and the add control
        // now reads as edit.
        shadowOf(question).receiveResult(write, 101, null);
        await(question, "勤换尿布，涂护臀膏。");
        await(question, "编辑回答");
    }

    @Test
    public void editsTheAnswerItLoads() throws Exception {
        login();
        add("answers", "{\"answer_id\":7002,\"question_id\":\"603\",\"user_id\":\"10001\",\"summary\":\"花生油香。\",\"like_num\":0,\"pub_time\":\"2019-03-04 08:00:00\"}");
        Bundle extras = new Bundle();
        extras.putString("id", "603");
        // answer_id together with ACTION_EDIT under "action" makes the editor load answer 7002
        // instead of starting empty.
        extras.putString("answer_id", "7002");
        extras.putString("action", Intent.ACTION_EDIT);
        FXAnswerEditorActivity editor = open(FXAnswerEditorActivity.class, "FXAnswerEditor", extras);
        await(editor, "编辑回答");
        EditText text = (EditText) await(editor, "花生油香。");
        text.setText("花生油香，菜籽油便宜。");
        tap(find(shown(editor), "发表"));
        idleUntil(editor::isFinishing);
        assertEquals(102, shadowOf(editor).getResultCode());
        JsonObject answer = row("answers", "answer_id", "7002");
        assertEquals("花生油香，菜籽油便宜。", answer.get("summary").getAsString());
        // No image was added, so the saved content holds the text block alone.
        assertEquals(1, answer.getAsJsonArray("content").size());
    }

    @Test
    public void serverRefusesASecondAnswerAndTheEditorStays() throws Exception {
        login();
        // User 10001 already answered 602, so the server refuses the next answer.
        add("answers", "{\"answer_id\":7003,\"question_id\":\"602\",\"user_id\":\"10001\",\"summary\":\"第一次回答\",\"like_num\":0,\"pub_time\":\"2019-03-04 08:00:00\"}");
        Bundle extras = new Bundle();
        extras.putString("id", "602");
        FXAnswerEditorActivity editor = open(FXAnswerEditorActivity.class, "FXAnswerEditor", extras);
        ((EditText) shown(editor).findViewById(R.id.edit_content)).setText("第二次回答");
        tap(find(shown(editor), "发表"));
        // Real time lets the refused request return, and an always-true idleUntil drains pending
        // work before the checks.
        Thread.sleep(500);
        idleUntil(() -> true);
        assertFalse(editor.isFinishing());
        // Still one answer by 10001: the refusal stored nothing, and the editor stays open.
        assertEquals(1, StandInServer.store.table("answers").stream().filter(a -> a.get("user_id").getAsString().equals("10001")).count());
    }
}
