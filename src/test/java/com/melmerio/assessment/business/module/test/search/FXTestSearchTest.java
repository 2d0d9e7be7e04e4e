/*
 * Exercises the search screen, which searches as the text changes and lists tests with a status
 * label and the keyword highlighted in the name. A tap is routed by status: a row with a report
 * opens the report web page, a test under way opens its detail screen, and a request opens its
 * request page. When a search finds nothing, an opaque empty layout covers the list and offers the
 * request link, which first sends a logged-out user to login. The screen is reached either
 * directly with a survey_url extra through openSearch, or from the ranking screen's search view.
 */
package com.melmerio.assessment.business.module.test.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.test.TestScreenCase;
import com.melmerio.assessment.business.module.test.toplist.FXToplistActivity;

import org.junit.Test;

public class FXTestSearchTest extends TestScreenCase {

    private FXTestSearchActivity activity;
    private RecyclerView list;

    private void openSearch() throws Exception {
        // The survey_url extra is the page the empty layout's request link opens later in
        // anEmptyResultOffersTheRequestLinkAfterLogin.
        activity = open("FXTestSearch", extras("survey_url", "https://h5.app.example/survey/request.html"));
        list = (RecyclerView) activity.findViewById(R.id.recycler);
    }

    /**
     * Only the text is set and nothing is submitted, so every search in these tests is triggered
     * by the text change alone.
     */
    private void type(String text) {
        ((EditText) activity.findViewById(R.id.edit_search)).setText(text);
    }

    @Test
    public void searchesAsYouTypeWithTheKeywordHighlightedAndADoneTestOpensItsReport() throws Exception {
        FXToplistActivity toplist = open("FXTestToplist", null);
        RecyclerView ranking = (RecyclerView) toplist.findViewById(R.id.recycler);
        idleUntil(() -> rowWith(ranking, "桶装矿泉水") != null);
        tap(toplist.findViewById(R.id.view_search));
        // The activity is built from the intent the ranking screen started, so this test covers
        // the search as reached from the ranking.
        activity = started(nextStarted());
        list = (RecyclerView) activity.findViewById(R.id.recycler);

        type("纸尿裤");
        idleUntil(() -> rowWith(list, "纸尿裤透气性测评") != null);
        assertNotNull(rowWith(list, "纸尿裤吸水测评"));
        type("奶粉");
        idleUntil(() -> rowWith(list, "婴儿奶粉安全测评") != null);
        // A new keyword replaces the earlier results instead of adding to them.
        assertNull(rowWith(list, "纸尿裤吸水测评"));

        View row = rowWith(list, "婴儿奶粉安全测评");
        assertEquals("已出报告", text(row, R.id.text_status));
        Spanned name = (Spanned) ((TextView) row.findViewById(R.id.text_name)).getText();
        // The text of the first foreground-colour span is compared with the keyword, which shows
        // that the highlight covers exactly the typed text inside the longer name.
        ForegroundColorSpan span = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        assertEquals("奶粉", name.subSequence(name.getSpanStart(span), name.getSpanEnd(span)).toString());

        tap(row);
        Intent web = nextStarted();
        assertEquals("FXWebViewActivity", className(web));
        assertEquals("https://h5.app.example/report/301.html", web.getStringExtra("url"));
    }

    @Test
    public void aTestBeingTestedOpensItsDetailAndARequestItsPage() throws Exception {
        openSearch();
        type("菜籽油");
        idleUntil(() -> rowWith(list, "菜籽油苯并芘测评") != null);
        // The 评测方案 status marks a test under way; such rows open FXTestDetailActivity with the id
        // passed as a string extra.
        assertEquals("评测方案", text(rowWith(list, "菜籽油苯并芘测评"), R.id.text_status));
        tap(rowWith(list, "菜籽油苯并芘测评"));
        Intent detail = nextStarted();
        assertEquals("FXTestDetailActivity", className(detail));
        assertEquals("304", detail.getStringExtra("id"));

        type("牙膏");
        idleUntil(() -> rowWith(list, "儿童牙膏") != null);
        tap(rowWith(list, "儿童牙膏"));
        // Request rows open a request page whose URL carries the request id, 311 here.
        assertEquals("https://h5.app.example/survey/request/311.html", nextStarted().getStringExtra("url"));
    }

    @Test
    public void anEmptyResultOffersTheRequestLinkAfterLogin() throws Exception {
        openSearch();
        type("奶粉");
        idleUntil(() -> rowWith(list, "婴儿奶粉安全测评") != null);
        type("电饭煲");
        View empty = activity.findViewById(R.id.layout_empty);
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        // the empty text covers the rows of the search before, on an opaque background
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getHeight(), empty.getHeight());
        assertEquals(255, ((ColorDrawable) empty.getBackground()).getAlpha());
        long t = SystemClock.uptimeMillis();   // and takes the taps that would reach them
        // A down and an up event at 100,40 are sent through the overlay's parent; a null next
        // intent shows that no earlier row received the tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            ((View) empty.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, 40, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());

        // Logged out, the request link opens a login screen instead; after login the same tap
        // opens the survey_url given at launch.
        tap(activity.findViewById(R.id.view_qiuce));
        assertTrue(className(nextStarted()).contains("Login"));
        login();
        tap(activity.findViewById(R.id.view_qiuce));
        Intent web = nextStarted();
        assertEquals("FXWebViewActivity", className(web));
        assertEquals("https://h5.app.example/survey/request.html", web.getStringExtra("url"));

        // clearing the text clears the results without a request
        type("奶粉");
        idleUntil(() -> rowWith(list, "婴儿奶粉安全测评") != null);
        // A single space counts as empty text: the old rows are dropped and the empty layout stays
        // hidden instead of showing a no-result state.
        type(" ");
        assertNull(rowWith(list, "婴儿奶粉安全测评"));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());
    }
}
