/*
 * Turns a section view's layout params and the layout manager's padding into the header's measured
 * size, the vertical space the header takes and the start and end offsets that section content is
 * laid out within. A view that is not a header gets zero size and takes its margins directly from
 * the params. Every field is fixed in the constructor, so the values describe the view as measured
 * at that moment.
 */
package com.melmerio.assessment.base.adapter.recycler.superslim;

import android.text.TextUtils;
import android.view.View;

/**
 * Header size, margins and section manager of a section, read from a view's layout params
 */
public class SectionHeaderMetrics {
    public final boolean isHeader;

    final int endMargin;
    final int startMargin;
    public final int endOffset;
    public final int startOffset;
    public final int headerHeight;
    public final int headerWidth;
    public final int headerSpace;

    public final int firstPosition;

    public final String sectionManager;
    public final int sectionManagerKind;

    LayoutManager.LayoutParams layoutParams;

    public SectionHeaderMetrics(LayoutManager layoutManager, View view) {

        final int paddingStart = layoutManager.getPaddingStart();
        final int paddingEnd = layoutManager.getPaddingEnd();

        layoutParams = (LayoutManager.LayoutParams) view.getLayoutParams();

        if (layoutParams.isHeader) {
            // Decorated measured size is used, so the header view must already be measured when
            // this runs.
            headerWidth = layoutManager.getDecoratedMeasuredWidth(view);
            headerHeight = layoutManager.getDecoratedMeasuredHeight(view);

            // Only an inline header that does not overlay takes no space: for example, an inline
            // header 40px tall gives headerSpace 0, so content starts level with it.
            if (!layoutParams.isHeaderInline() || layoutParams.isHeaderOverlay()) {
                headerSpace = headerHeight;
            } else {
                headerSpace = 0;
            }

            if (layoutParams.headerStartMarginIsAuto) {
                // computed margin
                if (layoutParams.isHeaderStartAligned() && !layoutParams.isHeaderOverlay()) {
                    startMargin = headerWidth;
                } else {
                    startMargin = 0;
                }
            } else {
                startMargin = layoutParams.headerMarginStart;
            }

            if (layoutParams.headerEndMarginIsAuto) {
                // computed margin
                if (layoutParams.isHeaderEndAligned() && !layoutParams.isHeaderOverlay()) {
                    endMargin = headerWidth;
                } else {
                    endMargin = 0;
                }
            } else {
                endMargin = layoutParams.headerMarginEnd;
            }

        } else {
            headerHeight = 0;
            headerWidth = 0;
            headerSpace = 0;
            startMargin = layoutParams.headerMarginStart;
            endMargin = layoutParams.headerMarginEnd;
        }

        // Offsets add layout padding to the margins: start margin 48 with start padding 16 gives
        // startOffset 64.
        this.endOffset = endMargin + paddingEnd;
        this.startOffset = startMargin + paddingStart;
        this.isHeader = layoutParams.isHeader;
        this.firstPosition = layoutParams.getTestedFirstPosition();
        this.sectionManager = layoutParams.sectionManager;
        this.sectionManagerKind = layoutParams.sectionManagerKind;
    }

    /**
     * Margins only, without padding, so this is the width the header takes beside the content.
     */
    public int getTotalMargin() {
        return endMargin + startMargin;
    }

    public boolean isSameSection(LayoutManager.LayoutParams layoutParams) {
        // Matches when either the kind number or the manager name equals this section's;
        // TextUtils.equals counts two null names as equal.
        return layoutParams.sectionManagerKind == sectionManagerKind || TextUtils.equals(layoutParams.sectionManager, sectionManager);
    }
}
