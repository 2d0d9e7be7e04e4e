/*
 * Uploads a generated PNG through ServiceLocator's image service, once in blocks and once whole.
 * It then checks what the listener and StandInServer.store received. uploadAndCheck writes the
 * file and waits for the listener to finish. It then rebuilds the expected name from the file's
 * MD5 and compares it with the returned URLs and the stored bytes.
 */
package com.melmerio.assessment.service.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.service.ServiceLocator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;

import javax.imageio.ImageIO;

import server.StandInServer;

/**
 * Image upload through the image service to the stand-in upload server, in blocks and whole.
 */
public class ImageUploaderTest extends AppTestCase {

    /**
     * done is set on both success and failure, so the wait in uploadAndCheck ends either way, and
     * error tells the two outcomes apart.
     */
    static class Listener implements IUploadListener {
        String big, small;
        Throwable error;
        boolean done;

        @Override
        public void onUploadProgress(long uploaded, long totalSize) {
        }

        @Override
        public void onSuccess(String ret, String bigUrl, String smallUrl) {
            big = bigUrl;
            small = smallUrl;
            done = true;
        }

        @Override
        public void onFail(String ret, Throwable e) {
            error = e;
            done = true;
        }
    }

    /** A PNG of w x h noise, which compresses little. */
    private static File png(int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Seeding from the size (160 x 120 gives 160120) yields the same pixels on every run, so
        // the file's MD5 and upload name stay fixed.
        Random random = new Random(w * 1000 + h);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                img.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload-" + w + "x" + h + ".png");
        ImageIO.write(img, "png", file);
        return file;
    }

    private static byte[] uploadAndCheck(int w, int h, ImageUploadApi.UploadScope scope) throws Exception {
        File file = png(w, h);
        Listener listener = new Listener();
        ServiceLocator.getImageService().upload(RuntimeEnvironment.getApplication(), file.getAbsolutePath(), scope, listener);
        idleUntil(() -> listener.done);
        assertNull(listener.error);
        byte[] data = Files.readAllBytes(file.toPath());
        // %032x writes the digest as 32 lowercase hex digits, zero-padded, and BigInteger(1, ...)
        // keeps it positive. The name ends in .jpg even though the file is a PNG.
        String name = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data))) + ".jpg";
        // Both URLs name the file and carry the source size as the query, for example
        // ?w=160&h=120.
        assertEquals("https://upload-test.images.example/img/" + name + "?w=" + w + "&h=" + h, listener.big);
        assertEquals(listener.big, listener.small);
        assertArrayEquals(data, StandInServer.store.files.get(name));
        return data;
    }

    /**
     * Raw RGB for 160 x 120 is 57,600 bytes and noise compresses little, so the length check below
     * guards that several blocks are really sent.
     */
    @Test
    public void uploadInBlocksStoresTheFile() throws Exception {
        // more than two 20 KB blocks
        assertTrue(uploadAndCheck(160, 120, ImageUploadApi.UploadScope.BLOCK).length > 40960);
    }

    @Test
    public void uploadWholeStoresTheFile() throws Exception {
        uploadAndCheck(90, 60, ImageUploadApi.UploadScope.WHOLE);
    }
}
