/*
 * One end-to-end run of the suggestion screen and its "my feedback" list, driven from the "my"
 * tab. It adds three images through the picker, removes two through the preview's result, fills
 * text and contact, and submits. It then reads the stored feedback row and reopens the screens to
 * see the list with seeded feedback and replies.
 */
package com.melmerio.assessment.business.module.suggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.my.MyAreaTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import server.StandInServer;

/** Suggestion from the "my" tab: text, images (preview removes several), contact, submit; "my feedback" lists it with replies. */
public class FXSuggestionActivityTest extends MyAreaTestCase {

    @Test
    public void suggestionWithImagesIsSubmittedAndListedInMyFeedback() throws Exception {
        login("10001");
        Activity home = myTab("小林").get();
        click(home, "建议与反馈");
        Activity suggestion = open(started(home));
        ViewGroup grid = suggestion.findViewById(R.id.layout_nine_grid);
        // The grid's last child is the add tile.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Intent picker = started(suggestion);
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Sizes 30, 31 and 32 make each image identifiable by the size in its uploaded
            // address.
            paths.add(png("s" + i, 30 + i, 30 + i).getPath());
        }
        shadowOf(suggestion).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imgs", paths));
        idle();
        // Three images plus the add tile.
        assertEquals(4, grid.getChildCount());

        // the preview deletes the first and the last image
        grid.getChildAt(1).performClick();
        Intent preview = started(suggestion);
        // The preview receives every picked path in order.
        assertEquals(paths, preview.getStringArrayListExtra("urls"));
        shadowOf(suggestion).receiveResult(preview, Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra("result", new ArrayList<>(Arrays.asList(0, 2))));
        idle();
        assertEquals(2, grid.getChildCount());

        ((EditText) suggestion.findViewById(R.id.view_edit)).setText("希望能按价格排序");
        ((EditText) suggestion.findViewById(R.id.view_contact)).setText("13800000001");
        click(suggestion, "提交");
        idleUntil(suggestion::isFinishing);
        // Reads row 0, so the feedbacks table is expected to be empty before submitting.
        JsonObject saved = StandInServer.store.table("feedbacks").get(0);
        assertEquals("希望能按价格排序", saved.get("content").getAsString());
        assertEquals("13800000001", saved.get("contact_way").getAsString());
        assertEquals(1, saved.getAsJsonArray("img_list").size());
        // The size suffix proves the middle image survived.
        assertTrue(saved.getAsJsonArray("img_list").get(0).getAsString().endsWith("?w=31&h=31"));

        click(home, "建议与反馈");
        Activity again = open(started(home));
        again.findViewById(R.id.view_feedback).performClick();
        Activity mine = open(started(again));
        // Waiting for the new text ensures the list has loaded before the seeded feedback and its
        // reply are checked.
        waitFor(mine, "希望能按价格排序");
        String shown = texts(mine);
        assertTrue(shown, shown.contains("希望增加夜间模式。") && shown.contains("感谢建议，已记录。"));
    }
}
