/*
 * Holds the banner pages of the cover's banner row and compares rows by their banners.
 */
package com.melmerio.assessment.business.module.cover.item;

import java.util.List;
import java.util.Objects;

/**
 * Row of type 0: the banner pages.
 */
public class CoverBannerGroupItem extends TypedItem {

    public final List<BannerItem> banners;

    public CoverBannerGroupItem(int index, List<BannerItem> banners) {
        super(0, index);
        this.banners = banners;
    }

    @Override
    public boolean equals(Object o) {
        // The lists are compared element by element with BannerItem.equals, so a changed title,
        // picture or link makes the row differ.
        return super.equals(o) && o instanceof CoverBannerGroupItem && Objects.equals(banners, ((CoverBannerGroupItem) o).banners);
    }
}
