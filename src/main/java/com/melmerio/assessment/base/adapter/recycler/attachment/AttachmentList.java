/*
 * Keeps header and footer holders for an adapter and maps rows and view types to them. Positions
 * run headers, then dataSize data rows, then footers. Each holder's view type is Integer.MIN_VALUE
 * plus its index in the order of adding, with headers and footers counted together.
 */
package com.melmerio.assessment.base.adapter.recycler.attachment;

import com.melmerio.assessment.base.adapter.recycler.holders.AttachmentViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Header rows before the data and footer rows after it. Each attachment gets its own view type,
 * counted up from Integer.MIN_VALUE in the order they were added.
 */
public class AttachmentList {

    private static final int TYPE_BASE = Integer.MIN_VALUE;

    private final List<AttachmentViewHolder> headers = new ArrayList<>();
    private final List<AttachmentViewHolder> footers = new ArrayList<>();
    private final List<AttachmentViewHolder> holders = new ArrayList<>();

    public void addHeader(AttachmentViewHolder holder) {
        headers.add(holder);
        holders.add(holder);
    }

    public void addFooter(AttachmentViewHolder holder) {
        footers.add(holder);
        holders.add(holder);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getCount() {
        return headers.size() + footers.size();
    }

    public boolean isHeader(int position) {
        return position < headers.size();
    }

    public boolean isAttachment(int position, int dataSize) {
        return position < headers.size() || position >= headers.size() + dataSize;
    }

    public int getItemViewType(int position, int dataSize) {
        AttachmentViewHolder holder = isHeader(position) ? headers.get(position) : footers.get(position - headers.size() - dataSize);
        // Example: addHeader(A), addFooter(B), addHeader(C) give types MIN, MIN+1 and MIN+2; with
        // 3 data rows, position 5 is footer 0, which is B. A holder added twice keeps the type of
        // its first adding.
        return TYPE_BASE + holders.indexOf(holder);
    }

    public boolean isAttachmentType(int viewType) {
        // True for exactly the types getItemViewType can return, as long as data types stay above
        // this range.
        return viewType < TYPE_BASE + holders.size();
    }

    public AttachmentViewHolder getItemViewHolder(int viewType) {
        return holders.get(viewType - TYPE_BASE);
    }
}
