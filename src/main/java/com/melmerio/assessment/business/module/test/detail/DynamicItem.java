package com.melmerio.assessment.business.module.test.detail;

import java.util.List;

/**
 * The status timeline: count is the current step, initialCount the selected one, title the
 * estimated time text.
 */
public class DynamicItem extends DetailItem {

    public final int count;
    public final String title;
    public final List<DynamicLabel> items;
    public int initialCount;

    public DynamicItem(int index, int count, String title, List<DynamicLabel> items) {
        super(10, index);
        this.count = count;
        this.initialCount = count;
        this.title = title;
        this.items = items;
    }
}
