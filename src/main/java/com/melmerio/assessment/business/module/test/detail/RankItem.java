/*
 * A ScoreItem with type code 10001; index and value pass through unchanged.
 */
package com.melmerio.assessment.business.module.test.detail;

public class RankItem extends ScoreItem {

    public RankItem(int index, int value) {
        super(10001, index, value);
    }
}
