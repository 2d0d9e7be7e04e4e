/*
 * Subclass of the same-named widget in another package, offering only the context constructor.
 */
package com.melmerio.assessment.view;

import android.content.Context;

public class CircleImageView extends com.ralvivan.library.widget.common.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }
}
