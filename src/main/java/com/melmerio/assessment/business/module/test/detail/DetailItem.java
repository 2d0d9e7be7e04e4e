package com.melmerio.assessment.business.module.test.detail;

import com.melmerio.assessment.base.view.ItemModel;

/**
 * Row of the detail list; type is the adapter's view type. The factories build the plain rows
 * (dividers carry their colour, the others nothing).
 */
public class DetailItem extends ItemModel {

    public DetailItem(int type, int index) {
        super(type, index);
    }

    static DetailItem newScore(int index, int color) {
        return new ScoreItem(10000, index, color);
    }

    static DetailItem newRank(int index, int color) {
        return new RankItem(index, color);
    }

    static DetailItem newProgress(int index, int color) {
        return new ProgressItem(index, color);
    }

    static DetailItem newAnswer(int index, int color) {
        return new ScoreItem(10003, index, color);
    }

    static DetailItem newBanner(int index) {
        return new DetailItem(10004, index);
    }

    static DetailItem newSpacer(int index) {
        return new DetailItem(102, index);
    }

    static DetailItem newLoading(int index) {
        return new DetailItem(42, index);
    }

    static DetailItem newFooter(int index) {
        return new DetailItem(43, index);
    }
}
