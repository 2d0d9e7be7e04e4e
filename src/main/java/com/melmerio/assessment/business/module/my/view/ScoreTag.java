package com.melmerio.assessment.business.module.my.view;

/**
 * Value type with four strings, compared null-safely. Two tags are equal only when all four match,
 * and ScoreTagsItem equality depends on that.
 */
public class ScoreTag {

    public final String title;
    public final String subtitle;
    public final String url;
    public final String imageUrl;

    public ScoreTag(String title, String subtitle, String url, String imageUrl) {
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScoreTag scoreTag = (ScoreTag) o;

        if (title != null ? !title.equals(scoreTag.title) : scoreTag.title != null) return false;
        if (subtitle != null ? !subtitle.equals(scoreTag.subtitle) : scoreTag.subtitle != null)
            return false;
        if (url != null ? !url.equals(scoreTag.url) : scoreTag.url != null) return false;
        return imageUrl != null ? imageUrl.equals(scoreTag.imageUrl) : scoreTag.imageUrl == null;

    }

    @Override
    public int hashCode() {
        // Starts from title's hash rather than a base-class hash, since there is no superclass
        // state.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        return result;
    }
}
