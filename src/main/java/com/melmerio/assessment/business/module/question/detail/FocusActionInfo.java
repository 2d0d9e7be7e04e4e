/*
 * Builds the focus action's text, color, icon and state from a state code, and normalizes unknown
 * codes before choosing the variant.
 */
package com.melmerio.assessment.business.module.question.detail;

import com.melmerio.assessment.R;

public class FocusActionInfo extends ActionInfo {

    public static final int STATE_UNFOCUS = 0;
    public static final int STATE_FOCUSED = 1;

    public int state;

    /**
     * Returns 2 for STATE_FOCUSED and 1 for any other state, including STATE_UNFOCUS.
     */
    public int oppositeState() {
        switch (state) {
            case STATE_FOCUSED:
                return 2;
            default:
                return 1;
        }
    }

    // normalize unknown state to unfocused
    public static int normalizeState(int state) {
        // Only STATE_FOCUSED is kept. A code such as 7 becomes STATE_UNFOCUS.
        switch (state) {
            case STATE_FOCUSED:
                return STATE_FOCUSED;
            default:
                return STATE_UNFOCUS;
        }
    }

    public static FocusActionInfo create(int state) {
        // Because of this step, create(7) yields the unfocused variant with state 0.
        state = normalizeState(state);
        FocusActionInfo info = new FocusActionInfo();
        info.state = state;
        if (state == STATE_UNFOCUS) {
            info.text = "关注问题";
            info.color = 0xFF999999;
            info.iconRes = R.drawable.fx_ic_add_black;
        } else {
            info.text = "已关注";
            info.color = 0xFF464646;
            info.iconRes = R.drawable.fx_ic_question_detail_focus_done;
        }
        return info;
    }
}
