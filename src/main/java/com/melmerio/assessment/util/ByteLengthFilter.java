/*
 * Limits an edit field to a byte budget in which each char counts 1 or 2 according to
 * CharUtil.isDoubleByte, and tells an optional listener when an edit would go past it. Android
 * calls filter for each change with the inserted source range and the replaced dest range.
 * Returning null accepts the input as typed, and returning a shorter sequence keeps only that
 * prefix. countBytes exposes the same weighting to other callers.
 */
package com.melmerio.assessment.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class ByteLengthFilter implements InputFilter {

    private int maxLength;
    private OverflowListener listener;

    public ByteLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setListener(OverflowListener listener) {
        this.listener = listener;
    }

    private void notifyOverflow() {
        if (listener != null) {
            listener.onOverflow();
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // rest is maxLength minus the bytes left in dest once the replaced range dstart..dend is
        // removed. Example: maxLength 10, dest of 8 bytes, 2 of them replaced, gives rest 4.
        int destCount = countBytesInRange(dest, 0, dest.length());
        int sourceCount = countBytesInRange(source, start, end);
        int rest = maxLength - (destCount - countBytesInRange(dest, dstart, dend));
        // The listener fires before the filter decides what to keep, including when nothing can be
        // kept.
        if (rest < sourceCount) {
            notifyOverflow();
        }

        CharSequence result;
        if (rest <= 0) {
            result = "";
        } else if (rest >= sourceCount) {
            result = null;
        } else {
            // Example: start 0, rest 3, source of three 2-byte chars. offsetForLength passes 3 at
            // index 1 and returns 0, so only the first char is kept.
            int keepEnd = rest + start;
            int offset = offsetForLength(source, keepEnd);
            // A negative offset means not even the first char fits.
            if (offset < 0) {
                result = "";
            } else {
                char offsetChar = source.charAt(offset);
                // Ending on a high surrogate would split a pair, so the cut moves back one char.
                // An empty result is returned when nothing before it remains.
                if (Character.isHighSurrogate(offsetChar)) {
                    keepEnd = CharUtil.isDoubleByte(offsetChar)
                            ? keepEnd - 2 : keepEnd - 1;
                    if (keepEnd <= start) {
                        return "";
                    }
                    offset--;
                }
                result = source.subSequence(start, offset + 1);
            }
        }
        return result;
    }

    /**
     * Counts weighted bytes in s..e, clamping e to the length; a null or empty sequence gives 0.
     */
    private int countBytesInRange(CharSequence cs, int s, int e) {
        int count = 0;
        if (!TextUtils.isEmpty(cs)) {
            for (int i = s; i < Math.min(cs.length(), e); i++) {
                count += CharUtil.isDoubleByte(cs.charAt(i)) ? 2 : 1;
            }
        }
        return count;
    }

    /**
     * Returns the index of the last char whose running weight stays within length: the char that
     * reaches it exactly, the one before an overshoot, or the last index when everything fits. The
     * result is -1 when the first char already overshoots or cs is empty.
     */
    private int offsetForLength(CharSequence cs, int length) {
        int i, count = 0;
        for (i = 0; i < cs.length(); i++) {
            count += CharUtil.isDoubleByte(cs.charAt(i)) ? 2 : 1;
            if (count > length) {
                return i - 1;
            }
            if (count == length) {
                return i;
            }
        }
        return i - 1;
    }

    /**
     * Same weighting as the filter, over the whole sequence; null or empty gives 0.
     */
    public static int countBytes(CharSequence cs) {
        int count = 0;
        if (!TextUtils.isEmpty(cs)) {
            for (int i = 0, n = cs.length(); i < n; i++) {
                count += CharUtil.isDoubleByte(cs.charAt(i)) ? 2 : 1;
            }
        }
        return count;
    }

    public interface OverflowListener {
        void onOverflow();
    }
}
