/*
 * Row data for the requested-tests list: an image URL, a display name and a report URL, all final.
 * The three-argument constructor sets the report URL to an empty string, so a tap on that row
 * opens no report.
 */
package com.melmerio.assessment.business.module.test.user;

import com.melmerio.assessment.base.view.ItemModel;

public class FXTestUserItem extends ItemModel {

    public final String imageUrl;
    public final String name;
    public final String detailUrl;

    public FXTestUserItem(int uniqueFlag, String imageUrl, String name) {
        this(uniqueFlag, imageUrl, name, "");
    }

    public FXTestUserItem(int uniqueFlag, String imageUrl, String name, String detailUrl) {
        super(uniqueFlag);
        this.imageUrl = imageUrl;
        this.name = name;
        this.detailUrl = detailUrl;
    }
}
