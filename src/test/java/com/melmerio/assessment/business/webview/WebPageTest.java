/*
 * Tests the in-app web page screen under Robolectric, going by what the activity loads, shows and
 * starts. open routes "FXWebView" through PageRouter from a bare host activity, then builds the
 * activity from the intent that routing started, so it gets exactly the extras the router passed.
 * prompt imitates the page's script calling prompt() with an app-scheme message that carries a mod
 * name and a JSON param, and hands it straight to the WebView's chrome client. The tests then read
 * what the WebView loaded, which views show, the result code, or which activity the bridge
 * started.
 */
package com.melmerio.assessment.business.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACLoginActivity;
import com.melmerio.assessment.business.module.search.mark.FXMarkActivity;
import com.melmerio.assessment.business.module.search.product.FXProductListActivity_174;
import com.melmerio.assessment.lib.preview.FXPreViewPicAcitivity;
import com.melmerio.assessment.ui.activity.FXWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.util.Arrays;

import server.StandInServer;

/** The web page (FXWebView): the page given, its title, back, favorite, and the JS bridge. */
public class WebPageTest extends AppTestCase {

    /**
     * The default url extra. open always puts it, but a "url" in the caller's bundle replaces it.
     */
    public static final String PAGE = "http://h5.app.example/report/detail?id=301";

    /** Opens FXWebView by name with the extras its callers put. */
    public static FXWebViewActivity open(Bundle more) {
        // The host exists only so PageRouter has an activity to start from; its shadow records the
        // started intent instead of launching it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("url", PAGE);
        extras.putBoolean("is_need_back", true);
        extras.putBoolean("is_need_share", true);
        // putAll runs after the defaults, so any key in more overrides them, as the report test
        // does with "url".
        extras.putAll(more);
        PageRouter.getInstance().open(host, "FXWebView", extras);
        // The routed intent is taken from the host's shadow and replayed to build the real page
        // with the same extras.
        Intent intent = shadowOf(host).getNextStartedActivity();
        FXWebViewActivity page = Robolectric.buildActivity(FXWebViewActivity.class, intent).setup().get();
        // Draining the main looper runs posted work, such as the first load, before the tests look
        // at the WebView.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    public static WebView webView(FXWebViewActivity page) {
        return (WebView) page.findViewById(R.id.webview);
    }

