/*
 * Checks the favourites screen of a logged-in user across its two tabs. Goods rows appear and open
 * a web page whose url carries the product id. After switching to the second tab, an article row
 * opens a url ending in the article's id.
 */
package com.melmerio.assessment.business.module.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.melmerio.assessment.business.module.my.MyAreaTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.StandInServer;

/** Collections: the goods and articles tabs of the user's favourites; a row opens its page. */
public class FXCollectionUserActivityTest extends MyAreaTestCase {

    @Test
    public void goodsAndArticlesTabsListFavouritesAndOpenThem() throws Exception {
        login("10001");
        Activity collections = Robolectric.buildActivity(FXCollectionUserActivity.class).setup().get();
        waitFor(collections, "安心牌婴儿配方奶粉");
        // The second product's name is read from the store's item 102 rather than written out, so
        // the check follows whatever the seed data holds.
        String second = StandInServer.store.find("products", "item_id", "102").get("name").getAsString();
        assertTrue(texts(collections).contains(second));
        click(collections, "安心牌婴儿配方奶粉");
        Intent web = started(collections);
        assertEquals("https://h5.app.example/stu?id=101", web.getStringExtra("url"));

        // Index 1 selects the second tab, the articles.
        page(collections, 1);
        waitFor(collections, "如何挑选婴儿奶粉");
        click(collections, "如何挑选婴儿奶粉");
        assertTrue(started(collections).getStringExtra("url").endsWith("article?id=401"));
    }
}
