/*
 * Adds no members; the presenter implements it to receive FragmentLifecycle callbacks.
 */
package com.melmerio.assessment.business.module.think;

import com.melmerio.assessment.business.base.presenter.FragmentLifecycle;

public interface ThinkListBaseView extends FragmentLifecycle {
}
