/*
 * Models one row of the survey progress list, holding what the adapter shows plus the follow state
 * and count. Those two stay mutable so a follow tap can change them in place, and surveyId and
 * surveyType are also set after construction. equals and hashCode cover every field and the
 * inherited part, so ProgressItemDiffCallback sees any change, including a follow toggle, as
 * changed content.
 */
package com.melmerio.assessment.business.module.survey.progress;

import com.melmerio.assessment.base.view.ItemModel;

import java.util.List;

public class ProgressItem extends ItemModel {
    public int surveyId;
    public int surveyType;
    public final String imageUrl;
    public final String name;
    public final String desc;
    public int followedNum;
    public final String detailUrl;
    public boolean followed;
    public final List<SurveyProgressComment> comments;

    public ProgressItem(int index,
                        String imageUrl,
                        String name,
                        String desc,
                        int followedNum,
                        boolean followed,
                        List<SurveyProgressComment> comments){
        // The shorter form leaves detailUrl null.
        this(index,imageUrl,name,desc,followedNum,null,followed,comments);
    }

    public ProgressItem(int index,
                        String imageUrl,
                        String name,
                        String desc,
                        int followedNum,
                        String detailUrl,
                        boolean followed,

                        List<SurveyProgressComment> comments){
        // The index goes to ItemModel; ProgressItemDiffCallback matches rows by it, and the
        // activity uses it as the adapter position.
        super(index);
        this.imageUrl = imageUrl;
        this.name = name;
        this.desc = desc;
        this.followedNum = followedNum;
        this.detailUrl = detailUrl;
        this.followed = followed;
        this.comments = comments;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The ItemModel part must also be equal before any field here is checked.
        if (!super.equals(o)) return false;

        ProgressItem that = (ProgressItem) o;

        // Mutable fields are compared too, so an item's equality changes after a follow toggles
        // followed and followedNum.
        if (followedNum != that.followedNum) return false;
        if (followed != that.followed) return false;
        if (surveyId != that.surveyId) return false;
        if (surveyType != that.surveyType) return false;
        if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null)
            return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (desc != null ? !desc.equals(that.desc) : that.desc != null) return false;
        if (detailUrl != null ? !detailUrl.equals(that.detailUrl) : that.detailUrl != null)
            return false;
        // List.equals needs the same order and SurveyProgressComment.equals to hold on each entry.
        return comments != null ? comments.equals(that.comments) : that.comments == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + followedNum;
        result = 31 * result + (detailUrl != null ? detailUrl.hashCode() : 0);
        result = 31 * result + (followed ? 1 : 0);
        result = 31 * result + (comments != null ? comments.hashCode() : 0);
        result = 31 * result + surveyId;
        result = 31 * result + surveyType;
        return result;
    }
}
