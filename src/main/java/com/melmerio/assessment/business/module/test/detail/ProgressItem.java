/*
 * A ScoreItem with type code 10002; index and value pass through unchanged.
 */
package com.melmerio.assessment.business.module.test.detail;

public class ProgressItem extends ScoreItem {

    public ProgressItem(int index, int value) {
        super(10002, index, value);
    }
}
