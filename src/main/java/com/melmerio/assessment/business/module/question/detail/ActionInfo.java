/*
 * Plain mutable holder for a displayed action's text, color and icon resource.
 */
package com.melmerio.assessment.business.module.question.detail;

public class ActionInfo {

    public int color;
    public int iconRes;
    public String text;
}
