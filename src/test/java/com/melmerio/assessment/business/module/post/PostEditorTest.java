/*
 * Drives the rich-text editor screen without its web page: page() feeds the editor's WebViewClient
 * the callback URLs the page would load, telling the fragment that fields exist, the DOM loaded, a
 * field has focus or input happened. Publishing takes two steps: a click makes the Java side
 * evaluate a JavaScript call asking for title and content, and the test answers with a second
 * callback URL, after which the post is sent and the activity finishes with a result code. One
 * test creates a post with an uploaded image; the other edits an existing post started from a web
 * page.
 */
package com.melmerio.assessment.business.module.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvolin.android.lib.WDAndroidEditor.WDEditor;
import com.fenvolin.android.lib.WDAndroidEditor.WDEditorFragment;
import com.google.gson.JsonObject;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.group.GroupCase;
import com.melmerio.assessment.business.module.post.edit.FXNGEditorActivity;
import com.melmerio.assessment.business.module.post.edit.model.PublishImageItem;
import com.melmerio.assessment.business.webview.WebPageTest;
import com.melmerio.assessment.ui.activity.FXWebViewActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rich editor through its Java side: the page's callback URLs, an image inserted and uploaded, submit creates the post; editing one. */
public class PostEditorTest extends GroupCase {

    /**
     * Calls shouldOverrideUrlLoading with the editor's scheme prefix, as if the page had navigated
     * to that URL.
     */
    private static void page(WDEditor editor, String callback) {
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "wd-hybrid://editor/" + callback);
    }

    /**
     * Title and content are URL-encoded so HTML tags and non-ASCII text survive as query
     * parameters; the function name marks which request this answers.
     */
    private static void titleAndContent(WDEditor editor, String title, String content) throws Exception {
        page(editor, "callback-response-string?function=getTitleAndContentForCallback&title="
                + URLEncoder.encode(title, "UTF-8") + "&content=" + URLEncoder.encode(content, "UTF-8"));
    }

    @Test
    public void titleBodyAndImageThroughTheEditorCreateThePost() throws Exception {
        login();
        Bundle b = new Bundle();
        b.putString("extra_project_id", "2");
        final FXNGEditorActivity a = open("FXNGPostEdit", b);
        WDEditorFragment fragment = (WDEditorFragment) a.getSupportFragmentManager().findFragmentByTag("editor_fragment_tag");
        WDEditor editor = fragment.getEditor();
        page(editor, "callback-field-created?fieldId=eidtor_title");
        page(editor, "callback-field-created?fieldId=editor_content");
        page(editor, "callback-dom-loaded");
        page(editor, "callback-focus-in?fieldId=editor_content");
        View publish = (View) find(a, "发表").getParent();   // the title bar's right container
        // With no title or content reported yet, the title bar's publish container is disabled.
        assertFalse(publish.isEnabled());

        // The image button starts a picker, whose result is given back by hand with one PNG path
        // under the imgs key.
        fragment.getView().findViewById(R.id.format_bar_button_image).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imgs", new ArrayList<>(Collections.singletonList(png("ng1.png")))));
        // The editor inserts the image through JavaScript, so the last evaluated script must name
        // the file.
        assertTrue(shadowOf(editor).getLastEvaluatedJavascript(), shadowOf(editor).getLastEvaluatedJavascript().contains("ng1.png"));
        final List<PublishImageItem> images = ReflectionHelpers.getField(a, "publishImages");
        // The upload finishes asynchronously; the item's resource URL is set only then, read from
        // the activity's publishImages list by reflection.
        idleUntil(() -> images.get(0).getResourceURL() != null);

        // An input on the title field, then the title and content answer, enable the publish
        // container.
        page(editor, "callback-input?yOffset=0&height=10&fieldId=eidtor_title");
        titleAndContent(editor, "奶瓶消毒心得", "<p>煮沸五分钟</p>");
        assertTrue(publish.isEnabled());

        click(publish);
        // Clicking publish only asks the page for the current title and content.
        assertEquals("WDRichTextEditor.getTitleAndContentForCallback();", shadowOf(editor).getLastEvaluatedJavascript());
        // Answering that request makes the activity send the post and finish.
        titleAndContent(editor, "奶瓶消毒心得", "<p>煮沸五分钟</p>");
        idleUntil(a::isFinishing);
        // Result code 101 follows a new post here; the edit below finishes with 102.
        assertEquals(101, shadowOf(a).getResultCode());
        JsonObject post = row("articles", "title", "奶瓶消毒心得");
        assertEquals("2", post.get("category_id").getAsString());
        assertEquals("10001", post.get("user_id").getAsString());
        assertEquals("<p>煮沸五分钟</p>", post.get("content").getAsString());
        // The stored image_url is the URL the first image got from its upload.
        assertEquals(images.get(0).getResourceURL(), post.get("image_url").getAsString());
    }

    @Test
    public void postEditedFromItsPageLoadsIntoTheEditorAndIsUpdated() throws Exception {
        login("10003");
        FXWebViewActivity web = WebPageTest.open(new Bundle());
        // The web page's editPost prompt with post 401 and project 2 starts the editor, which
        // started then builds.
        WebPageTest.prompt(web, "editPost", "{\"id\":\"401\",\"project_id\":\"2\"}");
        FXNGEditorActivity a = (FXNGEditorActivity) started(shadowOf(web).getNextStartedActivity());
        final WDEditorFragment fragment = (WDEditorFragment) a.getSupportFragmentManager().findFragmentByTag("editor_fragment_tag");
        // the loaded post, held for the page's fields as they report ready
        idleUntil(() -> "选奶粉先看配料表，乳粉或生牛乳排在第一位更好。".equals(ReflectionHelpers.getField(fragment, "content")));
        assertEquals("如何挑选婴儿奶粉", ReflectionHelpers.getField(fragment, "title"));
        WDEditor editor = fragment.getEditor();
        page(editor, "callback-field-created?fieldId=eidtor_title");
        page(editor, "callback-field-created?fieldId=editor_content");
        page(editor, "callback-dom-loaded");

        page(editor, "callback-input?yOffset=0&height=10&fieldId=eidtor_title");
        titleAndContent(editor, "如何挑选婴儿奶粉（新版）", "<p>先看配料表</p>");
        click(find(a, "发表"));
        titleAndContent(editor, "如何挑选婴儿奶粉（新版）", "<p>先看配料表</p>");
        idleUntil(a::isFinishing);
        assertEquals(102, shadowOf(a).getResultCode());
        JsonObject post = row("articles", "id", "401");
        assertEquals("如何挑选婴儿奶粉（新版）", post.get("title").getAsString());
        assertEquals("<p>先看配料表</p>", post.get("content").getAsString());
        // No image was added, so the post keeps its existing image_url, size parameters included.
        assertEquals("https://upload.images.example/img/seed-a401.png?w=640&h=360", post.get("image_url").getAsString());
    }
}
