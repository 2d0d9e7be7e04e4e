/*
 * Tests the home screen's category tab, whose first and second levels come from the server.
 * openCategoryTab brings the tab up and waits for its default rows, and flag finds a cell's status
 * label. The first test checks which page a cell opens, depending on its status. The second test
 * checks that second levels are served from a cache for five minutes, moving the main looper's
 * clock past that window.
 */
package com.melmerio.assessment.business.module.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.melmerio.assessment.R;

import org.junit.Test;

import java.time.Duration;

import server.StandInServer;

public class FXCategoryFragmentTest extends HomeCase {

    /**
     * Waits for a first level and one of its second-level rows, so that later finds do not race
     * the load.
     */
    private void openCategoryTab() throws Exception {
        openHome();
        home.findViewById(R.id.tab1).performClick();
        await("日常消费");
        await("食用油");
    }

    /** The status flag of the cell showing the name. */
    private static TextView flag(View name) {
        // The flag is searched for in the name view's parent cell. Any of three ids may be
        // present; the first one found is returned, or null when none is.
        View cell = (View) name.getParent();
        for (int id : new int[]{R.id.view_flag1, R.id.view_flag2, R.id.view_flag3}) {
            if (cell.findViewById(id) != null) {
                return (TextView) cell.findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void showsTheLevelsFromTheServerAndOpensCellsByStatus() throws Exception {
        openCategoryTab();
        assertNotNull(find(screen(), "母婴"));
        assertNotNull(find(screen(), "食品"));
        assertNotNull(find(screen(), "纸尿裤"));
        // A cell being tested is labelled 测评中 and opens the test detail with its test id. A cell
        // with a new report opens the product list with its category id.
        assertEquals("测评中", flag(find(screen(), "食用油")).getText().toString());
        assertEquals("新报告", flag(find(screen(), "奶粉")).getText().toString());

        Intent testing = click(find(screen(), "食用油"));
        assertEquals("FXTestDetailActivity", page(testing));
        assertEquals("303", testing.getStringExtra("id"));
        Intent products = click(find(screen(), "奶粉"));
        assertEquals("FXProductListActivity_174", page(products));
        assertEquals("2", products.getStringExtra("id"));

        // After another first level is selected, its row is disabled. Its cell without a status
        // hides the flag and starts a page with id 94.
        View other = find(screen(), "家电数码");
        other.performClick();
        await("厨房电器");
        assertFalse(other.isEnabled());
        assertEquals(View.GONE, flag(find(screen(), "电饭煲")).getVisibility());
        assertEquals("94", click(find(screen(), "电饭煲")).getStringExtra("id"));
    }

    @Test
    public void secondLevelsComeFromTheCacheForFiveMinutesAfterARefetch() throws Exception {
        openCategoryTab();
        find(screen(), "家电数码").performClick();
        await("电饭煲");
        // a cached category shows its rows and, once, fetches them again
        find(screen(), "日常消费").performClick();
        await("食用油");
        // Category 95 is added under parent 93 after that level was first shown, so it can only
        // appear once a fetch goes past the cache.
        StandInServer.store.table("categories").add(new JsonParser().parse("{\"id\": 95, \"parent_id\": 93, \"name\": \"微波炉\"}").getAsJsonObject());

        find(screen(), "家电数码").performClick();
        await("电饭煲");
        // A real wait and an idle let any background refetch finish. The new row must still be
        // absent within the five minutes, and the refetch of 日常消费 must not have overwritten the
        // rows of 家电数码.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(screen(), "微波炉"));
        assertNotNull("the refetch of the category left before must not replace these rows", find(screen(), "电饭煲"));

        // Advancing the looper clock by five minutes ends the cache window, so selecting the level
        // again fetches and shows 微波炉.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        find(screen(), "家电数码").performClick();
        await("微波炉");
    }
}
