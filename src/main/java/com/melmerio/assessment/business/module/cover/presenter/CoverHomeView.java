/*
 * Declares the three home loads a presenter offers: full page, student group and knowledge page.
 */
package com.melmerio.assessment.business.module.cover.presenter;

import com.melmerio.assessment.business.base.presenter.FragmentLifecycle;

public interface CoverHomeView extends FragmentLifecycle {
    void showHome();

    void showStuPage(int index);

    void showKnowledgePage(int index);
}
