/*
 * Header row (view type 0) holding the project title and the total question count the adapter
 * shows.
 */
package com.melmerio.assessment.business.module.question.common;

public class QuestionHeaderItem extends QuestionItem {
    public final String title;
    public final int questionNum;

    public QuestionHeaderItem(int index, String title, int questionNum) {
        // view type 0: header
        super(0, index);
        this.title = title;
        this.questionNum = questionNum;
    }
}
