/*
 * A list entry with no data of its own, which passes 9011 and its position to DetailItem.
 */
package com.melmerio.assessment.business.module.test.detail;

public class EmptyStateItem extends DetailItem {

    public EmptyStateItem(int position) {
        super(9011, position);
    }
}
