/*
 * Tests the zoom preview page over three images, opened through PageRouter from a host activity
 * with the middle image as the tapped one. Pages are checked by the position counter and by the
 * aspect ratio of the bitmap on the page in view, which tells the three images apart. In edit
 * mode, deleting pages and then leaving returns the deleted positions in the result. The
 * controller field lets a test recreate the page part-way through.
 */
package com.melmerio.assessment.lib.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.view.SimpleAlertDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The zoom preview (FXZoomPicPage): paging through images, and deleting in its edit mode. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomPreviewTest extends AppTestCase {

    /**
     * The w and h in each query give the ratios the tests expect: 40/20 = 2 for p0, 30/30 = 1 for
     * p1 and 20/40 = 0.5 for p2.
     */
    private static final ArrayList<String> URLS = new ArrayList<>(Arrays.asList(
            "http://upload.images.example/img/p0.png?w=40&h=20",
            "http://upload.images.example/img/p1.png?w=30&h=30",
            "http://upload.images.example/img/p2.png?w=20&h=40"));

    /**
     * Kept from the last open(), so a test can recreate that same page.
     */
    private ActivityController<FXPreViewPicAcitivity> controller;

    @After
    public void dropGlide() {
        Glide.tearDown();   // its engine belongs to this test's application
    }

    private FXPreViewPicAcitivity open(int type, int requestCode) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle extras = new Bundle();
        // Index 1 is the tapped image, so the page opens on the second of three.
        extras.putString("url", URLS.get(1));
        extras.putStringArrayList("urls", URLS);
        extras.putInt("priview_type", type);
        PageRouter.getInstance().open(host, "FXZoomPicPage", extras, requestCode);
        // The test reads the started intent from the host's shadow and builds the page from it
        // itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(FXPreViewPicAcitivity.class, intent).setup();
        FXPreViewPicAcitivity preview = controller.get();
        // Runs posted work, so the counter and pager are filled before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return preview;
    }

    private static String counter(Activity a) {
        // Joins the current number and the total, for example 2/3.
        return ((TextView) a.findViewById(R.id.current_iamge_num)).getText() + "/"
                + ((TextView) a.findViewById(R.id.total_image_count)).getText();
    }

    /** Width / height of the picture on the page in view (null until it has arrived). */
    private static Float shown(ViewPager pager) {
        // Each call moves the clock 100 ms, so image loading can progress between polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            // The page in view is the one whose left edge equals the pager's scroll offset. A page
            // still showing a drawable of another type is skipped, so null means its picture has
            // not arrived yet.
            if (page.getLeft() == pager.getScrollX() && page.getDrawable() instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) page.getDrawable()).getBitmap();
                return (float) b.getWidth() / b.getHeight();
            }
        }
        return null;
    }

    private static void assertShows(final ViewPager pager, final float ratio) throws Exception {
        idleUntil(() -> {
            Float shown = shown(pager);
            // Ratios within 0.01 count as equal, so 1f matches only p1, never 2 or 0.5.
            return shown != null && Math.abs(shown - ratio) < 0.01;
        });
    }

    @Test
    public void pagesThroughTheImagesFromTheTappedOne() throws Exception {
        final FXPreViewPicAcitivity preview = open(FXPreViewPicAcitivity.PREVIEW_TYPE_JUST, -1);
        final ViewPager pager = (ViewPager) preview.findViewById(R.id.view_pager);
        assertEquals("2/3", counter(preview));
        assertShows(pager, 1f);   // the tapped picture, 30 x 30, from the server

        // Jumps without smooth scrolling, so the counter updates at once.
        pager.setCurrentItem(2, false);
        assertEquals("3/3", counter(preview));
        assertShows(pager, 0.5f);
        pager.setCurrentItem(0, false);
        assertEquals("1/3", counter(preview));
        assertShows(pager, 2f);
    }

    @Test
    public void editModeReturnsTheDeletedPositions() throws Exception {
        FXPreViewPicAcitivity preview = open(FXPreViewPicAcitivity.PREVIEW_TYPE_NEED_EDIT, 526);
        ViewPager pager = (ViewPager) preview.findViewById(R.id.view_pager);
        assertEquals("2/3", counter(preview));

        // Delete asks first; nothing is removed until the dialog's positive button is pressed.
        preview.findViewById(R.id.pic_delete).performClick();
        SimpleAlertDialog confirm = (SimpleAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要删除该图片？", ((TextView) confirm.findViewById(R.id.text_content)).getText().toString());
        confirm.findViewById(R.id.positive).performClick();
        assertEquals("2/2", counter(preview));   // p2 moved into the deleted one's place

        // Position 0 still holds p0, the first image of the original list.
        pager.setCurrentItem(0);
        preview.findViewById(R.id.pic_delete).performClick();
        ((SimpleAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.positive).performClick();
        assertEquals("1/1", counter(preview));

        preview.findViewById(R.id.back).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // Positions refer to the original list, in the order deleted: p1 at 1 first, then p0 at 0.
        assertEquals(Arrays.asList(1, 0), shadowOf(preview).getResultIntent().getIntegerArrayListExtra("result"));
    }

    @Test
    public void editModeKeepsItsDeletionsWhenTheScreenIsRecreated() throws Exception {
        FXPreViewPicAcitivity preview = open(FXPreViewPicAcitivity.PREVIEW_TYPE_NEED_EDIT, 526);
        preview.findViewById(R.id.pic_delete).performClick();
        ((SimpleAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.positive).performClick();

        // recreate builds a new activity on the same controller; get() returns it, and the old
        // reference is no longer the page on screen.
        preview = controller.recreate().get();   // as when the device turns
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the page still has two images left and shows the second.
        assertEquals("2/2", counter(preview));
        preview.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(Arrays.asList(1), shadowOf(preview).getResultIntent().getIntegerArrayListExtra("result"));
    }
}
