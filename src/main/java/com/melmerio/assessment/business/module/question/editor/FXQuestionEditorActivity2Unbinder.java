/*
 * Fills the two EditText fields of a FXQuestionEditorActivity2 from a view source through
 * ButterKnife's Finder and clears them on unbind. findRequiredViewAsType fails when an id is
 * missing or the view is not an EditText.
 */
package com.melmerio.assessment.business.module.question.editor;

import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class FXQuestionEditorActivity2Unbinder<T extends FXQuestionEditorActivity2> implements Unbinder {
  protected T target;

  public FXQuestionEditorActivity2Unbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mEditor = finder.findRequiredViewAsType(source, R.id.view_editor, "field 'mEditor'", EditText.class);
    target.mEditorDes = finder.findRequiredViewAsType(source, R.id.view_editor_des, "field 'mEditorDes'", EditText.class);
  }

  @Override
  public void unbind() {
    // A second unbind does nothing, because target is set to null by the first.
    if (target == null) {
      return;
    }
    target.mEditor = null;
    target.mEditorDes = null;
    target = null;
  }

}
