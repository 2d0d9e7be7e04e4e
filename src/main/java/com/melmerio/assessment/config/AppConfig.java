package com.melmerio.assessment.config;

import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.service.image.ImageConfig;
import com.melmerio.assessment.util.PreferenceUtil;

/**
 * Loads the app config from the stored config_* settings, with the defaults the screens use.
 */
public class AppConfig {

    public static void init() {
        ImageConfig image = ServiceLocator.getImageCache();
        AppConfig2 config = new AppConfig2();
        config.imageConfig = new AppConfig2.ImageConfig();
        config.imageConfig.compress = new AppConfig2.Compress();
        config.imageConfig.compress.width = image.getMaxImageWidth();
        config.imageConfig.compress.height = image.getHeight();
        config.imageConfig.compress.quality = image.getCompressQuality();
        config.imageLimit = new AppConfig2.Limit();
        config.imageLimit.maxCount = PreferenceUtil.getInt("config_forum_topic_image_num", 30);
        // The picker allows as many images as a post takes.
        config.pickerConfig = config.imageLimit;
        config.textLimit = new AppConfig2.TextLimit();
        config.textLimit.maxFeedLength = PreferenceUtil.getInt("config_trend_length", 500);
        config.textLimit.maxCommentLength = PreferenceUtil.getInt("config_comment_length", 5000);
        ServiceLocator.getMediaService().setConfig(config);
    }
}
