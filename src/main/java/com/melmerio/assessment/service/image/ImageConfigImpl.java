/*
 * Reads image size and quality limits from preferences, falling back to fixed defaults. register()
 * publishes the single instance through ServiceHolder.setImageCache, which is where
 * CameraServiceImpl fetches its bounds.
 */
package com.melmerio.assessment.service.image;

import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.PreferenceUtil;

public class ImageConfigImpl implements ImageConfig {

    private ImageConfigImpl() {

    }

    public static void register() {
        if (instance == null) {
            synchronized (lock) {
                instance = new ImageConfigImpl();
            }
        }
        ServiceLocator.ServiceHolder.setImageCache(instance);
    }

    private static ImageConfigImpl instance;
    private final static Object    lock = new Object();


    @Override
    public int getMaxImageWidth() {
        // The default covers a missing key and the check covers a stored zero or negative; e.g. a
        // stored 0 yields 1080 while a stored 720 yields 720.
        int width = PreferenceUtil.getInt("config_pic_precision_w_android", 1080);
        return width > 0 ? width : 1080;
    }

    @Override
    public int getHeight() {
        int height = PreferenceUtil.getInt("config_pic_precision_h_android", 1080);
        return height > 0 ? height : 1080;
    }

    @Override
    public int getCompressQuality() {
        // Same rule with 70 as the fallback; no upper bound is applied.
        int quality = PreferenceUtil.getInt("config_pic_precision_precision_android", 70);
        return quality > 0 ? quality : 70;
    }
}
