/*
 * ButterKnife binder for FXQuestionEditorActivity2: bind creates an unbinder, which looks up the
 * views as it is built, and returns it so the views can be released later.
 */
package com.melmerio.assessment.business.module.question.editor;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXQuestionEditorActivity2_ViewBinder implements ViewBinder<FXQuestionEditorActivity2> {
  @Override public Unbinder bind(Finder finder, final FXQuestionEditorActivity2 target,
      Object source) {
    return new FXQuestionEditorActivity2Unbinder<>(target, finder, source);
  }
}
