/*
 * Caps text passed through this InputFilter at maxLength characters by trimming each insertion to
 * the room left, and tells an OverflowListener when an edit arrives with no room at all.
 */
package com.melmerio.assessment.business.module.suggestion;

import android.text.InputFilter;
import android.text.Spanned;

class LengthFilter implements InputFilter {

    private final int maxLength;
    private OverflowListener imageAdapter;

    LengthFilter(int max) {
        maxLength = max;
    }

    public void setOverflowListener(OverflowListener imageAdapter) {
        this.imageAdapter = imageAdapter;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dStart, int dEnd) {
        // This is the room left after the replaced span dEnd-dStart is removed. For example, max
        // 10, dest length 8 and nothing replaced gives 2, so inserting abcd returns ab.
        int selectMax = maxLength - (dest.length() - (dEnd - dStart));
        if (selectMax <= 0) {
            // 达到上限，进行提示
            notifyOverflow();
            return "";
        }
        if (selectMax >= end - start) {
            return null; // keep original
        } else {
            int keep = selectMax + start;
            // Steps back one char so a surrogate pair is not split; if that leaves nothing, the
            // insertion is dropped.
            if (Character.isHighSurrogate(source.charAt(keep - 1)) && --keep == start) {
                return "";
            }
            return source.subSequence(start, keep);
        }
    }

    private void notifyOverflow() {
        if (imageAdapter != null)
            imageAdapter.onOverflow();
    }

    interface OverflowListener {
        void onOverflow();
    }
}
