/*
 * Sets the activity's editor field to the view_editor EditText when constructed and clears it on
 * unbind. unbind may run once; a second call throws.
 */
package com.melmerio.assessment.business.module.setting.name;

import android.support.annotation.CallSuper;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class SettingNameUnbinder<T extends FXSettingNameActivity> implements Unbinder {
  protected T target;

  public SettingNameUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // The description string names the field in the error raised when the view is missing or has
    // the wrong type.
    target.mEditor = finder.findRequiredViewAsType(source, R.id.view_editor, "field 'mEditor'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEditor = null;

    this.target = null;
  }
}
