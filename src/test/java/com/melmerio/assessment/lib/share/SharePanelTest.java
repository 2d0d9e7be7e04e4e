/*
 * Tests the web page's share panel. Setup opens the page with share_ifr set, sends it share info
 * through WebPageTest.prompt as the page's script would, and clicks the share button, leaving the
 * ShareDialog in the dialog field. Targets are the visible items of the panel's rows, and tap
 * picks one by its label. Each shared link is the share_url with wfr naming the target and ifr
 * taken from share_ifr appended after it.
 */
package com.melmerio.assessment.lib.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.webview.WebPageTest;
import com.melmerio.assessment.lib.share.view.ShareDialog;
import com.melmerio.assessment.lib.share.view.ShareItemView;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.ui.activity.FXWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The share panel, opened from the web page's share button with the share info its page sent. */
public class SharePanelTest extends AppTestCase {

    private FXWebViewActivity page;
    private ShareDialog dialog;

    @Before
    public void openThePanel() throws Exception {
        Bundle extras = new Bundle();
        // This value comes back as the ifr parameter of every shared link.
        extras.putString("share_ifr", "topicdetail");
        page = WebPageTest.open(extras);
        WebPageTest.prompt(page, "ShareInfo", "{\"title\":\"婴儿奶粉安全测评\",\"content\":\"六款奶粉的营养与安全检测\","
                + "\"img_url\":\"http://upload.images.example/img/seed-t301.png?w=64&h=64\",\"share_url\":\"" + WebPageTest.PAGE + "\"}");
        page.findViewById(R.id.view_share).performClick();
        // The latest dialog is the one the share button opened; the cast fails if another kind is
        // showing.
        dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @After
    public void dropGlide() {
        Glide.tearDown();   // its engine belongs to this test's application
    }

    private List<ShareItemView> targets() {
        // Walks the panel row by row and keeps only visible items, so the order is rows first,
        // then children in order within a row.
        List<ShareItemView> items = new ArrayList<>();
        ViewGroup panel = (ViewGroup) dialog.findViewById(R.id.share_panel);
        for (int r = 0; r < panel.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) panel.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i).getVisibility() == View.VISIBLE) {
                    items.add((ShareItemView) row.getChildAt(i));
                }
            }
        }
        return items;
    }

    private void tap(String label) {
        for (ShareItemView item : targets()) {
            if (label.equals(((TextView) item.findViewById(R.id.text)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        // A missing label fails the test rather than tapping nothing.
        throw new AssertionError("no target " + label);
    }

    @Test
    public void showsTheTargetsAndCopiesTheLink() throws Exception {
        List<String> labels = new ArrayList<>();
        for (ShareItemView item : targets()) {
            labels.add(((TextView) item.findViewById(R.id.text)).getText().toString());
        }
        assertEquals("[朋友圈, 微信好友, 新浪微博, QQ好友, QQ空间, 复制链接]", labels.toString());

        tap("复制链接");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(WebPageTest.PAGE + "&wfr=copy&ifr=topicdetail", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // Copying the link also closes the panel.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void copiedLinkKeepsTheQueryOfThePage() throws Exception {
        // The first panel is closed before the page sends new share info, so the next click opens
        // a fresh dialog built from it.
        dialog.dismiss();
        String search = "http://h5.app.example/search?keyword=%E5%A5%B6%E7%B2%89+%E7%B1%B3%E7%B2%89";
        WebPageTest.prompt(page, "ShareInfo", "{\"title\":\"奶粉 米粉\",\"content\":\"奶粉和米粉的测评\","
                + "\"img_url\":\"http://upload.images.example/img/seed-t301.png?w=64&h=64\",\"share_url\":\"" + search + "\"}");
        page.findViewById(R.id.view_share).performClick();
        dialog = (ShareDialog) ShadowDialog.getLatestDialog();

        tap("复制链接");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The percent-encoded keyword and its + stay as they are, and the added parameters follow
        // the existing query.
        assertEquals(search + "&wfr=copy&ifr=topicdetail", clipboard.getText().toString());
    }

    @Test
    public void weChatGetsTheCardWithThePicture() throws Exception {
        tap("微信好友");
        final Intent[] opened = new Intent[1];
        // The WeChat share is started from the application context, so its intent is recorded on
        // the application's shadow, not the page's. The one-element array lets the lambda keep the
        // intent it found.
        idleUntil(() -> (opened[0] = shadowOf(ServiceLocator.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", opened[0].getPackage());
        assertEquals(WebPageTest.PAGE + "&wfr=wxfriend&ifr=topicdetail", opened[0].getStringExtra("url"));
        assertEquals("婴儿奶粉安全测评", opened[0].getStringExtra("title"));
        // The thumbnail travels as a byte array.
        assertNotNull(opened[0].getByteArrayExtra("thumb"));
    }

    @Test
    public void qqGetsTheShareWithTheAppLogo() throws Exception {
        tap("QQ好友");
        final Intent[] opened = new Intent[1];
        // The QQ share is started from the page, so the page's shadow records its intent.
        idleUntil(() -> (opened[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mobileqq", opened[0].getPackage());
        assertEquals(WebPageTest.PAGE + "&wfr=qqfriend&ifr=topicdetail", opened[0].getStringExtra("targetUrl"));
        assertEquals("婴儿奶粉安全测评", opened[0].getStringExtra("title"));
        // imageUrl holds a local file path that must exist on disk.
        assertTrue(new File(opened[0].getStringExtra("imageUrl")).exists());
    }
}
