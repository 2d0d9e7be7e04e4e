/*
 * Tests paging, pull-to-refresh, the empty state and the error state of the post list that
 * FXPostUserFragment shows. The fragment is hosted in a bare activity, and its refresh layout is
 * dragged with synthetic touch events. Server data lives in StandInServer.store tables, which the
 * tests edit in place through topicsOf and addTopics before or between pulls; BaseScreenTest also
 * uses topicsOf for its expected row count. The checks read the RecyclerView adapter's count and
 * wait with idleUntil.
 */
package com.melmerio.assessment.business.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.post.user.FXPostUserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** A list screen on FXListAbsFragment: one user's posts (FXPostUserFragment) from the server. */
public class ListScreenTest extends AppTestCase {

    private FragmentActivity host;
    private RecyclerView list;

    /**
     * commitNow attaches the fragment synchronously, so its RecyclerView can be looked up right
     * away.
     */
    private void open(String userId) throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FXPostUserFragment.getInstance(userId)).commitNow();
        list = (RecyclerView) host.findViewById(R.id.dd_refresh_content);
    }

    private int rows() {
        return list.getAdapter().getItemCount();
    }

    private String firstTitle() {
        // Lets 50 ms of main-looper work run so the list has laid out its rows before child 0 is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return ((TextView) list.getChildAt(0).findViewById(R.id.view_title)).getText().toString();
    }

    /** A finger drag over the refresh layout: dy > 0 pulls down (refresh), dy < 0 pulls up (load more). */
    private void pull(int dy) {
        // Runs pending layout first so the refresh layout has a size; the drag starts at its
        // centre.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View layout = host.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at y, a move to a third of dy and then to all of it, and up at the end, with events
        // 10 ms apart; for dy = -300 from y = 400 the points are 400, 300, 100, 100.
        float[] ys = {y, y + dy / 3f, y + dy, y + dy};
        for (int i = 0; i < actions.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], x, ys[i], 0));
        }
    }

    /** The user's posts on the server, in the order it lists them. */
    static List<JsonObject> topicsOf(String userId) {
        List<JsonObject> mine = new ArrayList<>();
        // Collects the table's own objects, not copies, in table order, so changing one changes
        // the stored row.
        for (JsonObject t : StandInServer.store.table("topics")) {
            if (userId.equals(t.get("user_id").getAsString())) {
                mine.add(t);
            }
        }
        return mine;
    }

    /** Gives the user more posts, up to count in all. */
    private static void addTopics(String userId, int count) {
        List<JsonObject> topics = StandInServer.store.table("topics");
        // Starts after the user's current count: with 3 posts and count 26, i runs from 4 to 26,
        // adding 23 copies of the table's first topic with ids 9004 to 9026 and titles 帖子4 to
        // 帖子26. A count at or below the current one adds nothing.
        for (int i = topicsOf(userId).size() + 1; i <= count; i++) {
            JsonObject t = topics.get(0).deepCopy();
            t.addProperty("topic_id", String.valueOf(9000 + i));
            t.addProperty("user_id", userId);
            t.addProperty("title", "帖子" + i);
            topics.add(t);
        }
    }

    /**
     * With 26 posts, the first load must show 20 rows, a load-more pull the remaining 6, a further
     * pull at the end nothing, and a pull-down refresh a fresh first page of 20.
     */
    @Test
    public void refreshLoadMoreAndEndOfList() throws Exception {
        addTopics("10001", 26);
        JsonObject first = topicsOf("10001").get(0);
        // first is the store's own object, so the new title is what the server lists and the first
        // row must show it.
        first.addProperty("title", "宝宝夜里总醒怎么办");
        open("10001");
        idleUntil(() -> rows() == 20);
        assertEquals("宝宝夜里总醒怎么办", firstTitle());

        list.scrollToPosition(19);
        pull(-300);
        idleUntil(() -> rows() == 26);

        // at the end a further pull loads nothing more and the list stays as it is
        list.scrollToPosition(25);
        pull(-300);
        // The refresh layout scrolling back to 0 marks the end of the pull, after which the count
        // must still be 26.
        idleUntil(() -> host.findViewById(R.id.refresh_layout).getScrollY() == 0);
        assertEquals(26, rows());

        // Changed only on the server; the refresh must bring the new title in.
        first.addProperty("title", "新标题");
        list.scrollToPosition(0);
        pull(300);
        idleUntil(() -> rows() == 20);
        assertEquals("新标题", firstTitle());
    }

    @Test
    public void userWithoutPostsSeesTheEmptyView() throws Exception {
        open("10004");
        final ViewGroup layout = (ViewGroup) host.findViewById(R.id.refresh_layout);
        // The empty view is sought among the refresh layout's direct children, by its text and by
        // whether it is shown.
        idleUntil(() -> {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View v = layout.getChildAt(i);
                if (v instanceof TextView && "还没有发表过文章".equals(((TextView) v).getText().toString()) && v.isShown()) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(0, rows());
    }

    @Test
    public void failedLoadMoreKeepsTheRowsAndFailedRefreshShowsTheError() throws Exception {
        addTopics("10001", 26);
        open("10001");
        idleUntil(() -> rows() == 20);
        // With the user's row removed, the later list requests in this test must fail.
        StandInServer.store.table("users").remove(StandInServer.store.find("users", "user_id", "10001"));

        list.scrollToPosition(19);
        pull(-300);
        idleUntil(() -> host.findViewById(R.id.refresh_layout).getScrollY() == 0);
        // A failed load-more keeps the 20 rows already shown and does not switch to the error
        // view; the failed refresh below does switch to it.
        assertEquals(20, rows());
        assertFalse(host.findViewById(R.id.errorRootView).isShown());

        list.scrollToPosition(0);
        pull(300);
        idleUntil(() -> host.findViewById(R.id.errorRootView).isShown());
        assertTrue(host.findViewById(R.id.reload).isShown());
    }
}
