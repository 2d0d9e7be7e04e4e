/*
 * Mutable holder for a label, its hint and a count.
 */
package com.melmerio.assessment.business.module.question.detail;

public final class QuestionLabel {
    public int count;
    public String hint;
    public String label;
}
