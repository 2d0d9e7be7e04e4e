package com.qualator.lib.imagehunter;

import com.qualator.framework.annotation.Export;

/**
 * Image format asked from the image service hosts when Configuration.isImageTypeEnable() is set.
 */
@Export
public enum ImageType {
    WEBP
}
