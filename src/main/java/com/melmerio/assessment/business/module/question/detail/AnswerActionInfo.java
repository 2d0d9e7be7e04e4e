/*
 * Builds the answer action's text, color, icon and state from a state code.
 */
package com.melmerio.assessment.business.module.question.detail;

import com.melmerio.assessment.R;

public class AnswerActionInfo extends ActionInfo {

    public static final int STATE_ADD = 0;
    public static final int STATE_VIEW = 1;

    public int state;

    public static AnswerActionInfo create(int state) {
        AnswerActionInfo info = new AnswerActionInfo();
        // Only STATE_VIEW gives the view variant. Any other code, for example 5, falls to the add
        // variant and stores STATE_ADD, so state is always one of the two constants.
        if (state == STATE_VIEW) {
            info.text = "查看我的回答";
            info.color = 0xFF999999;
            info.iconRes = R.drawable.fx_ic_question_detail_view_answer;
            info.state = STATE_VIEW;
        } else {
            info.text = "添加回答";
            info.color = 0xFF464646;
            info.iconRes = R.drawable.fx_ic_question_detail_add;
            info.state = STATE_ADD;
        }
        return info;
    }
}
