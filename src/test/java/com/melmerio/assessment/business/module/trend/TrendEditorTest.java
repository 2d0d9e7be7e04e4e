package com.melmerio.assessment.business.module.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.group.GroupCase;
import com.melmerio.assessment.business.module.trend.editor.FXTrendEditorActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** New survey discussion: text and picked images (two previewed and deleted); submit uploads them and creates it. */
public class TrendEditorTest extends GroupCase {

    @Test
    public void submitUploadsTheImagesAndCreatesTheDiscussion() throws Exception {
        login();
        Bundle b = new Bundle();
        b.putString("extra_survey_id", "301");
        b.putString("extra_survey_type", "1");
        FXTrendEditorActivity a = open("FXTrendEditor", b);
        ((EditText) a.findViewById(R.id.view_trend_edit)).setText("奶粉冲泡后结块严重");
        ViewGroup grid = (ViewGroup) a.findViewById(R.id.layout_nine_grid);
        // The grid's last cell is the add button; the picker returns three paths under imgs,
        // giving three image cells plus the add cell, which makes 4 children.
        click(grid.getChildAt(grid.getChildCount() - 1));
        Intent picker = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imgs", new ArrayList<>(Arrays.asList(png("d1.png"), png("d2.png"), png("d3.png")))));
        assertEquals(4, grid.getChildCount());

        click(grid.getChildAt(0));
        Intent preview = shadowOf(a).getNextStartedActivity();
        // Tapping any image sends all three paths to the preview.
        assertEquals(3, preview.getStringArrayListExtra("urls").size());
        shadowOf(a).receiveResult(preview, Activity.RESULT_OK,   // the first and the third deleted
                new Intent().putIntegerArrayListExtra("result", new ArrayList<>(Arrays.asList(0, 2))));
        // The preview returns the indices to remove. Removing 0 and 2 leaves d2 plus the add cell,
        // so there are 2 children and the first cell opens d2.
        assertEquals(2, grid.getChildCount());
        click(grid.getChildAt(0));
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("d2.png"));

        click(find(a, "发表"));
        idleUntil(a::isFinishing);
        List<JsonObject> all = StandInServer.store.table("discussions");
        // The newest row is taken as the discussion just created, which assumes nothing else was
        // added in the meantime.
        JsonObject d = all.get(all.size() - 1);
        assertEquals("301", d.get("survey_id").getAsString());
        assertEquals("10001", d.get("user_id").getAsString());
        // The content field is a JSON string: an array with a text object first and an img_urls
        // object second, holding the single remaining image as an uploaded /img/ path.
        JsonArray content = new JsonParser().parse(d.get("content").getAsString()).getAsJsonArray();
        assertEquals("奶粉冲泡后结块严重", content.get(0).getAsJsonObject().get("text").getAsString());
        JsonArray urls = content.get(1).getAsJsonObject().getAsJsonArray("img_urls");
        assertEquals(1, urls.size());
        assertTrue(urls.get(0).getAsString().contains("/img/"));
        // The page finishes with result code 101 and a param extra that includes the new
        // discussion's id.
        assertEquals(101, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getStringExtra("param").contains(d.get("id").getAsString()));
    }
}
