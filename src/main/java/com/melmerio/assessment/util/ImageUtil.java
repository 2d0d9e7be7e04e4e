/*
 * Wraps ImageHunter request chains that load a URL or resource into an ImageView, optionally
 * adding placeholders, an ImageResizeTransform and a width query. Most variants branch on whether
 * the view is laid out. A positive width goes to query(width, true) and, where present, to the
 * transform. An unmeasured view falls back to the plain request or a fixed size. The two scale
 * helpers convert sizes between a base and a target scale, with -1 standing for a screen
 * dimension.
 */
package com.melmerio.assessment.util;

import android.content.Context;
import android.widget.ImageView;

import com.melmerio.assessment.lib.transform.ImageResizeTransform;
import com.qualator.lib.imagehunter.ImageHunter;

public class ImageUtil {

    public static void loadImage(Context context, String url, ImageView into) {
        ImageHunter.with(context).load(url).into(into);
    }

    public static void loadImageRes(Context context, int res, ImageView into) {
        ImageHunter.with(context).load(res).into(into);
    }

    /**
     * getWidth is 0 until the view's first layout, so a call made before layout takes the unsized
     * branch.
     */
    public static void loadThumbnail(Context context, String url, ImageView into) {
        if (into != null && into.getWidth() > 0) {
            ImageHunter.with(context).load(url).query(into.getWidth(), true).into(into);
        } else {
            ImageHunter.with(context).load(url).into(into);
        }
    }

    /**
     * The same placeholder resource is shown while loading and on failure.
     */
    public static void loadWithPlaceholder(Context context, String url, int placeholder, ImageView into) {
        if (into != null && into.getWidth() > 0) {
            ImageHunter.with(context).load(url).placeholder(placeholder).error(placeholder).
                    query(into.getWidth(), true).into(into);
        } else {
            ImageHunter.with(context).load(url).placeholder(placeholder).error(placeholder).into(into);
        }
    }

    /**
     * A laid-out view passes its width to both query and the transform. Before layout, the
     * transform gets 100 dp converted to pixels in its place.
     */
    public static void loadTransformedWithPlaceholder(Context context, String url, int placeholder, ImageView into) {
        if (into != null && into.getWidth() > 0) {
            ImageHunter.with(context).load(url).query(into.getWidth(), true).
                    transform(new ImageResizeTransform(context,
                            into.getWidth(), 0, ImageResizeTransform.Mode.ALL))
                    .placeholder(placeholder).error(placeholder).into(into);
        } else {
            ImageHunter.with(context).load(url).transform(new ImageResizeTransform(context,
                    DensityUtil.dpToPx(100.0F), 0, ImageResizeTransform.Mode.ALL))
                    .placeholder(placeholder).error(placeholder).into(into);
        }
    }

    /**
     * into must be non-null here, since its width is read with no laid-out branch; before layout
     * the query gets 0. border goes to the transform where the other variants pass a width.
     */
    public static void loadRounded(Context context, String url, int placeholder, int border, ImageView into) {
        ImageHunter.with(context).load(url).query(into.getWidth(), true).
                transform(new ImageResizeTransform(context,
                        border, 0, ImageResizeTransform.Mode.ALL))
                .placeholder(placeholder).error(placeholder).into(into);
    }

    /**
     * radius goes to the transform in both branches; only the width query depends on layout.
     */
    public static void loadWithRadius(Context context, String url, ImageView into, int radius) {
        if (into != null && into.getWidth() > 0) {
            ImageHunter.with(context).load(url).query(into.getWidth(), true).
                    transform(new ImageResizeTransform(context, radius, 0, ImageResizeTransform.Mode.ALL))
                    .into(into);
        } else {
            ImageHunter.with(context).load(url).transform(new ImageResizeTransform(context,
                    radius, 0, ImageResizeTransform.Mode.ALL))
                    .into(into);
        }
    }

    /**
     * 图片缩放处理，value为-1时取屏幕宽度
     */
    public static float scaleValue(int value, float baseSize, float dstSize) {
        // Example: value 200, baseSize 750, dstSize 375 gives 200 / 750 * 375 = 100.
        return (value == -1 ? ScreenUtils.getScreenWidth() : value) / baseSize * dstSize;
    }

    /**
     * 图片伸缩回去处理，value为-1时取屏幕高度
     */
    public static float unscaleValue(int value, float baseSize, float dstSize) {
        // Inverse of scaleValue for the same sizes, so 100 / 375 * 750 = 200; here -1 uses the
        // screen height, not the width.
        return (value == -1 ? ScreenUtils.getScreenHeight() : value) / dstSize * baseSize;
    }
}
