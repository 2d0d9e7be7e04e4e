/*
 * Row with type code 3 holding an ordered list of ScoreTag values, with accessors for the count
 * and for indexed lookup.
 */
package com.melmerio.assessment.business.module.my.view;

import java.util.ArrayList;
import java.util.List;

public class ScoreTagsItem extends ListItem {

    private final List<ScoreTag> tags = new ArrayList<>();

    public ScoreTagsItem(int mIndex, List<ScoreTag> manyTags) {
        super(3, mIndex);
        // Tags are copied into this item's own ArrayList, so later additions or removals in
        // manyTags do not reach it; null or empty input leaves it empty.
        if (manyTags != null && !manyTags.isEmpty()) {
            tags.addAll(manyTags);
        }
    }

    /**
     * 是否为空
     */
    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public int size() {
        return tags.size();
    }

    /**
     * 获取tag，下标越界时返回 null
     */
    public ScoreTag getTag(int index) {
        ScoreTag tag;
        try {
            tag = tags.get(index);
        } catch (Exception e) {
            tag = null;
            e.printStackTrace();
        }
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ScoreTagsItem scoredList = (ScoreTagsItem) o;

        // List.equals compares size and each ScoreTag in order, so the same tags reordered make
        // the rows differ.
        return tags != null ? tags.equals(scoredList.tags) : scoredList.tags == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        return result;
    }
}
