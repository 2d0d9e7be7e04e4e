package com.melmerio.assessment.util;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener with empty callbacks; override only the ones needed.
 */
public class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
