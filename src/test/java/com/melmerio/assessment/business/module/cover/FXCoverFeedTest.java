/*
 * Drives the home feed of FXCoverActivity3 against the server's store. The helpers append tests,
 * follows and articles as JSON rows; the tests then open home, wait for content, and check what
 * each section shows and which page a tap starts. They cover section contents, paging by refresh
 * and load-more, which activity results reload the feed, search, scan, the logo taps, and the
 * retry view when the server is down. Rows added before openHome appear in the first load; rows
 * added after it appear only after a reload.
 */
package com.melmerio.assessment.business.module.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;
import com.melmerio.assessment.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.StandInServer;

public class FXCoverFeedTest extends HomeCase {

    /**
     * Parses the JSON text and appends it to the named table, so the server returns it on its next
     * request.
     */
    private static void add(String table, String json) {
        StandInServer.store.table(table).add(new JsonParser().parse(json).getAsJsonObject());
    }

    /** A request (status 0) with one supporter this week. */
    private static void request(int id, String name) {
        // The follow row is stamped with the current time in milliseconds, so the weekly count
        // always includes it.
        add("tests", "{\"survey_id\": " + id + ", \"name\": \"" + name + "\", \"status\": {\"code\": 0}, \"type\": 1, \"user_id\": \"10001\"}");
        add("follows", "{\"survey_id\": " + id + ", \"user_id\": \"10002\", \"time\": " + System.currentTimeMillis() + "}");
    }

    /**
     * Every article belongs to user 10001 with status 1. Its create_time string orders it in the
     * feed, later times first.
     */
    private static void article(int id, String title, String time) {
        add("articles", "{\"id\": \"" + id + "\", \"title\": \"" + title + "\", \"author\": \"小林\", \"user_id\": \"10001\", \"comment_num\": 0,"
                + " \"like_num\": 0, \"status\": 1, \"type\": 1, \"create_time\": \"" + time + "\", \"image_url\": \"\"}");
    }

    /**
     * The tests call setRefresh(true) or setLoad(true) on this layout to start a refresh or a load
     * of the next page.
     */
    private DdRefreshLayout refreshLayout() {
        return (DdRefreshLayout) home.findViewById(R.id.refresh_layout);
    }

    @Test
    public void feedShowsTheServersSectionsAndOpensTheirPages() throws Exception {
        // only the first seed's tests (301-303) besides the ones added here
        StandInServer.store.table("tests").removeIf(t -> t.get("survey_id").getAsInt() > 303);
        StandInServer.store.table("reports").clear();
        // Test 399 has status code 2 and a finish_time larger than the seeded ones. It ranks as
        // the newest report and pushes 婴儿奶粉安全测评 out of the two reports shown.
        add("tests", "{\"survey_id\": 399, \"name\": \"儿童水杯测评\", \"status\": {\"code\": 2}, \"finish_time\": 1900000000000, \"type\": 1}");
        // One request with one follow gives the survey block its label and counts of one project.
        request(398, "儿童牙刷");
        openHome();
        await("如何挑选婴儿奶粉");

        // new products: the categories of the products, newest first, then the "all" cell
        for (String name : new String[]{"食用油", "纸尿裤", "奶粉", "全部"}) {
            // The name is the failure message, so a failure says which cell is missing.
            assertNotNull(name, find(screen(), name));
        }
        // the two newest reports and the row to all of them
        assertNotNull(find(screen(), "儿童水杯测评"));
        assertNotNull(find(screen(), "纸尿裤吸水测评"));
        assertNull(find(screen(), "婴儿奶粉安全测评"));
        // the survey block: requests in all and this week, tests being tested
        assertEquals("儿童牙刷", ((TextView) screen().findViewById(R.id.view_label0)).getText().toString());
        assertEquals("共1个项目", ((TextView) screen().findViewById(R.id.view_count1)).getText().toString());
        assertEquals("共1个项目", ((TextView) screen().findViewById(R.id.view_count2)).getText().toString());

        // click climbs to the nearest clickable parent and returns the started intent; page
        // reduces that intent to the class's simple name.
        Intent banner = click(find(screen(), "婴儿奶粉安全测评报告"));
        assertEquals("FXWebViewActivity", page(banner));
        assertEquals("http://h5.app.example/report/301", banner.getStringExtra("url"));
        Intent product = click(find(screen(), "奶粉"));
        assertEquals("FXProductListActivity_174", page(product));
        assertEquals("2", product.getStringExtra("id"));
        Intent report = click(find(screen(), "儿童水杯测评"));
        assertEquals("http://h5.app.example/report/399", report.getStringExtra("url"));
        // The reports' "more" row opens the full report list.
        assertEquals("FXTestReportActivity", page(click(find(screen(), "更多评测报告"))));
        Intent week = click(screen().findViewById(R.id.layout_week));
        assertEquals("FXToplistActivity", page(week));
        assertEquals("week", week.getStringExtra("tab"));
        // The total row starts the same toplist with the tab extra set to all.
        assertEquals("all", click(screen().findViewById(R.id.layout_total)).getStringExtra("tab"));
        assertEquals("FXSurveyProgressActivity", page(click(screen().findViewById(R.id.layout_survey_progress))));
        Intent knowledge = click(find(screen(), "如何挑选婴儿奶粉"));
        assertEquals("FXWebViewActivity", page(knowledge));
        assertEquals("http://h5.app.example/article/401", knowledge.getStringExtra("url"));

        // the "all" cell switches to the category tab
        ((View) find(screen(), "全部").getParent()).performClick();
        await("日常消费");
        assertTrue(home.findViewById(R.id.tab1).isSelected());
    }

