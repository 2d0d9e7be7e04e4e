package com.melmerio.assessment.business.module.test.detail;

import java.util.ArrayList;
import java.util.List;

/**
 * A discussion group row. The photo and comment lists are copied, and its mutable state takes part
 * in equality.
 */
public class DiscussGroupItem extends DetailItem {

    public final int itemId;
    public final String title;
    public final String subtitle;
    public final String imageUrl;
    public final String detailUrl;
    public final boolean hasVideo;
    public List<StringKey> photos;
    public List<IdKey> comments;

    public int position;
    public boolean expanded;
    public boolean selected;
    public int count;
    public String text;
    public boolean checked;

    /**
     * index goes to DetailItem, while the position field here always starts at 0.
     */
    public DiscussGroupItem(int index, int itemId, String title, String subtitle, String image,
            String detail, boolean has_video, List<StringKey> photos, List<IdKey> comments) {
        super(101, index);
        this.itemId = itemId;
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = image;
        this.detailUrl = detail;
        this.position = 0;
        this.count = 0;
        this.expanded = false;
        this.selected = false;
        this.hasVideo = has_video;
        // Copying the lists keeps later changes to the caller's lists out of this item. Null input
        // becomes an empty list.
        this.photos = new ArrayList<>();
        if (photos != null && !photos.isEmpty()) {
            this.photos.addAll(photos);
        }
        this.comments = new ArrayList<>();
        if (comments != null && !comments.isEmpty()) {
            this.comments.addAll(comments);
        }
        // Starts as an empty string rather than null.
        this.text = "";
    }


    /**
     * Mutable fields are compared too, so changing position, expanded, selected, count or text
     * makes this unequal to an earlier copy. checked is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        DiscussGroupItem that = (DiscussGroupItem)o;

        if (itemId != that.itemId) return false;
        if (position != that.position) return false;
        if (expanded != that.expanded) return false;
        if (selected != that.selected) return false;
        if (count != that.count) return false;
        if (hasVideo != that.hasVideo) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null) return false;
        if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) return false;
        if (detailUrl != null ? !detailUrl.equals(that.detailUrl) : that.detailUrl != null) return false;
        if (comments != null ? !comments.equals(that.comments) : that.comments != null) return false;
        if (photos != null ? !photos.equals(that.photos) : that.photos != null) return false;
        return text != null ? text.equals(that.text) : that.text == null;

    }

    /**
     * Uses the same fields as equals. Changing one while the item is in a HashSet or is a HashMap
     * key leaves it unreachable there.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + itemId;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (detailUrl != null ? detailUrl.hashCode() : 0);
        result = 31 * result + position;
        result = 31 * result + (expanded ? 1 : 0);
        result = 31 * result + (selected ? 1 : 0);
        result = 31 * result + count;
        result = 31 * result + (hasVideo ? 1 : 0);
        result = 31 * result + (comments != null ? comments.hashCode() : 0);
        result = 31 * result + (photos != null ? photos.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }
}
