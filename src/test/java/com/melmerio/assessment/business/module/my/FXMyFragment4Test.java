/*
 * Tests the home screen's tab3 and the my-list screens with MyAreaTestCase helpers: login(id)
 * writes a saved login record and a server token, the home activity is built and switched to tab3,
 * and texts are awaited by scanning the shown TextViews. Results are checked through the next
 * started intent, which open() turns into a running activity, or through rows of the server's
 * store. FXMyFocusActivity and FXMyCommentActivity finish after starting their list screen, so
 * tests open the intent they started.
 */
package com.melmerio.assessment.business.module.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.cover.FXCoverActivity3;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The "my" tab of the home screen: login offer, profile with counts and rows, logout; the my-lists trampolines. */
public class FXMyFragment4Test extends MyAreaTestCase {

    /**
     * The first idle lets the work posted during setup run before the tab is tapped; the second
     * lets the tab load its content.
     */
    private FXCoverActivity3 homeOnMyTab() throws Exception {
        FXCoverActivity3 home = Robolectric.buildActivity(FXCoverActivity3.class).setup().get();
        idle();
        home.findViewById(R.id.tab3).performClick();
        idle();
        return home;
    }

    @Test
    public void loggedOutTheTabOffersLogin() throws Exception {
        FXCoverActivity3 home = homeOnMyTab();
        // With no saved login the tab starts a login screen by itself; only the class name is
        // checked for Login.
        Intent login = shadowOf(home).getNextStartedActivity();
        assertTrue(String.valueOf(login), login.getComponent().getClassName().contains("Login"));
    }

    @Test
    public void loggedInShowsProfileBadgeAndRowsThenLogsOut() throws Exception {
        login("10001");
        FXCoverActivity3 home = homeOnMyTab();
        waitFor(home, "小林");
        String shown = texts(home);
        // 2 comments, 1 like and 1 system message unread
        View badge = home.findViewById(R.id.view_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge keeps its number in a private field named text, read by reflection; 2 comment,
        // 1 like and 1 system message unread give 4.
        java.lang.reflect.Field text = badge.getClass().getDeclaredField("text");
        text.setAccessible(true);
        assertEquals("4", text.get(badge));
        for (String row : new String[]{"我的消息", "我的评论", "我的评价", "我的评测", "我的收藏", "建议与反馈"}) {
            assertTrue(row, shown.contains(row));
        }
        // Walks up from a row's text to the enclosing RecyclerView, which is scrolled so the
        // logout row further down gets laid out.
        View rows = find(home.getWindow().getDecorView(), "建议与反馈");
        while (!(rows instanceof android.support.v7.widget.RecyclerView)) {
            rows = (View) rows.getParent();
        }
        rows.scrollBy(0, 5000);
        waitFor(home, "退出登录");
        click(home, "退出登录");
        // Logging out asks for confirmation; its positive button is pressed on the most recent
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive).performClick();
        // After logout the tab switches to its unavailable container and hides the rows list.
        idleUntil(() -> home.findViewById(R.id.unavailableContainer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows.getVisibility());
        home.findViewById(R.id.container_login).performClick();
        idle();
        assertTrue(shadowOf(home).getNextStartedActivity().getComponent().getClassName().contains("Login"));
    }

    @Test
    public void rowsOpenCommentsAndRatingsOfTheUser() throws Exception {
        login("10001");
        FXCoverActivity3 home = homeOnMyTab();
        waitFor(home, "小林");
        click(home, "我的评论");
        Intent comments = started(home);
        // The comments screen is started with the logged-in user's id under the key id.
        assertEquals("10001", comments.getStringExtra("id"));
        Activity list = open(comments);
        waitFor(list, "很有用，收藏了。");
        assertTrue(texts(list).contains("如何挑选婴儿奶粉"));

        // The home activity is still the one that starts the next screen, so started(home) takes
        // the intent of this second click.
        click(home, "我的评价");
        Activity ratings = open(started(home));
        waitFor(ratings, "宝宝爱喝，不上火。");
        assertTrue(texts(ratings).contains("一般般。"));
    }

    @Test
    public void myListsShowFollowedAndUsedProducts() throws Exception {
        login("10001");
        Activity trampoline = Robolectric.buildActivity(FXMyFocusActivity.class).setup().get();
        idle();
        // The focus screen only starts the list screen and finishes.
        assertTrue(trampoline.isFinishing());
        Activity focus = open(started(trampoline));
        waitFor(focus, "安心牌婴儿配方奶粉");
        // The followed list leaves out product 103, which the used list below does show.
        assertFalse(texts(focus).contains(productName(103)));

        trampoline = Robolectric.buildActivity(FXMyCommentActivity.class).setup().get();
        idle();
        Activity used = open(started(trampoline));
        waitFor(used, productName(103));
    }

    @Test
    public void followedProductsArePagedByTwenty() throws Exception {
        login("10002");
        // 24 follows for user 10002, cycling item ids 101 to 106 through i % 6.
        for (int i = 0; i < 24; i++) {
            com.google.gson.JsonObject f = new com.google.gson.JsonObject();
            f.addProperty("user_id", "10002");
            f.addProperty("item_id", 101 + i % 6);
            server.StandInServer.store.table("focus").add(f);
        }
        Activity trampoline = Robolectric.buildActivity(FXMyFocusActivity.class).setup().get();
        idle();
        Activity focus = open(started(trampoline));
        waitFor(focus, "安心牌婴儿配方奶粉");
        android.support.v7.widget.RecyclerView list = first(focus.getWindow().getDecorView(), android.support.v7.widget.RecyclerView.class);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page holds 20; scrolling loads the next, and 25 in all means 10002 already
        // followed one product besides the 24 added.
        assertEquals(20, adapter.getData().size());
        // Each poll scrolls to the end again, so the list asks for its next page until it arrives.
        idleUntil(() -> {
            list.scrollBy(0, 5000);
            return adapter.getData().size() == 25;
        });
    }

    @Test
    public void refreshingAfterUnfollowingEverythingEmptiesTheFollowedList() throws Exception {
        login("10001");
        Activity trampoline = Robolectric.buildActivity(FXMyFocusActivity.class).setup().get();
        idle();
        FXMyListActivity focus = open(started(trampoline));
        waitFor(focus, "安心牌婴儿配方奶粉");
        // The user's follows are removed only after the first load, so only a refresh can show the
        // change.
        server.StandInServer.store.table("focus").removeIf(f -> "10001".equals(f.get("user_id").getAsString()));

        android.support.v4.widget.SwipeRefreshLayout swipe = first(focus.getWindow().getDecorView(), android.support.v4.widget.SwipeRefreshLayout.class);
        // onRefresh is called directly instead of through a gesture, so the refreshing state is
        // set by hand and awaited until the fragment clears it.
        swipe.setRefreshing(true);   // as the pull gesture leaves it
        ((FXMyAttentionListFragment) focus.getSupportFragmentManager().findFragmentById(R.id.content)).onRefresh();
        idleUntil(() -> !swipe.isRefreshing());
        android.support.v7.widget.RecyclerView list = first(focus.getWindow().getDecorView(), android.support.v7.widget.RecyclerView.class);
        assertTrue(((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        // The total label reads zero products once the refresh brings an empty list.
        assertTrue(texts(focus).contains("共0款产品"));
        assertFalse(texts(focus).contains("安心牌婴儿配方奶粉"));
    }

    /**
     * Reads a product's name from the server's products table by item_id.
     */
    private static String productName(int itemId) {
        return server.StandInServer.store.find("products", "item_id", String.valueOf(itemId)).get("name").getAsString();
    }
}
