/*
 * Focus contract shared by publish items, plus type codes for text and image.
 */
package com.melmerio.assessment.business.module.publish.model;

public interface PublishItem {

    int PUBLIST_TYPE_TEXT  = 0x01;
    int PUBLIST_TYPE_IMAGE = 0x02;

    boolean hasFocus();

    void setFocus(boolean hasFocus);
}
