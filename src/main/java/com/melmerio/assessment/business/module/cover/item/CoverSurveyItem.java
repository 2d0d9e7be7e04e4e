/*
 * Holds the list names, counts, up to three progress pictures and the link of the survey row. It
 * compares rows field by field, so CoverDiffCallback sees any change.
 */
package com.melmerio.assessment.business.module.cover.item;

import java.util.Objects;

/**
 * Row of type 13: the overall and weekly lists with their names and counts, and the projects under
 * test with up to three pictures.
 */
public class CoverSurveyItem extends TypedItem {

    public final String totalLabel;
    public final String weekLabel;
    public final int totalCount;
    public final int weekCount;
    /**
     * Each picture slot may hold null; equals treats two nulls as equal.
     */
    public final String progressImage0;
    public final String progressImage1;
    public final String progressImage2;
    public final int progressCount;
    public final String link;

    public CoverSurveyItem(int index, String totalLabel, String weekLabel, int totalCount, int weekCount,
                           String progressImage0, String progressImage1, String progressImage2, int progressCount,
                           String link) {
        super(13, index);
        this.totalLabel = totalLabel;
        this.weekLabel = weekLabel;
        this.totalCount = totalCount;
        this.weekCount = weekCount;
        this.progressImage0 = progressImage0;
        this.progressImage1 = progressImage1;
        this.progressImage2 = progressImage2;
        this.progressCount = progressCount;
        this.link = link;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o) || !(o instanceof CoverSurveyItem)) {
            return false;
        }
        CoverSurveyItem that = (CoverSurveyItem) o;
        // The ints are compared first, then every string with Objects.equals. For example, the
        // same row with weekCount changed from 5 to 6 is no longer equal, so DiffUtil rebinds it.
        return totalCount == that.totalCount && weekCount == that.weekCount && progressCount == that.progressCount
                && Objects.equals(totalLabel, that.totalLabel) && Objects.equals(weekLabel, that.weekLabel)
                && Objects.equals(progressImage0, that.progressImage0) && Objects.equals(progressImage1, that.progressImage1)
                && Objects.equals(progressImage2, that.progressImage2) && Objects.equals(link, that.link);
    }
}
