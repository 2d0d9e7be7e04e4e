package com.melmerio.assessment.business.module.search.product;

import static com.melmerio.assessment.business.module.search.Screens.tap;
import static com.melmerio.assessment.business.module.search.Screens.texts;
import static com.melmerio.assessment.business.module.search.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.category.FXCategoryActivity;
import com.melmerio.assessment.business.module.search.Screens;
import com.melmerio.assessment.business.module.test.detail.FXTestDetailActivity;
import com.melmerio.assessment.ui.activity.FXWebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@Config(qualifiers = "h2000dp")   // a screen tall enough to lay out every row
public class FXProductListActivityTest extends AppTestCase {

    /**
     * P102 doubles as the marker that loading finished and as the product the "新生儿" filter
     * removes.
     */
    private static final String P101 = "安心牌婴儿配方奶粉 1段 900克", P102 = "田园牌婴儿奶粉 2段 800克";

    /** The product list of a category, opened the way its callers open it. */
    private static FXProductListActivity_174 open(String categoryId) throws Exception {
        new ProductListRequestBuilder(RuntimeEnvironment.getApplication()).setCategoryId(categoryId).navigate();
        FXProductListActivity_174 a = Screens.next(RuntimeEnvironment.getApplication(), FXProductListActivity_174.class);
        // Waiting on the last product means the header, article and filter rows above it are
        // already present.
        idleUntil(() -> texts(a.findViewById(R.id.recycler)).contains(P102));
        return a;
    }

    @Test
    public void showsTheCategorysSummaryArticlesFilterBarAndProducts() throws Exception {
        FXProductListActivity_174 a = open("2");
        assertEquals("奶粉", ((TextView) a.findViewById(R.id.text_title)).getText().toString());
        List<String> rows = texts(a.findViewById(R.id.recycler));
        for (String s : Arrays.asList("纸尿裤", "奶瓶", "更多", "多数产品合格，一款乳糖偏低。", "如何挑选婴儿奶粉", "共评测2款商品", "评测说明", "筛选", P101)) {
            // The message carries the whole row list so a missing text is easy to locate.
            assertTrue(s + " in " + rows, rows.contains(s));
        }
        // Order matters, not just presence: the article comes before the count line, and the count
        // line comes before the first product.
        assertTrue(rows.indexOf("如何挑选婴儿奶粉") < rows.indexOf("共评测2款商品"));
        assertTrue(rows.indexOf("共评测2款商品") < rows.indexOf(P101));

        tap(withText(a.findViewById(R.id.recycler), P101));
        // The product tap's intent is read from the application's started activities, while the
        // "更多" tap's intent is read from the activity's own.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FXWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web address is built from the product's id, here 101.
        assertEquals("http://h5.app.example/item/101", web.getStringExtra("url"));

        tap(withText(a.findViewById(R.id.recycler), "更多"));
        Intent related = shadowOf(a).getNextStartedActivity();
        assertEquals(FXCategoryActivity.class.getName(), related.getComponent().getClassName());
        assertEquals("2", related.getStringExtra("id"));
    }

    @Test
    public void theDiagnosisExpandsAndFolds() throws Exception {
        FXProductListActivity_174 a = open("2");
        tap(withText(a.findViewById(R.id.recycler), "展开全部"));
        idleUntil(() -> texts(a.findViewById(R.id.recycler)).contains("蛋白质: 全部达标"));
        List<String> rows = texts(a.findViewById(R.id.recycler));
        // Expanding inserts the detail line directly after the summary line, one index later.
        assertEquals(rows.indexOf("多数产品合格，一款乳糖偏低。") + 1, rows.indexOf("蛋白质: 全部达标"));

        tap(withText(a.findViewById(R.id.recycler), "收起"));
        // Folding must remove the detail line and bring the expand label back.
        idleUntil(() -> !texts(a.findViewById(R.id.recycler)).contains("蛋白质: 全部达标"));
        assertTrue(texts(a.findViewById(R.id.recycler)).contains("展开全部"));
    }

    @Test
    public void sceneTagsNarrowTheProductsAndTheirChipUndoesIt() throws Exception {
        FXProductListActivity_174 a = open("2");
        tap(withText(a.findViewById(R.id.recycler), "筛选"));
        // The filter opens as a popup window, so its views are found through the latest popup
        // rather than the activity.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(withText(popup, "新生儿"));
        popup.findViewById(R.id.view_ok).performClick();
        idleUntil(() -> !texts(a.findViewById(R.id.recycler)).contains(P102));
        List<String> rows = texts(a.findViewById(R.id.recycler));
        assertTrue(rows.contains(P101));
        // The count line follows the filter: 2 products before, 1 after.
        assertTrue(rows.contains("共评测1款商品"));
        assertTrue(rows.contains("新生儿"));

        // Tapping the chip's delete clears the tag and reloads the full list, so P102 returns and
        // the chip disappears.
        tap(withText(a.findViewById(R.id.recycler), "删除"));
        idleUntil(() -> texts(a.findViewById(R.id.recycler)).contains(P102));
        assertFalse(texts(a.findViewById(R.id.recycler)).contains("新生儿"));
    }

    @Test
    public void theSurveyNoteOpensTheTestRecord() throws Exception {
        FXProductListActivity_174 a = open("2");
        tap(withText(a.findViewById(R.id.recycler), "评测说明"));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> shown = texts(popup);
        // The note popup shows the test record's count, title, lab and completion text, all from
        // seed data.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("共评测2款单品", "六款奶粉的营养与安全检测", "国家食品检测中心", "评测完成于 2019.01")));

        tap(withText(popup, "查看评测记录"));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(FXTestDetailActivity.class.getName(), detail.getComponent().getClassName());
        // "查看评测记录" opens the record of test 301, the test behind category 2.
        assertEquals("301", detail.getStringExtra("id"));
    }
}
