/*
 * Loads a 40x20 red PNG through ImageHunter, with the Glide-backed factory, into ImageViews and
 * checks the bitmap shown: its width, its colour, and the colour after a transformation. The
 * bitmap arrives later, so waitForBitmap sleeps and idles the main looper until a BitmapDrawable
 * appears. redPng performs the ImageHunter init that reset() undoes after each test.
 */
package com.qualator.lib.imagehunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.melmerio.assessment.AppTestCase;
import com.qualator.lib.imagehunter.glidehunter.GlideHunterFactory;
import com.qualator.lib.imagehunter.interfaces.ITransformation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE graphics mode gives real pixel data, which eraseColor, PNG compression and getPixel
 * depend on here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageHunterTest {

    @After
    public void reset() throws Exception {
        // Each test starts the app, whose one-time inits (ImageHunter, HttpManager) must run again.
        AppTestCase.undoOneTimeInits();
    }

    @Test
    public void loadsALocalFileIntoAnImageView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = redPng(app, "red.png");
        ImageView view = new ImageView(app);

        // size(40, 20) matches the source, so the width of 40 and a red pixel inside it are
        // checked.
        ImageHunter.with(app).load(file).size(40, 20).into(view);
        waitForBitmap(view);

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(5, 5));
    }

    @Test
    public void aSecondTransformationOfTheSameImageIsApplied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = redPng(app, "red-transformed.png");
        ImageView blueView = new ImageView(app);
        ImageView greenView = new ImageView(app);

        // Same file and size with a different transformation. If results were reused by file and
        // size alone, the green view would show blue.
        ImageHunter.with(app).load(file).size(40, 20).transform(fill(Color.BLUE)).into(blueView);
        waitForBitmap(blueView);
        ImageHunter.with(app).load(file).size(40, 20).transform(fill(Color.GREEN)).into(greenView);
        waitForBitmap(greenView);

        assertEquals(Color.BLUE, ((BitmapDrawable) blueView.getDrawable()).getBitmap().getPixel(5, 5));
        assertEquals(Color.GREEN, ((BitmapDrawable) greenView.getDrawable()).getBitmap().getPixel(5, 5));
    }

    /** A 40x20 red PNG in the cache folder, with ImageHunter ready to load it. */
    private static File redPng(Application app, String name) throws Exception {
        // After reset() the one-time inits are undone, so a test may need ImageHunter set up
        // again. Checking first avoids initializing it twice.
        if (!ImageHunter.isInitialized()) {
            ImageHunter.init(new GlideHunterFactory());
        }
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality of 100.
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static ITransformation fill(final int color) {
        return new ITransformation() {
            @Override
            public Bitmap transform(Bitmap source, int outWidth, int outHeight) {
                // eraseColor needs a mutable bitmap, hence the copy. The size arguments are
                // unused, so the result keeps the source size.
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                result.eraseColor(color);
                return result;
            }
        };
    }

    private static void waitForBitmap(ImageView view) throws InterruptedException {
        // Up to 250 turns of 20 ms, about 5 s, each idling the main looper so that results posted
        // to it reach the view. The assertion after the loop fails on timeout.
        for (int i = 0; i < 250 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }
}
