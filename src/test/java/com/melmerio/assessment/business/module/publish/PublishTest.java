package com.melmerio.assessment.business.module.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.answer.ShadowBitmapUtils;
import com.melmerio.assessment.business.module.group.GroupCase;
import com.melmerio.assessment.business.webview.WebPageTest;
import com.melmerio.assessment.ui.activity.FXWebViewActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

/** Publish a group article with the block editor: title, text and an image block; the image is uploaded first. Edit one from its page. */
@Config(shadows = ShadowBitmapUtils.class, instrumentedPackages = "com.melmerio.assessment.lib.gallery")
public class PublishTest extends GroupCase {

    @Test
    public void articleWithTextAndImageIsCreatedInTheGroup() throws Exception {
        login();
        Bundle b = new Bundle();
        b.putString("extra_group_id", "801");
        FXPublishActivity a = open("FXPublish", b);
        find(a, "\u0000");   // lays the blocks out
        ((EditText) a.findViewById(R.id.edit_title)).setText("辅食添加时间表");
        ((EditText) a.findViewById(R.id.edit_content)).setText("六个月开始加米粉");
        click(a.findViewById(R.id.view_goto_gallery));
        Intent picker = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imgs", new ArrayList<>(Collections.singletonList(png("p1.png")))));

        click(find(a, "发表"));
        idleUntil(a::isFinishing);
        JsonObject t = row("topics", "title", "辅食添加时间表");
        assertEquals("801", t.get("group_id").getAsString());
        assertEquals("10001", t.get("user_id").getAsString());
        JsonArray blocks = new JsonParser().parse(t.get("content").getAsString()).getAsJsonArray();
        assertEquals("六个月开始加米粉", blocks.get(0).getAsJsonObject().get("text").getAsString());
        String url = blocks.get(blocks.size() - 1).getAsJsonObject().get("url").getAsString();
        assertTrue(url, url.contains("/img/"));
        assertEquals(url, t.get("image_url").getAsString());
    }

    @Test
    public void imagePickedWhileTheEditedArticleIsNotLoadedIsAdded() throws Exception {
        login();
        Bundle b = new Bundle();
        b.putString("extra_group_id", "801");
        b.putBoolean("extra_is_editable", true);
        b.putString("extra_topic_id", "999");   // no such article: its load fails and the list stays empty
        FXPublishActivity a = open("FXPublish", b);
        click(a.findViewById(R.id.view_goto_gallery));
        Intent picker = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imgs", new ArrayList<>(Collections.singletonList(png("p2.png")))));
        find(a, "\u0000");   // lays the blocks out
        assertNotNull(a.findViewById(R.id.image_content));
    }

    @Test
    public void articleEditedFromItsPageKeepsItsImageAndReloadsThePage() throws Exception {
        login();
        Bundle page = new Bundle();
        page.putString("group_id", "801");
        page.putString("topic_id", "924");
        FXWebViewActivity web = WebPageTest.open(page);
        WebPageTest.prompt(web, "editTopic", "{\"topic_id\":\"924\"}");
        Intent edit = shadowOf(web).getNextStartedActivity();
        FXPublishActivity a = (FXPublishActivity) started(edit);
        ((EditText) await(a, "辅食添加顺序")).setText("辅食添加顺序表");
        assertNotNull(a.findViewById(R.id.image_content));
        ((EditText) find(a, "先加米粉")).setText("先加米粉，再加菜泥");

        click(find(a, "发表"));
        idleUntil(a::isFinishing);
        JsonObject t = row("topics", "topic_id", "924");
        assertEquals("辅食添加顺序表", t.get("title").getAsString());
        JsonArray blocks = new JsonParser().parse(t.get("content").getAsString()).getAsJsonArray();
        assertEquals("先加米粉，再加菜泥", blocks.get(0).getAsJsonObject().get("text").getAsString());
        String seed = "https://upload.images.example/img/seed-tp924.png?w=300&h=200";
        assertEquals(seed, blocks.get(1).getAsJsonObject().get("url").getAsString());
        assertEquals(seed, t.get("image_url").getAsString());
        shadowOf(web).receiveResult(edit, shadowOf(a).getResultCode(), null);
        assertEquals(1, shadowOf(WebPageTest.webView(web)).getReloadInvocations());
    }
}
