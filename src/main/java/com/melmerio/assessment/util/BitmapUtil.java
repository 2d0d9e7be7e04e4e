/*
 * Writes bitmaps to files and stacks two bitmaps vertically into one. Encoding goes into memory
 * first and the bytes are then written to the target path. Errors there are printed as a stack
 * trace and not rethrown, so the method returns normally either way.
 */
package com.melmerio.assessment.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {


    private static String TAG = BitmapUtil.class.getSimpleName();

    public static void saveBitmap(Bitmap bitmap, String bitmapPath) {
        // PNG is lossless, so Bitmap.compress ignores the quality argument of 0.
        saveBitmapWithFormat(bitmap, bitmapPath, Bitmap.CompressFormat.PNG, 0);
    }

    public static void saveBitmapWithFormat(Bitmap bitmap, String bitmapPath, Bitmap.CompressFormat format, int quality) {
        try {
            File f = new File(bitmapPath);
            // createNewFile leaves an existing file in place, and the FileOutputStream opened
            // below truncates it, so the file ends up holding only the new bytes.
            f.createNewFile();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(format, quality, baos);
            byte[] bytes = baos.toByteArray();
            FileOutputStream fos = new FileOutputStream(f);
            // The finally block closes the stream even when the write fails; that write error then
            // reaches the outer catch.
            try {
                fos.write(bytes);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param needLimitHeight 为true时表示如果merge后的高度大于宽度，则高度为宽度
     */
    public static Bitmap mergeBitmaps(Bitmap bitmap1, Bitmap bitmap2, boolean needLimitHeight) {
        // If bitmap2 is null, bitmap1 is returned as is, even when it is null. If only bitmap1 is
        // null, bitmap2 is returned. The merged copy uses RGB_565, which has no alpha channel.
        if (bitmap2 != null) {
            if (bitmap1 == null) {
                bitmap1 = bitmap2;
            } else {
                // Example: a 100x80 bitmap over a 120x50 one gives width 100 and height 130. With
                // needLimitHeight the height becomes 100, so bitmap2, drawn from y 80, keeps only
                // its first 20 rows.
                int width = Math.min(bitmap1.getWidth(), bitmap2.getWidth());
                int height = bitmap1.getHeight() + bitmap2.getHeight();
                Bitmap newMerged = Bitmap.createBitmap(width, needLimitHeight && height > width ? width : height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(newMerged);
                canvas.drawBitmap(bitmap1, 0, 0, null);
                canvas.drawBitmap(bitmap2, 0, bitmap1.getHeight(), null);
                bitmap1 = newMerged;
            }
        }
        return bitmap1;
    }
}
