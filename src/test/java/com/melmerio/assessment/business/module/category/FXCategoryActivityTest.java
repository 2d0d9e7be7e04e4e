/*
 * Robolectric tests of the category screen. Each test opens it with a category id extra and waits
 * for the list under dd_refresh_content to fill from the server. The first test checks the row
 * texts and the intent a tapped row starts. The second uses an id the server does not know, which
 * leaves the list empty and shows the failure text instead.
 */
package com.melmerio.assessment.business.module.category;

import static com.melmerio.assessment.business.module.search.Screens.tap;
import static com.melmerio.assessment.business.module.search.Screens.texts;
import static com.melmerio.assessment.business.module.search.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.search.Screens;
import com.melmerio.assessment.business.module.search.product.FXProductListActivity_174;

import org.junit.Test;

import java.util.Arrays;

public class FXCategoryActivityTest extends AppTestCase {

    /**
     * Builds the screen through Screens.open under the page name "FXCategory", with the category
     * id passed as a string extra under the key "id".
     */
    private static FXCategoryActivity open(String id) {
        Bundle extras = new Bundle();
        extras.putString("id", id);
        return Screens.open(FXCategoryActivity.class, "FXCategory", extras);
    }

    @Test
    public void listsTheRelatedCategoriesAndARowOpensItsProducts() throws Exception {
        FXCategoryActivity a = open("2");
        // Rows load asynchronously, so the test idles until exactly three texts appear; comparing
        // earlier would see an empty list.
        idleUntil(() -> texts(a.findViewById(R.id.dd_refresh_content)).size() == 3);
        assertEquals(Arrays.asList("纸尿裤", "奶瓶", "婴儿湿巾"), texts(a.findViewById(R.id.dd_refresh_content)));

        tap(withText(a.findViewById(R.id.dd_refresh_content), "纸尿裤"));
        // The tap only records the start, and getNextStartedActivity hands back that intent so its
        // target class and extras can be checked.
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(FXProductListActivity_174.class.getName(), list.getComponent().getClassName());
        // The tapped row of category 2 passes its own id, "3", as a string extra to the product
        // list.
        assertEquals("3", list.getStringExtra("id"));
    }

    @Test
    public void anUnknownCategoryShowsTheErrorPage() throws Exception {
        FXCategoryActivity a = open("999");
        // the server answers with an error: the page says so instead of an empty list
        idleUntil(() -> texts(a.getWindow().getDecorView()).contains("加载失败，请稍后重试"));
        // The error text shows with no rows left under the list.
        assertEquals(0, texts(a.findViewById(R.id.dd_refresh_content)).size());
    }
}
