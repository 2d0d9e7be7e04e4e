/*
 * Tests the barcode path from home's scan button. openScanner opens FXScannerActivity with no
 * camera and the permission ungranted. scan posts a decode-success message to the BarcodeView's
 * private resultHandler, and result builds the FXScannerResultActivity the scanner started for a
 * result. A known code lists the product and related test categories, then submits an importance
 * rating; this opens a web page for the new submission and closes the scanner through result 1002.
 * An unknown code offers a request that first routes to login, then opens a web page carrying the
 * barcode and returns 1001.
 */
package com.melmerio.assessment.business.module.barcode;

import static com.melmerio.assessment.business.module.search.Screens.tap;
import static com.melmerio.assessment.business.module.search.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RatingBar;

import com.fenvolin.android.lib.kdaccount.ui.activity.ACLoginActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.cover.FXCoverActivity3;
import com.melmerio.assessment.ui.activity.FXWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;

import server.StandInServer;

@Config(qualifiers = "h2000dp")   // a screen tall enough to lay out every row
public class FXScannerActivityTest extends AppTestCase {

    /** The scanner as the home screen's scan button opens it; the camera is absent, its permission not granted. */
    private static FXScannerActivity openScanner() {
        // the host's speaker: the scanner beeps on a code
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Home is built with no intent, and its scan button must start the scanner.
        FXCoverActivity3 home = Robolectric.buildActivity(FXCoverActivity3.class).setup().get();
        home.findViewById(R.id.view_scanner).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FXScannerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FXScannerActivity.class, intent).setup().get();
    }

    /** Hands the scanner a decoded code the way zxing's decoder thread does: a message to the barcode view. */
    private static void scan(FXScannerActivity scanner, String code) throws Exception {
        BarcodeView view = ((DecoratedBarcodeView) scanner.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
        // The private field is read by reflection, so the test depends on zxing's field name
        // "resultHandler".
        Field f = BarcodeView.class.getDeclaredField("resultHandler");
        f.setAccessible(true);
        // The message's what is zxing's decode-success id and its obj an EAN-13 result. Idling the
        // main looper delivers it the way the decoder thread would.
        Message.obtain((Handler) f.get(view), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(code, null, null, BarcodeFormat.EAN_13), null)).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The result screen the scanner opened for the code. */
    private static FXScannerResultActivity result(FXScannerActivity scanner, String barcode) throws Exception {
        // The scanner starts the result screen for a result, so the intent is read from the
        // for-result list.
        Intent intent = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(FXScannerResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(barcode, intent.getStringExtra("extra_barcode"));
        FXScannerResultActivity r = Robolectric.buildActivity(FXScannerResultActivity.class, intent).setup().get();
        // Known codes bring up view_submit and unknown ones view_commit; the wait ends when either
        // exists.
        idleUntil(() -> r.findViewById(R.id.view_submit) != null || r.findViewById(R.id.view_commit) != null);
        return r;
    }

    @Test
    public void aKnownCodeShowsTheProductAndItsTestsAndCanBeSubmitted() throws Exception {
        FXScannerActivity scanner = openScanner();
        assertTrue(texts(scanner.getWindow().getDecorView()).contains("将条码放入框内，即可自动扫描"));
        // The camera permission is requested on open even though it is never granted here.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        scan(scanner, "6901234567892");
        FXScannerResultActivity r = result(scanner, "6901234567892");
        View list = r.findViewById(R.id.recycler);
        idleUntil(() -> texts(list).contains("纸尿裤"));
        assertTrue(texts(list).containsAll(Arrays.asList("安心", "安心牌婴儿配方奶粉 1段 900克", "相关评测品类", "奶粉", "纸尿裤")));

        ((RatingBar) r.findViewById(R.id.rating_importance)).setRating(5);
        tap(r.findViewById(R.id.view_submit));
        idleUntil(r::isFinishing);
        // The first submitted row holds the product name and the rating as the string "5".
        JsonObject asked = StandInServer.store.table("barcodeSubmits").get(0);
        assertEquals("安心牌婴儿配方奶粉 1段 900克", asked.get("name").getAsString());
        assertEquals("5", asked.get("importance").getAsString());
        Intent web = shadowOf(r).getNextStartedActivity();
        assertEquals(FXWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web page's URL ends in the id the server gave the new submission.
        assertEquals("http://h5.app.example/to_test/" + asked.get("id").getAsString(), web.getStringExtra("url"));
        assertEquals(1002, shadowOf(r).getResultCode());
        shadowOf(scanner).receiveResult(r.getIntent(), 1002, null);   // the scanner closes behind it
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void anUnknownCodeOffersToAskForItAfterLogin() throws Exception {
        FXScannerActivity scanner = openScanner();
        scan(scanner, "6900000000000");
        FXScannerResultActivity r = result(scanner, "6900000000000");
        assertTrue(texts(r.findViewById(R.id.content)).containsAll(Arrays.asList("暂未收录该商品", "申请评测")));

        tap(r.findViewById(R.id.view_commit));   // nobody logged in: the login comes first
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ACLoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(r.isFinishing());

        // After login, the same button opens the request page with the barcode as a query
        // parameter, and the screen closes with 1001.
        login("10001");
        tap(r.findViewById(R.id.view_commit));
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FXWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.app.example/to_test?barcode=6900000000000", web.getStringExtra("url"));
        assertTrue(r.isFinishing());
        assertEquals(1001, shadowOf(r).getResultCode());
    }
}
