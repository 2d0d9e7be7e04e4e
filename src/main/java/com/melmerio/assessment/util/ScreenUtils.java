/*
 * Screen size helpers read the display metrics of the application's resources obtained from
 * ServiceLocator, while the view helpers use on-screen positions or draw a view into a bitmap.
 */
package com.melmerio.assessment.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melmerio.assessment.service.ServiceLocator;

public class ScreenUtils {
    /**
     * 获取屏幕的宽度
     *
     * @return 返回屏幕的宽度，单位：像素
     */
    public static int getScreenWidth() {
        return ServiceLocator.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕的高度
     *
     * @return 返回屏幕的高度，单位：像素
     */
    public static int getScreenHeight() {
        return ServiceLocator.getApplication().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Positive values are how far the view extends past the screen bottom: top 1800, height 300
     * and screen height 1920 give 180.
     */
    public static int getViewBottomOffset(View view){
        return getViewTop(view)+view.getHeight()-getScreenHeight();
    }

    public static int getViewTop(View view){
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }
    public static int getViewLeft(View view){
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    /**
     * Returns null for a null view; the bitmap uses RGB_565, so it has no alpha channel, and a
     * view with zero width or height makes Bitmap.createBitmap throw.
     */
    public static Bitmap createViewBitmap(View view) {
        Bitmap bitmap = null;
        if ( view != null) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            view.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