    /** The page's JS calls prompt("melmerio://...?mod=..&param=..") as the H5 pages do. */
    public static boolean prompt(FXWebViewActivity page, String mod, String param) throws Exception {
        WebView web = webView(page);
        // Only param is URL-encoded, so mod names must already be URL-safe; {"type":"0"} goes out
        // as %7B%22type%22%3A%220%22%7D.
        String message = "melmerio://app?mod=" + mod + "&param=" + URLEncoder.encode(param, "UTF-8");
        // The result's callback does nothing; tests check only the returned boolean and the side
        // effects.
        JsPromptResult result = new JsPromptResult(r -> { });
        // Returns the chrome client's answer, which the tests expect to be true when the message
        // is taken as a bridge call.
        return shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), message, "", result);
    }

    @Test
    public void opensTheGivenPageWithTheTitleFromThePage() throws Exception {
        FXWebViewActivity page = open(new Bundle());
        WebView web = webView(page);
        // The loaded URL must equal the url extra character for character.
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // The platform's default agent string is kept and the app suffix appended after a space,
        // so only the end is checked.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" melmerio FxxApiv/1"));

        // The title comes from the page through onReceivedTitle, not from the extras.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "婴儿奶粉安全测评");
        assertEquals("婴儿奶粉安全测评", ((TextView) page.findViewById(R.id.view_title)).getText().toString());
    }

    @Test
    public void backGoesBackInThePageThenCloses() throws Exception {
        FXWebViewActivity page = open(new Bundle());
        WebView web = webView(page);
        String link = "http://h5.app.example/report/article?id=401";   // a link in the page
        // The WebView's history is built by hand as PAGE then link, so the page can go back
        // exactly once.
        shadowOf(web).pushEntryToHistory(PAGE);
        web.loadUrl(link);
        shadowOf(web).pushEntryToHistory(link);

        // The first back goes back inside the WebView (one goBack, URL back to PAGE) and keeps the
        // activity open; the second, with no earlier entry, finishes it.
        page.findViewById(R.id.view_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(PAGE, web.getUrl());
        assertTrue(!page.isFinishing());
        page.findViewById(R.id.view_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void favoriteAsksThePageAndFollowsItsAnswer() throws Exception {
        FXWebViewActivity page = open(new Bundle());
        View favorite = page.findViewById(R.id.view_favorite);
        // EvaluPage with type "0" makes the screen show both the favorite and the share buttons.
        assertTrue(prompt(page, "EvaluPage", "{\"type\":\"0\"}"));   // a report page, not yet a favorite
        assertTrue(favorite.isShown());
        assertTrue(page.findViewById(R.id.view_share).isShown());

        // The click changes nothing by itself: it runs fxx.favorite() in the page through a
        // javascript: URL, and the page answers with an updateFavorite prompt.
        favorite.performClick();
        assertEquals("javascript:fxx.favorite()", shadowOf(webView(page)).getLastLoadedUrl());
        prompt(page, "updateFavorite", "{\"type\":\"1\"}");
        // After updateFavorite with type "1", the activity sets result code 102.
        assertEquals(102, shadowOf(page).getResultCode());   // the list behind refreshes
    }

    @Test
    public void bridgeCallOpensTheAppPageItNames() throws Exception {
        FXWebViewActivity page = open(new Bundle());
        String a = "http://upload.images.example/img/a.png?w=40&h=20", b = "http://upload.images.example/img/b.png?w=20&h=40";
        // url is the tapped image and urls is the whole set; they reach the preview as a string
        // extra and a string list extra, in the same order.
        assertTrue(prompt(page, "PreviewImg", "{\"url\":\"" + b + "\",\"urls\":[\"" + a + "\",\"" + b + "\"]}"));

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FXPreViewPicAcitivity.class.getName(), next.getComponent().getClassName());
        assertEquals(b, next.getStringExtra("url"));
        assertEquals(Arrays.asList(a, b), next.getStringArrayListExtra("urls"));
    }

    @Test
    public void glistFromAReportPageOfTheServerOpensTheCategoryList() throws Exception {
        Bundle report = new Bundle();
        // The url is the detail_url of report 2001 in the server's store, so the page is one the
        // server lists.
        report.putString("url", StandInServer.store.find("reports", "id", "2001").get("detail_url").getAsString());
        FXWebViewActivity page = open(report);
        assertTrue(prompt(page, "Glist", "{\"cateId\":2}"));
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(FXProductListActivity_174.class.getName(), list.getComponent().getClassName());
        // cateId arrives as the JSON number 2, but the list activity gets it as the string extra
        // "id" = "2".
        assertEquals("2", list.getStringExtra("id"));
    }

    @Test
    public void bridgeCallsThatNeedALoginStartTheLoginFirst() throws Exception {
        FXWebViewActivity page = open(new Bundle());
        // With no one logged in, commentEditor starts the login landing instead of the mark page.
        prompt(page, "commentEditor", "{\"stu_id\":\"101\"}");   // rate a product
        assertEquals(ACLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Once user 10001 is logged in, the same call opens the mark page and passes stu_id on as
        // extra_item_id.
        login("10001");
        prompt(page, "commentEditor", "{\"stu_id\":\"101\"}");
        Intent mark = shadowOf(page).getNextStartedActivity();
        assertEquals(FXMarkActivity.class.getName(), mark.getComponent().getClassName());
        assertEquals("101", mark.getStringExtra("extra_item_id"));
    }
}
