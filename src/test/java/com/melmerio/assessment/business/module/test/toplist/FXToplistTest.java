package com.melmerio.assessment.business.module.test.toplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.test.TestScreenCase;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

public class FXToplistTest extends TestScreenCase {

    private FXToplistActivity activity;
    private RecyclerView list;

    private void openToplist() throws Exception {
        activity = open("FXTestToplist", null);
        list = (RecyclerView) activity.findViewById(R.id.recycler);
        idleUntil(() -> rowWith(list, "桶装矿泉水") != null);
    }

    /**
     * Failing here with the missing name gives a clearer message than the null pointer a later
     * findViewById would raise.
     */
    private View entry(String name) {
        View row = settled(list, name);
        assertNotNull("no entry " + name, row);
        return row;
    }

    /**
     * A result of 0 or 1 tells whether that user currently supports that request. Ids are compared
     * as strings, so a record stored with a numeric id still matches.
     */
    private static long supports(String surveyId, String userId) {
        return StandInServer.store.table("follows").stream()
                .filter(o -> o.get("survey_id").getAsString().equals(surveyId) && o.get("user_id").getAsString().equals(userId)).count();
    }

    /**
     * The popup is looked up application-wide, and each call returns whichever popup was shown
     * most recently.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void showsTheOngoingTestsAndTheRankedRequests() throws Exception {
        openToplist();
        View ongoing = entry("金穗食用油众测");
        assertNotNull(find(ongoing, "评测直播"));
        assertNotNull(find(ongoing, "菜籽油苯并芘测评"));
        View first = entry("清泉桶装矿泉水");
        assertEquals("NO.1", text(first, R.id.text_rank));
        assertEquals("3人支持", text(first, R.id.view_follow));
        assertEquals("ta关注的点: 微生物指标", text(first, R.id.text_focus));
        assertEquals("NO.2", text(entry("晨光儿童牙膏"), R.id.text_rank));
        // The fourth entry has no image, so its rank is shown in text_rank_no_image instead of
        // text_rank.
        assertEquals("NO.4", text(entry("宝宝辅食米粉"), R.id.text_rank_no_image));

        // The title text sits two levels inside the clickable card, so its grandparent is what
        // receives the tap.
        tap((View) find(ongoing, "菜籽油苯并芘测评").getParent().getParent());
        Intent detail = nextStarted();
        assertEquals("FXTestDetailActivity", className(detail));
        assertEquals("304", detail.getStringExtra("id"));
        tap(entry("正在评测").findViewById(R.id.view_more));
        assertEquals("FXSurveyProgressActivity", className(nextStarted()));
        tap(entry("晨光儿童牙膏"));
        assertEquals("https://h5.app.example/survey/request/311.html", nextStarted().getStringExtra("url"));
    }

    @Test
    public void supportTogglesOnTheServerAfterLogin() throws Exception {
        openToplist();
        // Logged out, the support tap opens login and writes nothing to the server, so the count
        // for user 10001 stays 0.
        tap(entry("晨光儿童牙膏").findViewById(R.id.view_follow));
        assertTrue(className(nextStarted()).contains("Login"));
        assertEquals(0, supports("311", "10001"));
        tap(activity.findViewById(R.id.view_start_qiuce));
        assertTrue(className(nextStarted()).contains("Login"));

        login();
        tap(activity.findViewById(R.id.view_start_qiuce));
        assertEquals("https://h5.app.example/survey/request.html", nextStarted().getStringExtra("url"));
        tap(entry("晨光儿童牙膏").findViewById(R.id.view_follow));
        // The count goes from 2 to 3 and back to 2, and the server count from 1 to 0, so a second
        // tap withdraws the support instead of adding another.
        idleUntil(() -> "3人支持".equals(text(entry("晨光儿童牙膏"), R.id.view_follow)));
        assertEquals(1, supports("311", "10001"));
        tap(entry("晨光儿童牙膏").findViewById(R.id.view_follow));
        idleUntil(() -> "2人支持".equals(text(entry("晨光儿童牙膏"), R.id.view_follow)));
        assertEquals(0, supports("311", "10001"));
    }

    @Test
    public void theWeekTabRanksThisWeeksSupports() throws Exception {
        login();
        openToplist();
        tap(entry("全部榜单").findViewById(R.id.tab_week));
        // The week tab counts only this week's supports; with none yet, 清泉桶装矿泉水 drops from NO.1 to
        // NO.4.
        idleUntil(() -> "0人支持".equals(text(entry("清泉桶装矿泉水"), R.id.view_follow)));
        assertEquals("NO.4", text(entry("清泉桶装矿泉水"), R.id.text_rank));
        // The expected range runs from this week's Monday to the Sunday six days later, formatted
        // as month.day-month.day without zero padding.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        assertEquals(monday.getMonthValue() + "." + monday.getDayOfMonth() + "-" + monday.plusDays(6).getMonthValue() + "."
                + monday.plusDays(6).getDayOfMonth(), text(entry("本周榜单"), R.id.text_time));

        tap(entry("清泉桶装矿泉水").findViewById(R.id.view_follow));
        idleUntil(() -> "1人支持".equals(text(entry("清泉桶装矿泉水"), R.id.view_follow)));
        assertEquals(1, supports("314", "10001"));

        tap(entry("全部榜单").findViewById(R.id.tab_all));
        // The all-time count is the earlier 3 plus the new support, giving 4; back on the week
        // tab, 1 support moves the entry to NO.1, so the week ranking is rebuilt from the server.
        idleUntil(() -> "4人支持".equals(text(entry("清泉桶装矿泉水"), R.id.view_follow)));
        tap(entry("全部榜单").findViewById(R.id.tab_week));
        idleUntil(() -> "1人支持".equals(text(entry("清泉桶装矿泉水"), R.id.view_follow)));
        assertEquals("NO.1", text(entry("清泉桶装矿泉水"), R.id.text_rank));
    }

    @Test
    public void theGuideLeadsToTheRulesAndShareCopiesTheLink() throws Exception {
        openToplist();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The guide is added as the last child of the decor view; two taps step through it to
        // reach the rules popup.
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        tap(guide);
        tap(guide);
        assertTrue(popup().isShowing());
        assertNotNull(find(popup().getContentView(), "榜单规则"));
        tap(popup().getContentView().findViewById(R.id.view_close));
        assertFalse(popup().isShowing());

        // The tip view on the tab header opens the rules popup again.
        tap(entry("全部榜单").findViewById(R.id.view_tip));
        assertTrue(popup().isShowing());

        tap(activity.findViewById(R.id.view_share));
        assertEquals("https://h5.app.example/survey/toplist.html?wfr=copy", shareByCopy());
    }
}
