/*
 * Plain data holder for image compression, image count and text length limits; AppConfig.init
 * fills it, and pickerConfig may be the same Limit instance as imageLimit.
 */
package com.melmerio.assessment.config;

/**
 * Image and text limits of the app, held by the AppConfigService.
 */
public class AppConfig2 {
    public ImageConfig imageConfig;
    public Limit imageLimit;
    public TextLimit textLimit;
    public Limit pickerConfig;

    public static class ImageConfig {
        public Compress compress;
    }

    public static class Compress {
        public int width;
        public int height;
        public int quality;
    }

    public static class Limit {
        public int maxCount;
    }

    public static class TextLimit {
        public int maxFeedLength;
        public int maxCommentLength;
    }
}
