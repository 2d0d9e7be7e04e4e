/*
 * InputFilter that caps a field at maxLength chars. An edit that fits passes unchanged. One that
 * fits in part is cut to the room left, without splitting a surrogate pair. One that finds no room
 * is dropped and reported to the listener.
 */
package com.melmerio.assessment.business.module.trend.editor;

import android.text.InputFilter;
import android.text.Spanned;

class LengthInputFilter implements InputFilter {

    interface OverflowListener {
        void onOverflow();
    }

    private final int maxLength;

    private OverflowListener overflowListener;

    LengthInputFilter(int length) {
        this.maxLength = length;
    }

    public void setOverflowListener(OverflowListener outerListener) {
        this.overflowListener = outerListener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int dLen = dest.length();
        // Room left once the replaced range is gone: a limit of 10, with 8 chars present and 2
        // selected, gives 10 - 6 = 4.
        int reserved = maxLength - (dLen - (dend - dstart));
        if (reserved <= 0) {
            notifyOverflow();
            return "";
        }
        int insertLen = end - start;
        if (reserved >= insertLen) {
            // Returning null keeps the source as typed, under the InputFilter contract.
            return null;
        }
        // Example: with 4 chars free and 6 pasted from start 0, keep is 4 and the first 4 chars go
        // in. No listener call is made for this cut.
        int keep = reserved + start;
        // Do not cut a surrogate pair in half
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            --keep;
            if (keep == start) {
                // When the only char that fit is half a pair, nothing is inserted.
                return "";
            }
        }
        return source.subSequence(start, keep);
    }

    private void notifyOverflow() {
        if (null != overflowListener) {
            overflowListener.onOverflow();
        }
    }

}
