/*
 * List item with type code 8 that holds two ActionInfo values. Only the right one can be
 * reassigned after construction.
 */
package com.melmerio.assessment.business.module.question.detail;

public class DualActionItem extends DetailItem {

    public final ActionInfo leftAction;
    public ActionInfo rightAction;

    public DualActionItem(int index, ActionInfo leftAction, ActionInfo rightAction) {
        super(8, index);
        this.leftAction = leftAction;
        this.rightAction = rightAction;
    }

}
