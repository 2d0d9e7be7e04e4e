/*
 * Immutable list entry for a discussion post that adds content, an author name and an author flag
 * to the parent item. Equals and hashCode extend the parent's versions with these three fields, so
 * matching entries compare equal.
 */
package com.melmerio.assessment.business.module.test.detail;

public class DiscussItem extends DetailItem {
    public final boolean isAuthor;

    public final String content;

    public final String author;

    public DiscussItem(int id, String content, String author, boolean isAuthor) {
        // The first argument is the same constant for every instance; only id comes from the
        // caller.
        super(9010, id);

        this.content = content;
        this.author = author;
        this.isAuthor = isAuthor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        DiscussItem item = (DiscussItem) o;
        return isAuthor == item.isAuthor
                && (content != null ? content.equals(item.content) : item.content == null)
                && (author != null ? author.equals(item.author) : item.author == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (author != null ? author.hashCode() : 0);
        result = 31 * result + (isAuthor ? 1 : 0);
        return result;
    }
}
