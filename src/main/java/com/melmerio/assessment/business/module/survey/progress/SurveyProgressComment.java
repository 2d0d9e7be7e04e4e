/*
 * Holds one comment shown in a row's banner, with its nick name and text. equals and hashCode use
 * both fields and allow nulls, so ProgressItem's comparison of its comment lists detects a changed
 * name or text.
 */
package com.melmerio.assessment.business.module.survey.progress;

public class SurveyProgressComment  {
    public final String nickName;
    public final String content;

    public SurveyProgressComment(String nickName,
                                 String content){
        this.nickName = nickName;
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SurveyProgressComment that = (SurveyProgressComment) o;
        if (nickName == null ? that.nickName != null : !nickName.equals(that.nickName))
            return false;
        return content != null ? content.equals(that.content) : that.content == null;
    }

    @Override
    public int hashCode() {
        int result = nickName != null ? nickName.hashCode() : 0;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        return result;
    }
}
