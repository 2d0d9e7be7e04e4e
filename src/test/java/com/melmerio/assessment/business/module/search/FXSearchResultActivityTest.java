/*
 * Checks the search result page, whose product and article tabs are fragments found by class.
 * Products load for the keyword and narrow first by a category tab, then by a scene tag picked in
 * the filter popup, which also shows as a selected chip. Article titles color the keyword with a
 * single span. The share panel's "复制链接" puts the article search link on the clipboard, or only
 * closes the panel when no key was given. At the end of a product list, or when nothing is found,
 * the page offers a link to the to_test web page for the keyword.
 */
package com.melmerio.assessment.business.module.search;

import static com.melmerio.assessment.business.module.search.Screens.texts;
import static com.melmerio.assessment.business.module.search.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.search.result.FXSearchArticleFragment;
import com.melmerio.assessment.business.module.search.result.FXSearchProductFragment;
import com.melmerio.assessment.business.module.search.result.FXSearchResultActivity;
import com.melmerio.assessment.ui.activity.FXWebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@Config(qualifiers = "h2000dp")   // a screen tall enough to lay out every row
public class FXSearchResultActivityTest extends AppTestCase {

    /**
     * Product titles as the server returns them; the "奶粉" category keeps P101 and P102 and drops
     * P103.
     */
    private static final String P101 = "安心牌婴儿配方奶粉 1段 900克", P102 = "田园牌婴儿奶粉 2段 800克",
            P103 = "柔柔纸尿裤 M码 60片", P104 = "小象纸尿裤 L码 48片";

    /**
     * Opens through the router with the keyword as the "search_key" extra, the same extra the
     * entry page sends.
     */
    private static FXSearchResultActivity open(String keyword) {
        Bundle extras = new Bundle();
        extras.putString("search_key", keyword);
        return Screens.open(FXSearchResultActivity.class, "FXSearchResult", extras);
    }

    /**
     * Returns the view of the first attached fragment of the given class. A missing tab fails here
     * with its class name rather than as a null view later.
     */
    private static View tab(FXSearchResultActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    @Test
    public void productsNarrowByCategoryTabAndSceneTags() throws Exception {
        FXSearchResultActivity a = open("母婴");
        View products = tab(a, FXSearchProductFragment.class);
        // P104 is awaited before the category strip is read, so the first page has arrived; the
        // strip lists "全部" and then the categories found.
        idleUntil(() -> texts(products.findViewById(R.id.recycler)).contains(P104));
        assertEquals(Arrays.asList("全部", "奶粉", "纸尿裤"), texts(products.findViewById(R.id.h_scroll)));
        assertTrue(texts(products.findViewById(R.id.recycler)).containsAll(Arrays.asList(P101, P102, P103)));

        Screens.tap(withText(products.findViewById(R.id.h_scroll), "奶粉"));
        // Choosing "奶粉" reloads the list; once P103 is gone, both P101 and P102 must remain.
        idleUntil(() -> !texts(products.findViewById(R.id.recycler)).contains(P103));
        assertTrue(texts(products.findViewById(R.id.recycler)).containsAll(Arrays.asList(P101, P102)));

        products.findViewById(R.id.view_filter).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Screens.tap(withText(popup, "新生儿"));
        popup.findViewById(R.id.view_ok).performClick();
        // The "新生儿" tag narrows the list further: P102 drops out and P101 stays.
        idleUntil(() -> !texts(products.findViewById(R.id.recycler)).contains(P102));
        assertTrue(texts(products.findViewById(R.id.recycler)).contains(P101));
        // Exactly one chip appears in the selected-tags row, holding the chosen tag.
        assertEquals(1, ((android.view.ViewGroup) products.findViewById(R.id.layout_selected_tags)).getChildCount());
        assertTrue(texts(products.findViewById(R.id.layout_selected_tags)).contains("新生儿"));
    }

    @Test
    public void articlesHighlightTheKeywordAndShareCopiesTheLink() throws Exception {
        FXSearchResultActivity a = open("奶粉");
        // The articles tab must be selected before its fragment's list is read.
        Screens.tap(withText(a.findViewById(R.id.sliding_tabs), "文章"));
        View articles = tab(a, FXSearchArticleFragment.class);
        idleUntil(() -> texts(articles.findViewById(R.id.recycler)).contains("如何挑选婴儿奶粉"));
        TextView title = (TextView) withText(articles.findViewById(R.id.recycler), "如何挑选婴儿奶粉");
        Spanned text = (Spanned) title.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Exactly one ForegroundColorSpan, and it covers just the keyword within the title.
        assertEquals(1, spans.length);
        assertEquals("奶粉", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

        a.findViewById(R.id.search_share).performClick();
        Screens.tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接"));
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // startsWith allows further parameters after the keyword, which appears URL-encoded.
        assertTrue(url, url.startsWith("http://h5.app.example/article_search?keyword=%E5%A5%B6%E7%B2%89"));
    }

    @Test
    public void sharingAPageOpenedWithoutAKeyOnlyClosesThePanel() throws Exception {
        // An empty Bundle, so the page has no search_key.
        FXSearchResultActivity a = Screens.open(FXSearchResultActivity.class, "FXSearchResult", new Bundle());
        a.findViewById(R.id.search_share).performClick();
        android.app.Dialog panel = ShadowDialog.getLatestDialog();
        Screens.tap(withText(panel.getWindow().getDecorView(), "复制链接"));
        shadowOf(Looper.getMainLooper()).idle();
        // With no key, the copy choice closes the panel and leaves the page open.
        assertFalse(panel.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void theEndOfTheListOffersTheSurveyPage() throws Exception {
        // The survey link is checked for signed-in user 10001.
        login("10001");
        FXSearchResultActivity a = open("纸尿裤");
        View products = tab(a, FXSearchProductFragment.class);
        View list = products.findViewById(R.id.recycler);
        // the second page comes back empty: the list ends with the link to ask for a test
        idleUntil(() -> texts(list).contains("没有找到想要的商品？点此提交评测需求"));
        // Both diaper products are listed above the closing link.
        assertTrue(texts(list).containsAll(Arrays.asList(P103, P104)));

        Screens.tap(withText(list, "没有找到想要的商品？点此提交评测需求"));
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(FXWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The link carries the searched keyword, URL-encoded, as its keyword parameter, and the
        // whole URL must match exactly.
        assertEquals("http://h5.app.example/to_test?keyword=%E7%BA%B8%E5%B0%BF%E8%A3%A4", web.getStringExtra("url"));
    }

    @Test
    public void noProductFoundOffersToAskForATest() throws Exception {
        login("10001");
        FXSearchResultActivity a = open("手机");
        View products = tab(a, FXSearchProductFragment.class);
        idleUntil(() -> products.findViewById(R.id.view_commit) != null && products.findViewById(R.id.view_commit).isShown());
        // With nothing found, the category strip is hidden.
        assertEquals(View.GONE, products.findViewById(R.id.layout_category).getVisibility());

        products.findViewById(R.id.view_commit).performClick();
        // This start is read from the application's shadow rather than the activity's, unlike the
        // end-of-list link above.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FXWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.app.example/to_test?keyword=%E6%89%8B%E6%9C%BA", web.getStringExtra("url"));
    }
}
