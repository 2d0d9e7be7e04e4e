/*
 * Checks the search entry page. Hot keys come from the server, and a search made by hot key, typed
 * word or suggestion starts the result page. That search is also saved in the background as a JSON
 * string list under the "history" preference. The saved history keeps at most ten entries, newest
 * first, and a repeated search moves to the front. Clearing empties the shown list at once and the
 * preference afterwards. Typing shows suggestions after a pause; each has a fill-in button that
 * only copies its text into the box. The page's static history is reset before each test, and
 * stored() and history() read the preference and the adapter.
 */
package com.melmerio.assessment.business.module.search;

import static com.melmerio.assessment.business.module.search.Screens.texts;
import static com.melmerio.assessment.business.module.search.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.recycler.AttachableAdapter;
import com.melmerio.assessment.business.module.search.result.FXSearchResultActivity;
import com.melmerio.assessment.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FXSearchPreActivityTest extends AppTestCase {

    /**
     * Both fields are static, so set(null, …) reaches them without an instance. If either name
     * stops matching FXSearchPreActivity, getDeclaredField throws NoSuchFieldException and every
     * test fails here.
     */
    @Before
    public void freshHistory() throws Exception {
        // the history is kept in statics for the process; each test starts a new one
        Field list = FXSearchPreActivity.class.getDeclaredField("historyList");
        list.setAccessible(true);
        list.set(null, new ArrayList<String>());
        Field loaded = FXSearchPreActivity.class.getDeclaredField("historyLoaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
    }

    /**
     * Returns only once "花生油", one of the hot keys, is listed, so callers see the server's keys
     * already loaded.
     */
    private FXSearchPreActivity openSearch() throws Exception {
        FXSearchPreActivity a = Screens.open(FXSearchPreActivity.class, "FXSearch", null);
        idleUntil(() -> texts(a.findViewById(R.id.recyclerView)).contains("花生油"));
        return a;
    }

    @Test
    public void hotKeysFromTheServerSearchAndAreKeptInHistory() throws Exception {
        FXSearchPreActivity a = openSearch();
        assertTrue(texts(a.findViewById(R.id.recyclerView)).containsAll(Arrays.asList("奶粉", "纸尿裤", "花生油")));

        // Screens.tap climbs to the nearest view with a click listener, since the text view itself
        // may have none.
        Screens.tap(withText(a.findViewById(R.id.recyclerView), "纸尿裤"));   // a hot key
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(FXSearchResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("纸尿裤", intent.getStringExtra("search_key"));

        // once saved (in the background), a new visit to the page lists it under the searches made
        idleUntil(() -> stored().equals(Arrays.asList("纸尿裤")));
        // A new page's history list must match what was saved, which the wait on stored() above
        // has confirmed.
        FXSearchPreActivity again = openSearch();
        assertEquals(Arrays.asList("纸尿裤"), history(again.findViewById(R.id.recyclerView)));
        assertTrue(again.findViewById(R.id.search_history_header).isShown());
    }

    @Test
    public void keepsTheLastTenSearchesNewestFirstAndClears() throws Exception {
        FXSearchPreActivity a = openSearch();
        EditText edit = a.findViewById(R.id.search_edit);
        for (int i = 1; i <= 11; i++) {
            edit.setText("词" + i);
            a.findViewById(R.id.search_btn).performClick();
        }
        a.performSearchClick("词5");   // searched again: moves to the front, kept once
        // Trace: eleven searches leave 词11 down to 词2, with 词1 dropped as the oldest beyond ten.
        // Searching 词5 again takes it out of its place and puts it in front, so 词4, 词3 and 词2 stay
        // at the tail.
        List<String> expected = Arrays.asList("词5", "词11", "词10", "词9", "词8", "词7", "词6", "词4", "词3", "词2");
        idleUntil(() -> stored().equals(expected));
        FXSearchPreActivity again = openSearch();
        RecyclerView list = again.findViewById(R.id.recyclerView);
        assertEquals(expected, history(list));

        Screens.tap(withText(list, "清空"));
        shadowOf(Looper.getMainLooper()).idle();
        // The shown list empties right after the tap; the saved preference empties later and is
        // waited for below.
        assertEquals(0, history(list).size());
        assertEquals(View.GONE, again.findViewById(R.id.search_history_header).getVisibility());
        idleUntil(() -> stored().isEmpty());
        FXSearchPreActivity third = openSearch();
        assertEquals(0, history(third.findViewById(R.id.recyclerView)).size());
    }

    @Test
    public void suggestsWhileTypingAndASuggestionSearches() throws Exception {
        FXSearchPreActivity a = openSearch();
        ((EditText) a.findViewById(R.id.search_edit)).setText("纸尿");
        View panel = a.findViewById(R.id.content);
        // idleFor moves the main looper's clock 100 ms ahead and runs whatever was posted to run
        // by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the page waits for typing to pause
        idleUntil(() -> texts(panel).contains("小象纸尿裤 L码 48片"));
        List<String> rows = texts(panel);
        // removeAll drops every "填入" entry, leaving only the row texts in order: the plain key
        // first, then the two product names.
        rows.removeAll(Arrays.asList("填入"));   // each row's fill-in button
        assertEquals(Arrays.asList("纸尿裤", "柔柔纸尿裤 M码 60片", "小象纸尿裤 L码 48片"), rows);

        Screens.tap(withText(panel, "柔柔纸尿裤 M码 60片"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("柔柔纸尿裤 M码 60片", intent.getStringExtra("search_key"));
        idleUntil(() -> stored().equals(Arrays.asList("柔柔纸尿裤 M码 60片")));
    }

    @Test
    public void aSuggestionsFillInButtonPutsItInTheSearchBox() throws Exception {
        FXSearchPreActivity a = openSearch();
        EditText edit = a.findViewById(R.id.search_edit);
        edit.setText("纸尿");
        View panel = a.findViewById(R.id.content);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the page waits for typing to pause
        idleUntil(() -> texts(panel).contains("小象纸尿裤 L码 48片"));

        // The fill-in button is found beside the suggestion's text, under the same parent view.
        Screens.tap(((View) withText(panel, "小象纸尿裤 L码 48片").getParent()).findViewById(R.id.write_to_edit));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小象纸尿裤 L码 48片", edit.getText().toString());
        // Filling in starts no activity, unlike tapping the suggestion's text.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** The searches as the page saved them. */
    private static List<String> stored() {
        // A missing preference returns the "" default and gives an empty list. Otherwise Gson
        // reads the JSON array, and the anonymous TypeToken subclass keeps the List<String>
        // element type.
        String json = PreferenceUtil.getString("history", "");
        return json.isEmpty() ? new ArrayList<>() : new Gson().fromJson(json, new TypeToken<List<String>>() { }.getType());
    }

    @SuppressWarnings("unchecked")
    private static List<String> history(RecyclerView list) {
        // Reads the adapter's own data set rather than the rows on screen, so the check does not
        // depend on layout.
        return ((AttachableAdapter<String>) list.getAdapter()).getDataSet();
    }
}
