/*
 * Content row (view type 1) for one question: its title, answer count and, for rows built from a
 * response, the question id as a string.
 */
package com.melmerio.assessment.business.module.question.common;

class QuestionContentItem extends QuestionItem {
    public final String title;
    public final int answerNum;
    public final String questionId;

    public QuestionContentItem(int index, String title,
                               int answerNum) {
        // Leaves questionId null; this form builds placeholder rows.
        this(index, title, answerNum, null);
    }
    public QuestionContentItem(int index, String title,
                               int answerNum, String questionId) {
        // view type 1: content
        super(1, index);
        this.title = title;
        this.answerNum = answerNum;
        this.questionId = questionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Equal only for the same class, equal base fields and equal title, answer count and
        // question id, with null matching only null.
        if (!super.equals(o)) return false;

        QuestionContentItem that = (QuestionContentItem) o;

        if (answerNum != that.answerNum) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        return questionId != null ? questionId.equals(that.questionId) : that.questionId == null;

    }

    @Override
    public int hashCode() {
        // Combines the same fields in the same order as equals, so equal rows hash alike.
        int result = super.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + answerNum;
        result = 31 * result + (questionId != null ? questionId.hashCode() : 0);
        return result;
    }
}
