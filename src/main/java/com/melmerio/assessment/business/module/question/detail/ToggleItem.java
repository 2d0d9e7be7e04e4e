/*
 * List item with type code 7 that holds a total, an enabled flag and a mutable toggle state, with
 * helpers that map between state codes.
 */
package com.melmerio.assessment.business.module.question.detail;

public class ToggleItem extends DetailItem {

    public static final int STATE_TOGGLED_A = 1;
    public static final int STATE_TOGGLED_B = 2;
    public static final int STATE_UNTOGGLED = 0;

    public final boolean enabled;
    public int state;
    public final int total;

    /**
     * STATE_TOGGLED_A gives STATE_TOGGLED_B. Any other state, including STATE_UNTOGGLED, gives
     * STATE_TOGGLED_A.
     */
    public int invertedState() {
        switch (state) {
            case STATE_TOGGLED_A:
                return STATE_TOGGLED_B;
            default:
                return STATE_TOGGLED_A;
        }
    }

    // normalize unknown state to untoggled
    public static int normalizeState(int state) {
        // Only STATE_TOGGLED_A is kept. STATE_TOGGLED_B, like an unknown code, becomes
        // STATE_UNTOGGLED.
        switch (state) {
            case STATE_TOGGLED_A:
                return STATE_TOGGLED_A;
            default:
                return STATE_UNTOGGLED;
        }
    }

    public ToggleItem(int index, int total, int state, boolean enabled) {
        super(7, index);
        this.total = total;
        // The state is stored as given, without passing through normalizeState.
        this.state = state;
        this.enabled = enabled;
    }

    /**
     * Same mapping as invertedState.
     */
    public int toggledState() {
        switch (state) {
            case STATE_TOGGLED_A:
                return STATE_TOGGLED_B;
            default:
                return STATE_TOGGLED_A;
        }
    }
}
