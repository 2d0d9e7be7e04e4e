/*
 * Butter Knife entry point for FXSettingNameActivity; bind hands all view lookup to a new
 * SettingNameUnbinder, which is also the returned Unbinder.
 */
package com.melmerio.assessment.business.module.setting.name;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXSettingNameActivity_ViewBinder implements ViewBinder<FXSettingNameActivity> {
    @Override
    public Unbinder bind(Finder finder, FXSettingNameActivity target, Object source) {
        return new SettingNameUnbinder<>(target, finder, source);
    }
}
