package com.melmerio.assessment.business.module.cover.item;

/**
 * Row of type 6: a project with its picture, name, description, focus count, survey id and type.
 */
public class CoverInfoItem extends TypedItem {

    public final String imageUrl;
    public final String name;
    public final String description;
    public final int focusCount;
    public final int surveyId;
    public final int surveyType;

    public CoverInfoItem(int index, String imageUrl, String name, String description, int focusCount, int surveyId,
                         int surveyType) {
        super(6, index);
        this.imageUrl = imageUrl;
        this.name = name;
        this.description = description;
        this.focusCount = focusCount;
        this.surveyId = surveyId;
        this.surveyType = surveyType;
    }
}
