/*
 * List item with type code 10 that holds a list of TagItem values and a flag for whether it shows
 * expanded.
 */
package com.melmerio.assessment.business.module.question.detail;

import java.util.List;

public class ListItem extends DetailItem {

    public final List<TagItem> items;
    public final boolean expanded;

    public ListItem(int index, List<TagItem> items, boolean expanded) {
        super(10, index);
        this.items = items;
        this.expanded = expanded;
    }
}
