/*
 * Supplies the size bounds and quality used when compressing images, such as in CameraServiceImpl.
 */
package com.melmerio.assessment.service.image;

public interface ImageConfig {

    int getMaxImageWidth();

    int getHeight();

    int getCompressQuality();
}
