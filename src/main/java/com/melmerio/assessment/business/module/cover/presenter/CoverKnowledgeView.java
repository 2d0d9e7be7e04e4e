package com.melmerio.assessment.business.module.cover.presenter;

import com.melmerio.assessment.business.base.presenter.FragmentLifecycle;

/**
 * Paged knowledge list view, with a separate call that reloads the whole home page.
 */
public interface CoverKnowledgeView extends FragmentLifecycle {
    void showKnowledge(int pageNum, int pageSize);

    void showHome();
}
