/*
 * Lays rows out as a plain LinearLayoutManager and defines LayoutParams that carry each row's
 * header and section settings. The manager itself reads none of these fields, so the code that
 * sets or reads them goes through the params.
 */
package com.melmerio.assessment.base.adapter.recycler.superslim;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Places the rows one below another; the section data of each row travels in its LayoutParams.
 */
public class LayoutManager extends LinearLayoutManager {

    /**
     * Uses LinearLayoutManager's defaults: a vertical list that is not reversed.
     */
    public LayoutManager(Context context) {
        super(context);
    }

    /**
     * headerDisplay holds the header flags: 1 inline, 2 start aligned, 4 end aligned, 8 overlay.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        public boolean isHeader;
        public int headerDisplay;
        public int headerMarginStart;
        public int headerMarginEnd;
        public boolean headerStartMarginIsAuto;
        public boolean headerEndMarginIsAuto;
        public String sectionManager;
        public int sectionManagerKind;
        /**
         * Stays -1 until setFirstPosition is called, so -1 from getTestedFirstPosition means no
         * position was stored.
         */
        private int firstPosition = -1;

        public LayoutParams(ViewGroup.LayoutParams source) {
            // The parameter's declared type picks the ViewGroup.LayoutParams overload here, which
            // copies only width and height. The margins are therefore copied by hand below when
            // the source carries them.
            super(source);
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
        }

        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }

        public int getTestedFirstPosition() {
            return firstPosition;
        }

        /**
         * The four flags are separate bits and can combine. For example, headerDisplay 9 (1 | 8)
         * makes both isHeaderInline and isHeaderOverlay true, while 0 makes all four false.
         */
        public boolean isHeaderInline() {
            return (headerDisplay & 1) != 0;
        }

        public boolean isHeaderStartAligned() {
            return (headerDisplay & 2) != 0;
        }

        public boolean isHeaderEndAligned() {
            return (headerDisplay & 4) != 0;
        }

        public boolean isHeaderOverlay() {
            return (headerDisplay & 8) != 0;
        }
    }
}
