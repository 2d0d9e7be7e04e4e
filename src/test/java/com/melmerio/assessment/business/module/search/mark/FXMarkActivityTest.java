package com.melmerio.assessment.business.module.search.mark;

import static com.melmerio.assessment.business.module.search.Screens.tap;
import static com.melmerio.assessment.business.module.search.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.search.Screens;
import com.melmerio.assessment.business.module.think.FXThinkListActivity;
import com.melmerio.assessment.business.module.think.ThinkListLauncher;
import com.melmerio.assessment.service.ServiceLocator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StandInServer;

public class FXMarkActivityTest extends AppTestCase {

    /** The rating screen as the item's web page opens it. */
    private static FXMarkActivity open(String itemId, Float stars, String content) {
        Bundle extras = new Bundle();
        // Edit mode is on exactly when stars are given, so open("101", null, null) starts a fresh
        // rating and the star and content extras are only sent for an edit.
        extras.putBoolean(FXMarkActivity.EXTRA_IS_EDIT, stars != null);
        extras.putString(FXMarkActivity.EXTRA_ITEM_ID, itemId);
        if (stars != null) {
            extras.putFloat(FXMarkActivity.EXTRA_STAR_NUM, stars);
            extras.putString(FXMarkActivity.EXTRA_CONTENT, content);
        }
        return Screens.open(FXMarkActivity.class, "FXMark", extras);
    }

    /**
     * Scans the table for the first row matching both item and user; null means nothing is stored,
     * which tests use both for "not sent" and for "deleted".
     */
    private static JsonObject rating(String itemId, String userId) {
        for (JsonObject c : StandInServer.store.table("udc_comments")) {
            if (c.get("item_id").getAsString().equals(itemId) && c.get("user_id").getAsString().equals(userId)) {
                return c;
            }
        }
        return null;
    }

    /** The user's ratings list ("我的评价", as the my tab opens it) once it shows the text. */
    private static List<String> ratingsOf(String userId, String shown) throws Exception {
        new ThinkListLauncher(RuntimeEnvironment.getApplication()).setUid(userId).open();
        View list = Screens.next(RuntimeEnvironment.getApplication(), FXThinkListActivity.class).getWindow().getDecorView();
        // The list loads from the server, so waiting for a known text keeps a later contains-false
        // check from passing on a list that is still empty.
        idleUntil(() -> Screens.texts(list).contains(shown));
        return Screens.texts(list);
    }

    @Test
    public void sendsTheStarsAndTextAndReturnsNeedShare() throws Exception {
        login("10001");
        FXMarkActivity a = open("101", null, null);
        ((RatingBar) a.findViewById(R.id.rating_bar)).setRating(4);
        // The score label follows the bar at once, before anything is sent: 4 stars shows "好".
        assertEquals("好", ((android.widget.TextView) a.findViewById(R.id.text_heart_score)).getText().toString());
        ((EditText) a.findViewById(R.id.edit_comment)).setText("宝宝喝了不上火，冲泡也方便。");
        tap(withText(a.getWindow().getDecorView(), "完成"));
        // Saving goes over the network, so the test waits for the screen to close before reading
        // the server.
        idleUntil(a::isFinishing);

        JsonObject saved = rating("101", "10001");
        assertEquals(4, saved.get("hearts").getAsInt());
        assertEquals("宝宝喝了不上火，冲泡也方便。", saved.get("content").getAsString());
        assertEquals(102, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertTrue(result.hasExtra("needShare"));
        // getBooleanExtra defaults to true here, so a false result proves the extra really holds
        // false rather than being absent.
        assertFalse(result.getBooleanExtra("needShare", true));
        // it replaced the user's earlier rating of the item in the list
        assertFalse(ratingsOf("10001", "宝宝喝了不上火，冲泡也方便。").contains("宝宝爱喝，不上火。"));
    }

    @Test
    public void deletingARatingRemovesItOnTheServer() throws Exception {
        login("10001");
        // Editing an existing 3-star rating; the content extra must prefill the text box.
        FXMarkActivity a = open("103", 3f, "一般般。");
        assertEquals("一般般。", ((EditText) a.findViewById(R.id.edit_comment)).getText().toString());
        a.findViewById(R.id.view_delete).performClick();
        // Delete asks for confirmation first; only the dialog's positive button sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        idleUntil(a::isFinishing);
        assertNull(rating("103", "10001"));
        assertEquals(102, shadowOf(a).getResultCode());
        // Waiting for the user's other rating first proves the list has loaded before checking
        // that the deleted text is gone.
        assertFalse(ratingsOf("10001", "宝宝爱喝，不上火。").contains("一般般。"));
    }

    @Test
    public void anIncompleteRatingIsNotSent() throws Exception {
        login("10001");
        FXMarkActivity a = open("102", null, null);
        tap(withText(a.getWindow().getDecorView(), "完成"));
        // With no stars the screen refuses first, before looking at the text.
        assertEquals("请给出综合评价", ShadowToast.getTextOfLatestToast());
        ((RatingBar) a.findViewById(R.id.rating_bar)).setRating(3);
        ((EditText) a.findViewById(R.id.edit_comment)).setText("还行");
        tap(withText(a.getWindow().getDecorView(), "完成"));
        // "还行" is 2 characters, under the 10-character minimum, so the second check refuses it
        // too.
        assertEquals("评论不能少于10个字", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(rating("102", "10001"));
    }

    @Test
    public void anExpiredLoginIsRefusedAndDropped() throws Exception {
        login("10001");
        // Dropping the token server-side lets the client still believe it is logged in until the
        // request fails.
        StandInServer.store.tokens.remove("tok-10001");   // the server no longer knows the session
        FXMarkActivity a = open("102", null, null);
        ((RatingBar) a.findViewById(R.id.rating_bar)).setRating(5);
        ((EditText) a.findViewById(R.id.edit_comment)).setText("宝宝喝了不上火，冲泡也方便。");
        tap(withText(a.getWindow().getDecorView(), "完成"));
        // The refused request must clear the client's login state, not only show a toast.
        idleUntil(() -> !ServiceLocator.getNetworkService().isLoggedIn());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(rating("102", "10001"));
    }
}
