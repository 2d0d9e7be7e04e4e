/*
 * Holds one banner's title, picture link and target link, and compares banners by value.
 */
package com.melmerio.assessment.business.module.cover.item;

import java.util.Objects;

/**
 * One banner page: its title, picture and the link a tap opens.
 */
public class BannerItem {

    public final String title;
    public final String imageUrl;
    public final String url;

    public BannerItem(String title, String imageUrl, String url) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BannerItem)) {
            return false;
        }
        BannerItem that = (BannerItem) o;
        // Null fields compare equal to null, so two banners with all fields null are equal.
        // CoverBannerGroupItem's list comparison relies on this method.
        return Objects.equals(title, that.title) && Objects.equals(imageUrl, that.imageUrl) && Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal banners hash alike.
        return Objects.hash(title, imageUrl, url);
    }
}
