/*
 * Mixes two packed ARGB colors channel by channel with linear interpolation.
 */
package com.melmerio.assessment.util;

public class ColorUtils {
    /**
     * 根据比例计算两个颜色的混合颜色. ratio表示颜色color2所占的比例
     */
    public static int blendColors(final float ratio, final int color1, final int color2) {
        // Channels ending in 2 hold color1 and those ending in 1 hold color2, so ratio 0 yields
        // color1 and ratio 1 yields color2.
        final int a2 = (color1 >> 24) & 0xff;
        final int r2 = (color1 >> 16) & 0xff;
        final int g2 = (color1 >> 8) & 0xff;
        final int b2 = (color1 >> 0) & 0xff;

        final int a1 = (color2 >> 24) & 0xff;
        final int r1 = (color2 >> 16) & 0xff;
        final int g1 = (color2 >> 8) & 0xff;
        final int b1 = (color2 >> 0) & 0xff;

        // Each channel is base + (int)(ratio * difference), truncated toward zero: blending
        // 0xFF000000 and 0xFFFFFFFF at 0.5 gives red 0 + (int)127.5 = 127, so 0xFF7F7F7F.
        final int intAlpha = a2 + (int) ((a1 - a2) * ratio);
        final int r = (r2 + (int) (ratio * (r1 - r2))) << 16;
        final int g = (g2 + (int) (ratio * (g1 - g2))) << 8;
        final int b = (b2 + (int) (ratio * (b1 - b2))) << 0;
        return intAlpha << 24 | r | g | b;
    }
}
