/*
 * Builds a detail row with type code 40 from fixed content, time, video and photo fields, while
 * the like state stays writable after construction.
 */
package com.melmerio.assessment.business.module.test.detail;

import java.util.List;

/**
 * A live entry.
 */
public class SummaryItem extends DetailItem {

    public final String id;
    public final String content;
    public final String timeText;
    public final int timeColor;
    public final String videoUrl;
    public final int timeIcon;
    public final List<TagKey> photos;
    /**
     * likeCount and liked are the only non-final fields; the constructor leaves them at 0 and
     * false, so callers set them afterwards.
     */
    public int likeCount;
    public boolean liked;

    public SummaryItem(int index, String id, String content, String timeText, int timeColor, String videoUrl, int timeIcon,
            List<TagKey> photos) {
        super(40, index);
        this.id = id;
        this.content = content;
        this.timeText = timeText;
        this.timeColor = timeColor;
        this.videoUrl = videoUrl;
        this.timeIcon = timeIcon;
        this.photos = photos;
    }
}
