/*
 * Checks the question editor for category 3. A six-character title is refused with the length
 * toast: the screen stays open and the store keeps its three seeded questions. A fifty-character
 * title is cut to forty as it is set, with the same toast, and then posts with category 3 and no
 * description.
 */
package com.melmerio.assessment.business.module.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.question.editor.FXQuestionEditorActivity2;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Asking a question, the title held between 20 and 80 bytes (10 to 40 Chinese characters). */
public class FXQuestionEditorActivity2Test extends ForumCase {

    /**
     * Logs in before opening, so both tests start signed in.
     */
    private FXQuestionEditorActivity2 openEditor() {
        login();
        Bundle extras = new Bundle();
        extras.putString("id", "3");
        return open(FXQuestionEditorActivity2.class, "FXQuestionEditor", extras);
    }

    @Test
    public void tooShortTitleIsRefused() throws Exception {
        FXQuestionEditorActivity2 editor = openEditor();
        ((EditText) editor.findViewById(R.id.view_editor)).setText("纸尿裤哪款好");
        tap(find(shown(editor), "发表"));
        assertEquals("问题需多于10个字/问题不能超过40个字", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertNull(row("questions", "title", "纸尿裤哪款好"));
        // The questions table still holds only the three rows it started with.
        assertEquals(3, StandInServer.store.table("questions").size());
    }

    @Test
    public void tooLongTitleIsCutAtFortyCharactersAndSent() throws Exception {
        FXQuestionEditorActivity2 editor = openEditor();
        StringBuilder fifty = new StringBuilder();
        for (int i = 0; i < 50; i++) {
            // Cycles through ten consecutive characters starting at '甲': i = 13 gives '甲' + 3.
            fifty.append((char) ('甲' + i % 10));
        }
        EditText title = editor.findViewById(R.id.view_editor);
        title.setText(fifty);
        assertEquals("问题需多于10个字/问题不能超过40个字", ShadowToast.getTextOfLatestToast());
        // The box already holds just the first forty characters before anything is posted.
        assertEquals(fifty.substring(0, 40), title.getText().toString());
        tap(find(shown(editor), "发表"));
        idleUntil(editor::isFinishing);
        assertEquals("3", row("questions", "title", fifty.substring(0, 40)).get("category_id").getAsString());
        // No description was typed, so the stored content is JSON null.
        assertTrue(row("questions", "title", fifty.substring(0, 40)).get("content").isJsonNull());
    }
}
