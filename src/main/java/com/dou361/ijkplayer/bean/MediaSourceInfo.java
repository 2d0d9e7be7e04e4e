/*
 * Holds one selectable media source with a title, tag, URL, index and selected flag, and compares
 * instances by value.
 */
package com.dou361.ijkplayer.bean;

/**
 * 视频对象
 */
public class MediaSourceInfo {
    String title;
    String tag;
    String url;
    int index;
    boolean selected;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaSourceInfo that = (MediaSourceInfo) o;

        // Equality and hashing cover index, url, title and tag but not selected, so toggling
        // selection never changes equality. For example, two entries with the same four fields
        // still match when only one is selected.
        if (index != that.index) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        return tag != null ? tag.equals(that.tag) : that.tag == null;

    }

    @Override
    public int hashCode() {
        // The fields are combined in the same order equals checks them, each step multiplying by
        // 31. A null field adds 0.
        int result = index;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        return result;
    }
}
