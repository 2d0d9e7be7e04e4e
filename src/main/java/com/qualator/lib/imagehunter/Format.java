package com.qualator.lib.imagehunter;

import com.qualator.framework.annotation.Export;

/**
 * Bitmap decode format for IHunter.decodeFormat.
 */
@Export
public enum Format {
    RGB_565, ARGB_8888
}
