package com.melmerio.assessment.business.module.test.detail;

import java.util.List;

/**
 * The category result: title the summary, rank the category id, tags the product name, items the
 * products, standards the rating standards.
 */
public class GroupItem extends DetailItem {

    public final String title;
    public final int rank;
    public final String tags;
    public final List<PairKey> items;
    public final List<TextPair> standards;

    public GroupItem(int index, String title, int rank, String tags, List<PairKey> items, List<TextPair> standards) {
        super(60, index);
        this.title = title;
        this.rank = rank;
        this.tags = tags;
        this.items = items;
        this.standards = standards;
    }
}