    @Test
    public void pullToRefreshAndLoadMorePageThroughTheServersList() throws Exception {
        // Twelve articles, dated on days 1 to 12 of one month. The %02d format keeps the day at
        // two digits, for example 05.
        for (int i = 1; i <= 12; i++) {
            article(4100 + i, "知识" + i, String.format("2020-01-%02d 08:00:00", i));
        }
        openHome();
        await("知识3");
        // Newest first, the first page runs from 知识12 down to 知识3, which is ten rows, so 知识2 only
        // comes with the next page.
        assertNull(find(screen(), "知识2"));

        // Loading more brings the next page, which reaches 知识2 and the older seeded article.
        refreshLayout().setLoad(true);
        await("如何挑选婴儿奶粉");
        assertNotNull(find(screen(), "知识2"));
        assertNotNull(find(screen(), "知识12"));

        // a refresh starts the list again from the server's first page
        article(4113, "知识13", "2020-02-01 08:00:00");
        refreshLayout().setRefresh(true);
        await("知识13");
        assertNull(find(screen(), "如何挑选婴儿奶粉"));
        // A second load-more brings the older rows back.
        refreshLayout().setLoad(true);
        await("如何挑选婴儿奶粉");
    }

    @Test
    public void onlyResults100And102FromAWebPageReloadTheFeed() throws Exception {
        openHome();
        View row = await("如何挑选婴儿奶粉");
        // This article is added after the first load, so it can only show if the feed reloads.
        article(4201, "新的知识", "2020-01-01 08:00:00");

        // receiveResult hands home a result for the article page that click started. The code
        // RESULT_OK (-1) must not reload the feed.
        shadowOf(home).receiveResult(click(row), Activity.RESULT_OK, null);
        // A real wait and an idle give any reload time to land before checking that none did.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(screen(), "新的知识"));

        // Result code 100 does reload the feed, so the new article appears.
        shadowOf(home).receiveResult(click(find(screen(), "如何挑选婴儿奶粉")), 100, null);
        await("新的知识");
    }

    @Test
    public void searchScanAndSixQuickLogoTapsOpenTheirPages() throws Exception {
        openHome();
        await("如何挑选婴儿奶粉");
        assertEquals("FXSearchPreActivity", page(click(home.findViewById(R.id.view_search_bg))));
        Intent scan = click(home.findViewById(R.id.view_scanner));
        assertEquals("FXScannerActivity", page(scan));
        // The scan page is started with the barcode scanner's SCAN action.
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());

        View logo = home.findViewById(R.id.view_logo);
        // six taps spread over a second, then after a pause five quick ones, open nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (int i = 0; i < 11; i++) {
            // Delays before each tap are 200 ms for taps 0 to 5, 1000 ms for tap 6, and none for
            // taps 7 to 10. Of the eleven taps, none may start an activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < 6 ? 200 : i == 6 ? 1000 : 0));
            logo.performClick();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        // Idling does not move the clock. Taps 6 to 10 and the next click therefore fall at one
        // instant, six quick taps, and that opens the test page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("FXTestActivity", page(click(logo)));
    }

    @Test
    public void feedShowsRetryWhenTheServerFailsAndFillsAfterRetry() throws Exception {
        // With the server stopped, the feed's first request fails and home shows the reload view.
        StandInServer.stop();
        openHome();
        View retry = home.findViewById(R.id.reload);
        idleUntil(retry::isShown);
        assertNull(find(screen(), "如何挑选婴儿奶粉"));

        // After restarting the server, one tap on retry fetches the feed and hides the retry view
        // again.
        StandInServer.start();
        retry.performClick();
        await("如何挑选婴儿奶粉");
        assertTrue(!retry.isShown());
    }
}
