/*
 * Context theme wrapper type the builder uses to carry the resolved dialog theme.
 */
package com.fenvolin.lib.design.widget.dialog;

import android.content.Context;
import android.support.annotation.StyleRes;
import android.view.ContextThemeWrapper;

public class DialogThemeWrapper extends ContextThemeWrapper {
    DialogThemeWrapper(Context base, @StyleRes int themestyle) {
        super(base, themestyle);
    }
}
