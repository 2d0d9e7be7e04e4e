/*
 * Drives a labelled BadgeView counter. The constructor finds the label and badge in a given view
 * and styles the badge. setCount shows a positive count, capped as 99+, or hides the badge through
 * reset for zero or less.
 */
package com.melmerio.assessment.business.module.message.widget;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.view.BadgeView;

public class BadgeHolder {
    private TextView label;
    private BadgeView badge;

    private int count;

    /**
     * The view must contain a BadgeView with id badge, or the cast or the styling calls fail.
     */
    public BadgeHolder(View view) {
        label = (TextView) view.findViewById(R.id.text);

        badge = (BadgeView) view.findViewById(R.id.badge);
        badge.setTextSize(DensityUtil.dp(12));
        badge.setMinWidth(DensityUtil.dp(16));
        badge.setMinHeight(DensityUtil.dp(16));
        badge.setColor(Color.rgb(0xff, 0x38, 0x38));
    }

    public void setCount(int count) {
        if(count > 0) {
            this.count = count;
            // Example: 7 shows "7" and 100 shows "99+".
            String text = this.count > 99 ? "99+" : Integer.toString(this.count);
            badge.setVisibility(View.VISIBLE);
            badge.setText(text);
        } else {
            reset();
        }
    }

    public void reset() {
        count = 0;
        badge.setText("");
        badge.setVisibility(View.GONE);
    }
}
