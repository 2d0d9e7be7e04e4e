package com.melmerio.assessment.business.module.test.detail;

/**
 * A divider row; value is the colour painted as its background.
 */
public class ScoreItem extends DetailItem {

    public final int value;

    public ScoreItem(int type, int index, int value) {
        super(type, index);
        this.value = value;
    }
}
