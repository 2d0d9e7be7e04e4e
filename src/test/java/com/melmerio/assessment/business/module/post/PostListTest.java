/*
 * Seeds 22 articles in category 9, opens the post list for that id and checks paging, then that a
 * row opens the article's page and the submit button opens the editor for the same category.
 */
package com.melmerio.assessment.business.module.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.lorbebex.library.widget.refresh.DdRefreshLayout;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.group.GroupCase;
import com.melmerio.assessment.business.module.post.list.FXPostListActivity;

import org.junit.Test;

import server.StandInServer;

/** Project post list: pages of 20 from the server, a row opens the post's page, "投稿" opens the editor. */
public class PostListTest extends GroupCase {

    @Test
    public void listPagesAndRowsOpenThePostAndTheEditor() throws Exception {
        login();
        // Article ids run 701 to 722, and each title and like count carry the same i.
        for (int i = 1; i <= 22; i++) {
            StandInServer.store.table("articles").add(new com.google.gson.JsonParser().parse("{\"id\":\"" + (700 + i)
                    + "\",\"title\":\"投稿" + i + "\",\"author\":\"小林\",\"user_id\":\"10001\",\"category_id\":\"9\","
                    + "\"article_abstract\":\"摘要" + i + "\",\"status\":1,\"type\":3,\"like_num\":" + i + ",\"comment_num\":0}").getAsJsonObject());
        }
        Bundle b = new Bundle();
        b.putString("id", "9");
        FXPostListActivity a = open("FXPostList", b);
        assertNotNull(await(a, "投稿22"));
        assertNotNull(find(a, "投稿3"));
        // Twenty rows, from 22 down to 3, fill the first page, so the last two are not shown yet.
        assertNull(find(a, "投稿2"));

        ((DdRefreshLayout) a.findViewById(R.id.refresh_layout)).setLoad(true);
        // Putting the refresh layout into its loading state asks for the next page, which brings
        // the remaining rows.
        assertNotNull(await(a, "投稿1"));

        // Drains the intents started before the clicks, so the next one read belongs to the click.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // the activities started before the clicks
        }
        click(find(a, "投稿22"));
        Intent web = shadowOf(a).getNextStartedActivity();
        // A row opens its article's page by id, here 722.
        assertEquals("http://h5.app.example/article/722", web.getStringExtra("url"));

        click(find(a, "投稿"));
        Intent editor = shadowOf(a).getNextStartedActivity();
        // The editor is started with the list's category id as its project id.
        assertEquals("9", editor.getStringExtra("extra_project_id"));
        assertEquals("com.melmerio.assessment.business.module.post.edit.FXNGEditorActivity", editor.getComponent().getClassName());
    }
}
