package com.melmerio.assessment.business.module.cover.item;

import java.util.List;

/**
 * Row of type 4: a titled section with up to three requests below it.
 */
public class CoverSectionItem extends TypedItem {

    public final String title;
    public final List<CoverLink> bottomItems;

    public CoverSectionItem(int index, String title, List<CoverLink> bottomItems) {
        super(4, index);
        this.title = title;
        this.bottomItems = bottomItems;
    }
}
