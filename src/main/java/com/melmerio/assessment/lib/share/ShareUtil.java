/*
 * Provides helpers for the share managers: shortening and joining text, loading images with the
 * result reported to a Handler, and scaling and JPEG-compressing bitmaps. The two loaders turn
 * ImageHunter callbacks into Handler messages with fixed codes: 1 started, 3 completed with the
 * result in obj, 2 failed, 4 canceled. The handlers in QQShareManager and WeiboShareManager switch
 * on these codes, and since those handlers are built on the main looper, the messages are handled
 * on the UI thread.
 */
package com.melmerio.assessment.lib.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melmerio.assessment.R;
import com.qualator.lib.imagehunter.ImageHunter;
import com.qualator.lib.imagehunter.impl.BitmapTarget;
import com.qualator.lib.imagehunter.impl.FileTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;

class ShareUtil {

    private static com.fenvolin.lib.log.Logger2 logger = com.fenvolin.lib.log.LoggerFactory.getLoggerForName("ShareUtil");

    /**
     * Trims, cuts to maxLength - 3 characters, trims again and appends "...". Example: a
     * 50-character title with maxLength 45 keeps 42 characters plus "...", 45 in all, or fewer if
     * the cut ends in spaces. A null or empty src, or maxLength <= 0, returns src unchanged; text
     * that fits after trimming is returned trimmed.
     */
    static String truncate(String src, int maxLength) {
        String dest = src;
        if (!TextUtils.isEmpty(src) && maxLength > 0) {
            dest = src.trim();
            if (dest.length() > maxLength) {
                dest = dest.substring(0, maxLength - 3).trim() + "...";
            }
        }
        return dest;
    }

    /**
     * Joins the non-empty strings with a full-width comma. Example: ("A", null, "B") gives "A，B",
     * while ("A", "B", null) first builds "A，B，" and then loses the trailing comma. A null or
     * empty argument list gives an empty string.
     */
    static String join(String... strings) {
        String string = "";
        if(strings != null && strings.length != 0){
            StringBuilder stringBuilder = new StringBuilder();
            for(int i = 0; i < strings.length; i++){
                if(!TextUtils.isEmpty(strings[i]))
                    if(i != strings.length - 1)
                        stringBuilder.append(strings[i]).append("，");
                    else
                        stringBuilder.append(strings[i]);
            }
            string = stringBuilder.toString();
            if(string.endsWith("，"))
                string = string.substring(0, string.length() - 1);
        }
        return string;
    }

    /**
     * Loads a remote image as a Bitmap for the Weibo share. On failure it falls back to the
     * fx_ic_logo drawable and still sends code 3, so the handler sees a completion; code 2 is sent
     * only if that fallback throws, for example when the drawable is not a BitmapDrawable.
     */
    static void loadImageBitmap(final Context context, final Handler handler, String imageUrl){
        ImageHunter.with(context).load(imageUrl).into(new BitmapTarget() {

            @Override
            public void onLoadStarted(Object o, Drawable drawable) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onLoadCompleted(Object o, Bitmap result) {
                Message msg = handler.obtainMessage(3);
                msg.obj = result;
                handler.sendMessage(msg);
            }

            @Override
            public void onLoadFailed(Object o, Drawable drawable) {
                try{
                    //加载图片失败，使用默认图片
                    BitmapDrawable defaultImageDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.fx_ic_logo);
                    Message msg = handler.obtainMessage(3);
                    msg.obj = defaultImageDrawable.getBitmap();
                    handler.sendMessage(msg);
                }catch (Exception e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onLoadCanceled(Object o, Drawable drawable) {
                handler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * Loads a drawable resource as a File for the QQ share. Unlike loadImageBitmap it has no
     * fallback, so a failure is reported directly as code 2.
     */
    static void loadImageFile(final Context context, final Handler handler, int resId){
        ImageHunter.with(context).load(resId).into(new FileTarget() {


            @Override
            public void onLoadStarted(Object o, Drawable drawable) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onLoadCompleted(Object o, File result) {
                Message msg = handler.obtainMessage(3);
                msg.obj = result;
                handler.sendMessage(msg);
            }

            @Override
            public void onLoadFailed(Object o, Drawable drawable) {
                handler.sendEmptyMessage(2);
            }


            @Override
            public void onLoadCanceled(Object o, Drawable drawable) {
                handler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * Returns the input unchanged when both edges fit within maxEdgeLength. Circle mode crops the
     * centred square of the shorter side and draws it into a maxEdgeLength square in RGB_565.
     * Otherwise it scales so the shorter side becomes maxEdgeLength and keeps the ratio: 1000x500
     * with a maximum of 200 gives 400x200. Any Throwable, such as running out of memory, is logged
     * and the bitmap as it stood is returned.
     */
    static Bitmap scaleCropBitmap(Bitmap bitmap, int maxEdgeLength, boolean isCircle){
        try {
            int originWidth = bitmap.getWidth();
            int originHeight = bitmap.getHeight();
            if(originWidth > maxEdgeLength || originHeight > maxEdgeLength){
                if(isCircle){
                    Rect outRect = new Rect();
                    if(originWidth >= originHeight){
                        // Example: 800x600 gives left = (int)(200 * 0.5 + 0.5) = 100, so the crop
                        // is the 600x600 square from x 100 to 700; adding 0.5 rounds to the
                        // nearest pixel.
                        outRect.left = (int) ((originWidth - originHeight) * 0.5f + 0.5f);
                        outRect.top = 0;
                        outRect.right = outRect.left + originHeight;
                        outRect.bottom = originHeight;
                    }else{
                        outRect.left = 0;
                        outRect.top = (int) ((originHeight - originWidth) * 0.5f + 0.5f);
                        outRect.right = originWidth;
                        outRect.bottom = outRect.top + originWidth;
                    }
                    Rect inRect = new Rect(0, 0, maxEdgeLength, maxEdgeLength);
                    Bitmap tempBitmap = Bitmap.createBitmap(maxEdgeLength, maxEdgeLength, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(tempBitmap);
                    // Flags 3 set Paint's anti-alias and bitmap-filter bits, which smooth the
                    // downscaled drawing.
                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
                    canvas.drawBitmap(bitmap, outRect, inRect, null);
                    bitmap = tempBitmap;
                }else{
                    int dstWidth = maxEdgeLength;
                    int dstHeight = maxEdgeLength;
                    if(originWidth > originHeight){
                        dstWidth = (int) ((originWidth * 1.0f / originHeight) * maxEdgeLength);
                    }else if(originWidth < originHeight){
                        dstHeight = (int) ((originHeight * 1.0f / originWidth) * maxEdgeLength);
                    }
                    bitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
                }
            }
        } catch (Throwable e) {
            logger.errorWithThrowable("scaleCropBitmap exception", e);
        }
        return bitmap;
    }

    /**
     * Returns null for a null bitmap. Otherwise returns JPEG bytes under sizeLimitKB, retrying at
     * quality 90, 80, and so on down to 0, whose result is returned even if still over the limit.
     */
    static byte[] compressToLimit(Bitmap bitmap, float sizeLimitKB) {
        byte[] byteArray = null;
        if (bitmap == null) {
            return byteArray;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int quality = 90;
        // 若大于阈值，循环压缩，每次减少10的质量
        while (baos.toByteArray().length / 1024 >= sizeLimitKB && quality >= 0) {
            baos.reset();// 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        byteArray = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            logger.errorWithThrowable("", e);
        }
        return byteArray;
    }

}
